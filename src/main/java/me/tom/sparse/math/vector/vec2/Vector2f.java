/*
 * Holds a pair of floats, made only through create. Arithmetic changes the vector in place so
 * calls can be chained, which means a vector shared elsewhere changes too. Equality compares
 * components exactly.
 */
package me.tom.sparse.math.vector.vec2;

// Mutable 2D float vector: add/multiply change the receiver and return it.
public final class Vector2f {
    private float x, y;

    private Vector2f(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static Vector2f create(float x, float y) {
        return new Vector2f(x, y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Vector2f add(Vector2f v) {
        x += v.x;
        y += v.y;
        return this;
    }

    /**
     * Scales each component by its own factor, e.g. (2, 3).multiply(0.5, -1) gives (1, -3).
     */
    public Vector2f multiply(float mx, float my) {
        x *= mx;
        y *= my;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Vector2f)) return false;
        Vector2f v = (Vector2f) o;
        return x == v.x && y == v.y;
    }

    @Override
    public int hashCode() {
        return 31 * Float.hashCode(x + 0f) + Float.hashCode(y + 0f); // + 0f turns -0 into 0, as == does
    }
}

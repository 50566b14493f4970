/*
 * Stores three floats, made through create or clone. Arithmetic updates the receiver and returns
 * it, so a caller that needs the old value must clone first. rotate works in double precision and
 * writes the result back, while equals and hashCode compare exact components.
 */
package me.tom.sparse.math.vector.vec3;

// Mutable 3D float vector: add/subtract/multiply/rotate change the receiver and return it; cross and dot do not.
public final class Vector3f implements Cloneable {
    private float x, y, z;

    private Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vector3f create(float x, float y, float z) {
        return new Vector3f(x, y, z);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public Vector3f add(float dx, float dy, float dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    public Vector3f add(Vector3f v) {
        return add(v.x, v.y, v.z);
    }

    /**
     * Implemented as adding the negated components, so the receiver changes just as it does with
     * add.
     */
    public Vector3f subtract(float dx, float dy, float dz) {
        return add(-dx, -dy, -dz);
    }

    public Vector3f subtract(Vector3f v) {
        return add(-v.x, -v.y, -v.z);
    }

    public Vector3f multiply(float f) {
        x *= f;
        y *= f;
        z *= f;
        return this;
    }

    public Vector3f multiply(Vector3f v) {
        x *= v.x;
        y *= v.y;
        z *= v.z;
        return this;
    }

    /**
     * Returns a new vector and leaves both inputs unchanged, e.g. (1,0,0) cross (0,1,0) gives
     * (0,0,1).
     */
    public Vector3f cross(Vector3f v) {
        return new Vector3f(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
    }

    public float dot(Vector3f v) {
        return x * v.x + y * v.y + z * v.z;
    }

    /**
     * Built on dot, so it needs no square root; rotate takes its root only when it needs the axis
     * length.
     */
    public float lengthSquared() {
        return dot(this);
    }

    /** Rotates around the axis through the origin by the angle in degrees, right-handed (Rodrigues). */
    public Vector3f rotate(Vector3f axis, float degrees) {
        double len = Math.sqrt(axis.lengthSquared());
        // A zero-length axis has no direction, so the vector is returned unchanged instead of
        // dividing by zero.
        if (len == 0) return this;
        // Normalising here lets callers pass an axis of any length.
        double kx = axis.x / len, ky = axis.y / len, kz = axis.z / len;
        double a = Math.toRadians(degrees), cos = Math.cos(a), sin = Math.sin(a);
        // The part parallel to the axis, (k·v)(1 − cos). Example: rotating (1,0,0) about (0,0,1)
        // by 90 gives cos 0, sin 1 and kDotV 0, and the new vector is (0,1,0) up to rounding.
        double kDotV = (kx * x + ky * y + kz * z) * (1 - cos);
        double nx = x * cos + (ky * z - kz * y) * sin + kx * kDotV;
        double ny = y * cos + (kz * x - kx * z) * sin + ky * kDotV;
        double nz = z * cos + (kx * y - ky * x) * sin + kz * kDotV;
        // All three new values are computed from the old components before any field changes;
        // assigning x earlier would spoil ny and nz.
        x = (float) nx;
        y = (float) ny;
        z = (float) nz;
        return this;
    }

    @Override
    public Vector3f clone() {
        // Makes a new instance directly instead of using Object.clone, so the result is
        // independent of the receiver.
        return new Vector3f(x, y, z);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Vector3f)) return false;
        Vector3f v = (Vector3f) o;
        return x == v.x && y == v.y && z == v.z;
    }

    @Override
    public int hashCode() {
        return (31 * Float.hashCode(x + 0f) + Float.hashCode(y + 0f)) * 31 + Float.hashCode(z + 0f); // + 0f: -0 as 0
    }
}

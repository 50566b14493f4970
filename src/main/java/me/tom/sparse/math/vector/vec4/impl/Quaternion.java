package me.tom.sparse.math.vector.vec4.impl;

import me.tom.sparse.math.Matrix4f;
import me.tom.sparse.math.vector.vec3.Vector3f;

// Unit rotation quaternion (x, y, z, w) made from an axis and an angle in degrees (right-handed).
public final class Quaternion {
    private final float x, y, z, w;

    public Quaternion(Vector3f axis, float degrees) {
        double len = Math.sqrt(axis.lengthSquared());
        // Dividing sin by the axis length normalises the axis, so any non-zero length gives a unit
        // quaternion.
        double half = Math.toRadians(degrees) / 2, s = len == 0 ? 0 : Math.sin(half) / len;
        x = (float) (axis.getX() * s);
        y = (float) (axis.getY() * s);
        z = (float) (axis.getZ() * s);
        w = len == 0 ? 1 : (float) Math.cos(half); // a zero axis (cross of opposite portal fronts) gives the identity
    }

    /**
     * Rotation only, with no translation. Axis (0, 1, 0) at 180 degrees gives the diagonal (-1, 1,
     * -1, 1).
     */
    public Matrix4f toRotationMatrix() {
        return new Matrix4f(new float[]{
                1 - 2 * (y * y + z * z), 2 * (x * y - z * w), 2 * (x * z + y * w), 0,
                2 * (x * y + z * w), 1 - 2 * (x * x + z * z), 2 * (y * z - x * w), 0,
                2 * (x * z - y * w), 2 * (y * z + x * w), 1 - 2 * (x * x + y * y), 0,
                0, 0, 0, 1});
    }
}

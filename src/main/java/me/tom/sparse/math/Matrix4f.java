package me.tom.sparse.math;

import me.tom.sparse.math.vector.vec3.Vector3f;

// Immutable 4x4 float matrix (row-major) acting on column vectors: (A·B)·p applies B first.
public final class Matrix4f {
    private final float[] m;

    public Matrix4f(float[] rowMajor) {
        // Keeps the caller's array as is, so the caller must not change it afterwards or the
        // matrix changes too.
        this.m = rowMajor;
    }

    public static Matrix4f identity() {
        return scale(1, 1, 1);
    }

    public static Matrix4f scale(float x, float y, float z) {
        return new Matrix4f(new float[]{x, 0, 0, 0, 0, y, 0, 0, 0, 0, z, 0, 0, 0, 0, 1});
    }

    public static Matrix4f translation(float x, float y, float z) {
        return new Matrix4f(new float[]{1, 0, 0, x, 0, 1, 0, y, 0, 0, 1, z, 0, 0, 0, 1});
    }

    public Matrix4f multiply(Matrix4f o) {
        float[] r = new float[16];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                double s = 0;
                // Sums in double and rounds to float once per cell.
                for (int k = 0; k < 4; k++) s += (double) m[i * 4 + k] * o.m[k * 4 + j];
                r[i * 4 + j] = (float) s;
            }
        }
        return new Matrix4f(r);
    }

    /** The product a·b·c..., so the last matrix is the first applied to a point. */
    public static Matrix4f multiplyAll(Matrix4f... matrices) {
        // With no arguments the result is the identity.
        Matrix4f result = identity();
        for (Matrix4f matrix : matrices) result = result.multiply(matrix);
        return result;
    }

    /** Transforms the point (w = 1) into a new vector. */
    public Vector3f multiply(Vector3f v) {
        float[] r = new float[4];
        for (int i = 0; i < 4; i++) {
            r[i] = (float) ((double) m[i * 4] * v.getX() + (double) m[i * 4 + 1] * v.getY() + (double) m[i * 4 + 2] * v.getZ() + m[i * 4 + 3]);
        }
        // w stays 1 for the matrices built here. Only other w values divide, and w = 0 is returned
        // undivided. translation(1, 2, 3) maps (0, 0, 0) to (1, 2, 3).
        return r[3] == 1 || r[3] == 0 ? Vector3f.create(r[0], r[1], r[2]) : Vector3f.create(r[0] / r[3], r[1] / r[3], r[2] / r[3]);
    }
}

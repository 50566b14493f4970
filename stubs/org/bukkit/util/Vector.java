package org.bukkit.util;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.World;

public class Vector implements Cloneable {
    private static final Random RANDOM = new Random();
    private static final double EPSILON = 0.000001;
    protected double x, y, z;

    public Vector() { }
    public Vector(int x, int y, int z) { this((double) x, y, z); }
    public Vector(float x, float y, float z) { this((double) x, y, z); }
    public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public Vector add(Vector v) { x += v.x; y += v.y; z += v.z; return this; }
    public Vector subtract(Vector v) { x -= v.x; y -= v.y; z -= v.z; return this; }
    public Vector multiply(Vector v) { x *= v.x; y *= v.y; z *= v.z; return this; }
    public Vector multiply(int m) { return multiply((double) m); }
    public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
    public Vector normalize() { double l = length(); x /= l; y /= l; z /= l; return this; }

    public double length() { return Math.sqrt(lengthSquared()); }
    public double lengthSquared() { return x * x + y * y + z * z; }
    public double distance(Vector v) { return Math.sqrt(distanceSquared(v)); }
    public double distanceSquared(Vector v) { double dx = x - v.x, dy = y - v.y, dz = z - v.z; return dx * dx + dy * dy + dz * dz; }

    public boolean isInAABB(Vector min, Vector max) {
        return x >= min.x && x <= max.x && y >= min.y && y <= max.y && z >= min.z && z <= max.z;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public Vector setX(int v) { x = v; return this; }
    public Vector setX(float v) { x = v; return this; }
    public Vector setX(double v) { x = v; return this; }
    public Vector setY(int v) { y = v; return this; }
    public Vector setY(float v) { y = v; return this; }
    public Vector setY(double v) { y = v; return this; }
    public Vector setZ(int v) { z = v; return this; }
    public Vector setZ(float v) { z = v; return this; }
    public Vector setZ(double v) { z = v; return this; }

    public Location toLocation(World world) { return new Location(world, x, y, z); }

    public static Vector getMinimum(Vector a, Vector b) { return new Vector(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.min(a.z, b.z)); }
    public static Vector getMaximum(Vector a, Vector b) { return new Vector(Math.max(a.x, b.x), Math.max(a.y, b.y), Math.max(a.z, b.z)); }
    public static Vector getRandom() { return new Vector(RANDOM.nextDouble(), RANDOM.nextDouble(), RANDOM.nextDouble()); }

    @Override
    public Vector clone() {
        try { return (Vector) super.clone(); } catch (CloneNotSupportedException e) { throw new Error(e); }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Vector)) return false;
        Vector v = (Vector) o;
        return Math.abs(x - v.x) < EPSILON && Math.abs(y - v.y) < EPSILON && Math.abs(z - v.z) < EPSILON;
    }

    /**
     * Bukkit hashes the coordinate bits, but this stub returns a constant, so every vector has the
     * same hash.
     */
    @Override
    public int hashCode() { return 0; } // equality within EPSILON: equal vectors need not have equal coordinates

    @Override
    public String toString() { return x + "," + y + "," + z; }
}

package me.tom.sparse.bukkit;

import me.tom.sparse.math.vector.vec2.Vector2f;
import me.tom.sparse.math.vector.vec3.Vector3f;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.util.Vector;

// Conversions between Bukkit and sparse vectors; every method returns a fresh object.
public final class BukkitUtils {

    private BukkitUtils() {
    }

    public static Vector3f fromLocation(Location location) {
        // Narrowing to float loses whole blocks far out: 16,777,217 becomes 16,777,216.
        return Vector3f.create((float) location.getX(), (float) location.getY(), (float) location.getZ());
    }

    public static Vector3f fromVector(Vector vector) {
        return Vector3f.create((float) vector.getX(), (float) vector.getY(), (float) vector.getZ());
    }

    public static Vector toVector(Vector3f vector) {
        // Widening float to double is exact.
        return new Vector(vector.getX(), vector.getY(), vector.getZ());
    }

    public static Location toLocation(World world, Vector3f vector) {
        return new Location(world, vector.getX(), vector.getY(), vector.getZ());
    }

    public static Vector3f fromBlockFace(BlockFace face) {
        // The face's step as a vector; EAST gives (1, 0, 0).
        return Vector3f.create(face.getModX(), face.getModY(), face.getModZ());
    }

    /** 0 for the x axis (EAST/WEST), 1 for y (UP/DOWN), 2 for z (NORTH/SOUTH). */
    private static int axisOf(BlockFace face) {
        // Only the six axis faces pass. Diagonals such as NORTH_EAST, and SELF with all steps
        // zero, throw.
        if (face.getModX() != 0 && face.getModY() == 0 && face.getModZ() == 0) return 0;
        if (face.getModX() == 0 && face.getModY() != 0 && face.getModZ() == 0) return 1;
        if (face.getModX() == 0 && face.getModY() == 0 && face.getModZ() != 0) return 2;
        throw new IllegalArgumentException("Not an axis-aligned face: " + face);
    }

    /** The coordinate along the face's axis. */
    public static float extractFaceCoordinate(Vector3f vector, BlockFace face) {
        switch (axisOf(face)) {
            case 0: return vector.getX();
            case 1: return vector.getY();
            default: return vector.getZ();
        }
    }

    /** The two in-plane coordinates, in the plug-in's (width, height) order: x axis -> (z, y), y axis -> (z, x), z axis -> (x, y). */
    public static Vector2f excludeFaceCoordinate(Vector3f vector, BlockFace face) {
        switch (axisOf(face)) {
            // For v = (1, 2, 3): EAST gives (3, 2), UP gives (3, 1), SOUTH gives (1, 2).
            case 0: return Vector2f.create(vector.getZ(), vector.getY());
            case 1: return Vector2f.create(vector.getZ(), vector.getX());
            default: return Vector2f.create(vector.getX(), vector.getY());
        }
    }

    /** Inverse of exclude/extract: mergeFaceCoordinate(excludeFaceCoordinate(v, f), extractFaceCoordinate(v, f), f) equals v. */
    public static Vector3f mergeFaceCoordinate(Vector2f plane, float coordinate, BlockFace face) {
        switch (axisOf(face)) {
            // Puts each value back where exclude took it: plane (3, 2) with coordinate 1 on EAST
            // gives (1, 2, 3).
            case 0: return Vector3f.create(coordinate, plane.getY(), plane.getX());
            case 1: return Vector3f.create(plane.getY(), coordinate, plane.getX());
            default: return Vector3f.create(plane.getX(), plane.getY(), coordinate);
        }
    }
}

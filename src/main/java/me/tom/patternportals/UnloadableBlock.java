/*
 * Wraps a block as only its world and integer coordinates, and getBlock looks the live block up
 * again through the world for every read or write of type, data, state or chunk. Equality and
 * hashing go by world and position, so two wrappers made for the same spot match in sets and map
 * keys.
 */
package me.tom.patternportals;

import java.util.Objects;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;

/**
 * A block that only keeps its world and position and asks the world for the actual block on every call,
 * so it stays valid when the chunk holding it is unloaded and loaded again
 */
public class UnloadableBlock implements Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    /**
     * Copies only the world and coordinates from the given block; the block object itself is not
     * kept.
     */
    public UnloadableBlock(Block block) {
        this.world = block.getWorld();
        this.x = block.getX();
        this.y = block.getY();
        this.z = block.getZ();
    }

    /**
     * Looked up fresh on every call, so no method depends on a block object kept from an earlier
     * call.
     */
    private Block getBlock() {
        return world.getBlockAt(x, y, z);
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getZ() {
        return z;
    }

    /**
     * Builds a new Location each call at the block's corner coordinates, so callers may change the
     * result freely.
     */
    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public Chunk getChunk() {
        return getBlock().getChunk();
    }

    /**
     * Wraps the neighbour too, so walking from face to face keeps returning position-only blocks.
     */
    @Override
    public Block getRelative(BlockFace face) {
        return new UnloadableBlock(getBlock().getRelative(face));
    }

    @Override
    public Material getType() {
        return getBlock().getType();
    }

    @Override
    public int getTypeId() {
        return getBlock().getTypeId();
    }

    @Override
    public byte getData() {
        return getBlock().getData();
    }

    @Override
    public BlockState getState() {
        return getBlock().getState();
    }

    @Override
    public void setType(Material type) {
        getBlock().setType(type);
    }

    @Override
    public void setData(byte data) {
        getBlock().setData(data);
    }

    @Override
    public boolean setTypeIdAndData(int type, byte data, boolean applyPhysics) {
        return getBlock().setTypeIdAndData(type, data, applyPhysics);
    }

    /**
     * Hashes the world's name with x, y and z, while equals compares the worlds themselves.
     */
    @Override
    public int hashCode() {
        return Objects.hash(world.getName(), x, y, z);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a plain world block at the same position is never
        // equal to a wrapper.
        if (o == null || getClass() != o.getClass()) return false;
        UnloadableBlock that = (UnloadableBlock) o;
        return world.equals(that.world) && x == that.x && y == that.y && z == that.z;
    }

    @Override
    public String toString() {
        return "UnloadableBlock{" + world.getName() + ", " + x + ", " + y + ", " + z + "}";
    }
}

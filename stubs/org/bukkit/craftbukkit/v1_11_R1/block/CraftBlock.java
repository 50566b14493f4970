/*
 * A block is only a world and coordinates; every read and write goes straight to the world's block
 * map.
 */
package org.bukkit.craftbukkit.v1_11_R1.block;
// Stand-in of CraftBukkit 1.11 (v1_11_R1) for PatternPortals' build, tests and example: not the real server.

import java.util.Objects;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.v1_11_R1.CraftWorld;

public class CraftBlock implements Block {
    private final CraftWorld world;
    private final int x, y, z;

    public CraftBlock(CraftWorld world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }

    public CraftWorld getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Location getLocation() { return new Location(world, x, y, z); }
    public Chunk getChunk() { return world.getChunkAt(getLocation()); }
    public Block getRelative(BlockFace f) { return world.getBlockAt(x + f.getModX(), y + f.getModY(), z + f.getModZ()); }
    public int getTypeId() { return world.getBlockTypeIdAt(x, y, z); }
    public Material getType() { return Material.getMaterial(getTypeId()); }
    public byte getData() { return world.getBlockDataAt(x, y, z); }
    public void setType(Material type) { setTypeIdAndData(type.getId(), (byte) 0, true); }
    public void setData(byte data) { setTypeIdAndData(getTypeId(), data, true); }
    /**
     * applyPhysics is ignored, so no neighbour updates run as they would on a real server.
     */
    public boolean setTypeIdAndData(int type, byte data, boolean applyPhysics) { return world.setBlockAt(x, y, z, type, data); }

    public BlockState getState() {
        Material t = getType();
        int size = t == Material.CHEST ? 27 : t == Material.DISPENSER ? 9 : t == Material.HOPPER ? 5
                : t == Material.FURNACE || t == Material.BURNING_FURNACE ? 3 : 0;
        return size == 0 ? new CraftBlockState(this) : new CraftContainer(this, size);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Block)) return false;
        Block b = (Block) o;
        return b.getWorld() == world && b.getX() == x && b.getY() == y && b.getZ() == z;
    }

    @Override
    public int hashCode() { return Objects.hash(world, x, y, z); }

    @Override
    public String toString() {
        return "CraftBlock{world=" + world.getName() + ",x=" + x + ",y=" + y + ",z=" + z + ",type=" + getType() + ",data=" + getData() + "}";
    }
}

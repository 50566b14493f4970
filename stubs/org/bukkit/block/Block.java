package org.bukkit.block;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
    World getWorld();
    int getX();
    int getY();
    int getZ();
    Location getLocation();
    Chunk getChunk();
    Block getRelative(BlockFace face);
    Material getType();
    int getTypeId();
    byte getData();
    BlockState getState();
    void setType(Material type);
    void setData(byte data);
    boolean setTypeIdAndData(int type, byte data, boolean applyPhysics);
}

package org.bukkit.material;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Dispenser extends MaterialData {
    private static final BlockFace[] FACES = { BlockFace.DOWN, BlockFace.UP, BlockFace.NORTH, BlockFace.SOUTH, BlockFace.WEST, BlockFace.EAST };

    public Dispenser(Material type, byte data) { super(type, data); }

    public BlockFace getFacing() {
        int d = getData() & 7;
        return d < FACES.length ? FACES[d] : BlockFace.NORTH;
    }
}

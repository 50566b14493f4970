package org.bukkit.event.block;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import org.bukkit.block.Block;

public class BlockRedstoneEvent extends BlockEvent {
    public BlockRedstoneEvent(Block block, int oldCurrent, int newCurrent) { super(block); }

    /**
     * Empty here; Bukkit stores the new current.
     */
    public void setNewCurrent(int newCurrent) { }
}

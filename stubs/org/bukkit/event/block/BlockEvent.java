package org.bukkit.event.block;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public abstract class BlockEvent extends Event {
    protected Block block;

    public BlockEvent(Block block) { this.block = block; }

    public final Block getBlock() { return block; }
}

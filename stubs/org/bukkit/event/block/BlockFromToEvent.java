package org.bukkit.event.block;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class BlockFromToEvent extends BlockEvent implements Cancellable {
    private final Block to;
    private boolean cancelled;

    @Override public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    public BlockFromToEvent(Block block, Block toBlock) { super(block); this.to = toBlock; }

    public Block getToBlock() { return to; }
}

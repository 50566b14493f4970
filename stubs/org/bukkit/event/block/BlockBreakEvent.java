package org.bukkit.event.block;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class BlockBreakEvent extends BlockEvent implements Cancellable {
    private boolean cancelled;

    @Override public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    /**
     * Ignores the player; Bukkit's keeps it for getPlayer.
     */
    public BlockBreakEvent(Block block, Player player) { super(block); }
}

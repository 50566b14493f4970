package org.bukkit.event.block;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class BlockDispenseEvent extends BlockEvent implements Cancellable {
    private final ItemStack item;
    private boolean cancelled;

    @Override public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    /**
     * Ignores velocity; Bukkit's keeps it for getVelocity.
     */
    public BlockDispenseEvent(Block block, ItemStack item, Vector velocity) { super(block); this.item = item; }

    public ItemStack getItem() { return item; }
}

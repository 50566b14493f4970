package org.bukkit.event.player;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

public abstract class PlayerBucketEvent extends PlayerEvent implements Cancellable {
    private final Block clicked;
    private boolean cancelled;

    @Override public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    public PlayerBucketEvent(Player player, Block clicked, BlockFace face, Material bucket, ItemStack hand) {
        super(player);
        // Face, bucket and hand are ignored; Bukkit keeps them for getBlockFace, getBucket and
        // getItemStack.
        this.clicked = clicked;
    }

    public Block getBlockClicked() { return clicked; }
}

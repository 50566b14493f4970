/*
 * Reacts to server events around pattern portals and, as a Runnable, scans for freshly dropped
 * trigger items. Drops of trigger items and admin modifier items are tagged with metadata, which
 * run later reads to decide whether an item may start a portal animation through AnimationHandler.
 * Most block handlers cancel events that would change or remove a block lying inside a registered
 * portal. They use PortalRegistry and the inner-block material rules from PatternPortals. Teleport
 * handlers drop an entity's stored last position, and the merge handler keeps animating or tagged
 * items from joining other stacks.
 */
package me.tom.patternportals;

import me.tom.patternportals.modifier.ModifierType;
import me.tom.patternportals.portal.Portal;
import me.tom.patternportals.portal.PortalRegistry;
import me.tom.patternportals.portal.PortalState;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.entity.EntityPortalEvent;
import org.bukkit.event.entity.EntityTeleportEvent;
import org.bukkit.event.entity.ItemMergeEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.Dispenser;
import org.bukkit.metadata.FixedMetadataValue;

/**
 * Holds no fields of its own. All state lives in entity metadata and in the static helpers it
 * calls.
 */
public class PatternPortalsListener implements Listener, Runnable {

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {
        ItemStack hand = e.getItem();
        // Right-clicking a block while holding a nether star reports the unlinked portal found at
        // the block next to the clicked face, which is where a placed block would go.
        if (hand != null && hand.getType() == Material.NETHER_STAR && e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            Portal unlinkedPortal = PatternPortals.getUnlinkedPortal(e.getClickedBlock().getRelative(e.getBlockFace()));
            if (unlinkedPortal != null)
                e.getPlayer().sendMessage(unlinkedPortal.toString());
        }
    }

    @EventHandler
    public void onItemMerge(ItemMergeEvent e) {
        // A merge would fold one item entity into another and change the stack that carries the
        // animation or the noMerge tag. It is refused when either side is involved.
        if (AnimationHandler.isAnimating(e.getEntity()) || AnimationHandler.isAnimating(e.getTarget())
                || e.getEntity().hasMetadata("noMerge") || e.getTarget().hasMetadata("noMerge"))
            e.setCancelled(true);
    }

    @EventHandler
    public void onItemDrop(PlayerDropItemEvent e) {
        Item item = e.getItemDrop();
        // The dropping player is stored so that run can check permissions when portals are not
        // allowed by default.
        if (PatternPortalsConfig.isValidTriggerItem(item.getItemStack()))
            item.setMetadata("whoDropped", new FixedMetadataValue(PatternPortals.getInstance(), e.getPlayer()));
        // The admin tag is only set for players with patternportals.admin; a matching item alone
        // is not enough.
        if (ModifierType.ADMIN.acceptsItem(item.getItemStack()) && e.getPlayer().hasPermission("patternportals.admin"))
            item.setMetadata("validAdminModifier", new FixedMetadataValue(PatternPortals.getInstance(), true));
    }

    @EventHandler
    public void onTeleport(PlayerTeleportEvent e) {
        // Discards the stored lastPosition, so the position from before a teleport is not carried
        // to where the entity lands.
        e.getPlayer().removeMetadata("lastPosition", PatternPortals.getInstance());
    }

    @EventHandler
    public void onTeleport(EntityTeleportEvent e) {
        e.getEntity().removeMetadata("lastPosition", PatternPortals.getInstance());
    }

    @Override
    public void run() {
        // Each run visits every item entity in every loaded world.
        for (World world : Bukkit.getWorlds()) {
            for (Item item : world.getEntitiesByClass(Item.class)) {
                // Only items at most 40 ticks old are considered, which is two seconds at the
                // normal 20 ticks per second. An item left lying around therefore cannot start a
                // portal later, and items already animating are skipped so they are not started
                // twice.
                if (item.getTicksLived() <= 40 && !AnimationHandler.isAnimating(item)) {
                    ItemStack stack = item.getItemStack();
                    if (PatternPortalsConfig.isValidTriggerItem(stack)) {
                        // With allow-by-default off, an item needs the whoDropped tag from
                        // onItemDrop, and its dropper must be online and hold
                        // patternportals.create. Items that did not come from a player drop carry
                        // no tag and are ignored.
                        if (!PatternPortalsConfig.isAllowByDefault()) {
                            if (!item.hasMetadata("whoDropped"))
                                continue;
                            Player whoDropped = (Player) item.getMetadata("whoDropped").get(0).value();
                            if (!whoDropped.isOnline() || !whoDropped.hasPermission("patternportals.create"))
                                continue;
                        }
                        // The portal is looked up at the block the item occupies. It must be
                        // VALID, not animating and not yet registered before an animation starts.
                        Portal portal = PatternPortals.getUnlinkedPortal(item.getLocation().getBlock());
                        if (portal != null && portal.getState() == PortalState.VALID
                                && !AnimationHandler.isAnimating(portal) && !PortalRegistry.isRegistered(portal))
                            AnimationHandler.startAnimation(portal, item);
                    }
                }
            }
        }
    }

    // We cancel the event if the material at the location matches any block
    // that is allowed in the inner area and the block is inside a registered portal

    @EventHandler
    public void onBlockFade(BlockFadeEvent e) {
        Block block = e.getBlock();
        Material type = block.getType();
        if ((PatternPortals.isInnerBlockAllowed(BlockFace.UP, type) || PatternPortals.isInnerBlockAllowed(BlockFace.EAST, type)
                || PatternPortals.isInnerBlockAllowed(BlockFace.SOUTH, type)) && PortalRegistry.isInnerBlock(block))
            e.setCancelled(true);
    }

    @EventHandler
    public void onBlockPhysics(BlockPhysicsEvent e) {
        Block block = e.getBlock();
        Material type = block.getType();
        if ((PatternPortals.isInnerBlockAllowed(BlockFace.UP, type) || PatternPortals.isInnerBlockAllowed(BlockFace.EAST, type)
                || PatternPortals.isInnerBlockAllowed(BlockFace.SOUTH, type)) && PortalRegistry.isInnerBlock(block))
            e.setCancelled(true);
    }

    @EventHandler
    public void onBlockFromTo(BlockFromToEvent e) {
        Block block = e.getBlock();
        Material type = block.getType();
        if ((PatternPortals.isInnerBlockAllowed(BlockFace.UP, type) || PatternPortals.isInnerBlockAllowed(BlockFace.EAST, type)
                || PatternPortals.isInnerBlockAllowed(BlockFace.SOUTH, type)) && PortalRegistry.isInnerBlock(block))
            e.setCancelled(true);
        // The destination block is checked too, so flow into a portal's inner area is blocked as
        // well as flow out of it.
        block = e.getToBlock();
        type = block.getType();
        if ((PatternPortals.isInnerBlockAllowed(BlockFace.UP, type) || PatternPortals.isInnerBlockAllowed(BlockFace.EAST, type)
                || PatternPortals.isInnerBlockAllowed(BlockFace.SOUTH, type)) && PortalRegistry.isInnerBlock(block))
            e.setCancelled(true);
    }

    @EventHandler
    public void onPortal(EntityPortalEvent e) {
        Block block = e.getFrom().getBlock();
        Material type = block.getType();
        if ((PatternPortals.isInnerBlockAllowed(BlockFace.UP, type) || PatternPortals.isInnerBlockAllowed(BlockFace.EAST, type)
                || PatternPortals.isInnerBlockAllowed(BlockFace.SOUTH, type)) && PortalRegistry.isInnerBlock(block))
            e.setCancelled(true);
        // The block above the entity's position is checked as well, so a portal reached only one
        // block higher is also covered.
        block = block.getRelative(BlockFace.UP);
        type = block.getType();
        if ((PatternPortals.isInnerBlockAllowed(BlockFace.UP, type) || PatternPortals.isInnerBlockAllowed(BlockFace.EAST, type)
                || PatternPortals.isInnerBlockAllowed(BlockFace.SOUTH, type)) && PortalRegistry.isInnerBlock(block))
            e.setCancelled(true);
    }

    @EventHandler
    public void onPortal(PlayerPortalEvent e) {
        Block block = e.getFrom().getBlock();
        Material type = block.getType();
        if ((PatternPortals.isInnerBlockAllowed(BlockFace.UP, type) || PatternPortals.isInnerBlockAllowed(BlockFace.EAST, type)
                || PatternPortals.isInnerBlockAllowed(BlockFace.SOUTH, type)) && PortalRegistry.isInnerBlock(block))
            e.setCancelled(true);
        block = block.getRelative(BlockFace.UP);
        type = block.getType();
        if ((PatternPortals.isInnerBlockAllowed(BlockFace.UP, type) || PatternPortals.isInnerBlockAllowed(BlockFace.EAST, type)
                || PatternPortals.isInnerBlockAllowed(BlockFace.SOUTH, type)) && PortalRegistry.isInnerBlock(block))
            e.setCancelled(true);
    }

    @EventHandler
    public void onPiston(BlockPistonExtendEvent e) {
        // Piston moves are refused if any moved block lies inside a registered portal, whatever
        // its material.
        if (e.getBlocks().stream().anyMatch(PortalRegistry::isInnerBlock))
            e.setCancelled(true);
    }

    @EventHandler
    public void onPiston(BlockPistonRetractEvent e) {
        if (e.getBlocks().stream().anyMatch(PortalRegistry::isInnerBlock))
            e.setCancelled(true);
    }

    @EventHandler
    public void onPlayerBucket(PlayerBucketFillEvent e) {
        // Filling a bucket from an inner block of a registered portal is cancelled.
        Block block = e.getBlockClicked();
        Material type = block.getType();
        if ((PatternPortals.isInnerBlockAllowed(BlockFace.UP, type) || PatternPortals.isInnerBlockAllowed(BlockFace.EAST, type)
                || PatternPortals.isInnerBlockAllowed(BlockFace.SOUTH, type)) && PortalRegistry.isInnerBlock(block))
            e.setCancelled(true);
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent e) {
        Block block = e.getBlock();
        Material type = block.getType();
        if ((PatternPortals.isInnerBlockAllowed(BlockFace.UP, type) || PatternPortals.isInnerBlockAllowed(BlockFace.EAST, type)
                || PatternPortals.isInnerBlockAllowed(BlockFace.SOUTH, type)) && PortalRegistry.isInnerBlock(block)) {
            // Cancelling stops the normal break along with its drops, and the block is then set to
            // air by hand. The inner block therefore disappears without dropping an item.
            e.setCancelled(true);
            block.setType(Material.AIR);
        }
    }

    @EventHandler
    public void onBlockDispense(BlockDispenseEvent e) {
        // Only empty buckets are handled, since those are what a dispenser uses to pick up the
        // block it faces.
        if (e.getItem().getType() == Material.BUCKET) {
            Block dispenser = e.getBlock();
            // The legacy material data gives the dispenser's facing, and the block one step that
            // way is the one the bucket would act on.
            Dispenser data = (Dispenser) dispenser.getState().getData();
            Block target = dispenser.getRelative(data.getFacing());
            if (PortalRegistry.isInnerBlock(target))
                e.setCancelled(true);
        }
    }
}

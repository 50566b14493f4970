/*
 * Tests what happens when portals stop being valid. A broken portal is unregistered, its inside is
 * emptied, its items are returned as the on-break settings allow, it drops out of the saved file
 * and loses its block protection. While a portal stands, events that would change its inside
 * blocks are cancelled. A restart restores the saved chains and modifiers but skips any portal
 * whose frame was broken while the plug-in was off.
 */
package me.tom.patternportals;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import me.tom.patternportals.modifier.impl.ModifierQuiet;
import me.tom.patternportals.portal.Portal;
import me.tom.patternportals.portal.PortalRegistry;
import me.tom.sparse.bukkit.tag.wrapper.Tag;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.entity.EntityPortalEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class BreakTest extends ServerHarness {

    /**
     * Types of all item entities lying in the world, in the order the world lists them.
     */
    private List<Material> items() {
        return world.getEntitiesByClass(Item.class).stream().map(i -> i.getItemStack().getType()).collect(Collectors.toList());
    }

    /**
     * Reads the plug-in's save file again, so the count shows what was actually written to disk.
     */
    private int savedPortals() throws Exception {
        return new Tag(new File(plugin.getDataFolder(), "portals.dat")).getList("portals").size();
    }

    @Test
    void invalidPortalBreaksAndReturnsItsItems() throws Exception {
        start();
        Portal keep = create(0, 64, 0, BlockFace.EAST, GOLD);
        Portal water = create(0, 64, 20, BlockFace.EAST, GOLD, new ItemStack(Material.WATER_BUCKET), new ItemStack(Material.WOOL));
        // The water-bucket modifier leaves a block inside the second portal with the id one below
        // STATIONARY_WATER.
        assertEquals(Material.STATIONARY_WATER.getId() - 1, world.getBlockAt(0, 66, 22).getTypeId(), "water inside");
        assertEquals(2, savedPortals());
        // Clearing one frame block makes the portal invalid; the water placed inside is then there
        // for the breaking step to deal with.
        world.getBlockAt(0, 64, 20).setType(Material.AIR);
        world.getBlockAt(0, 65, 22).setType(Material.STATIONARY_WATER);
        // Twenty ticks give the plug-in time to notice the broken frame.
        server.tick(20);
        assertFalse(PortalRegistry.isRegistered(water));
        // The blaze death sound must be played at the broken portal's centre.
        assertTrue(world.sounds.stream().anyMatch(s -> s[0] == Sound.ENTITY_BLAZE_DEATH && ((Location) s[1]).equals(water.getCenter())));
        List<Material> dropped = items();
        // Sorting by enum order makes the check independent of drop order: two modifiers plus the
        // nether star that was the trigger item.
        Collections.sort(dropped);
        assertEquals(Arrays.asList(Material.WOOL, Material.WATER_BUCKET, Material.NETHER_STAR), dropped);
        for (Block b : water.inside) assertEquals(Material.AIR, b.getType());
        // With its partner gone, the remaining portal is alone again: no linked chain is left, and
        // its chain holds only itself.
        assertTrue(PortalRegistry.linked.isEmpty(), "the portal left alone waits unlinked again");
        assertEquals(Collections.singletonList(keep), PortalRegistry.getPortalChain(keep));
        assertEquals(1, savedPortals());
        // Once the portal is gone, breaking a block that was inside it is no longer cancelled.
        BlockBreakEvent event = fire(server, new BlockBreakEvent(world.getBlockAt(0, 66, 22), player));
        assertFalse(event.isCancelled(), "no longer protected");
    }

    @Test
    void returningItemsFollowsTheSettings() throws Exception {
        // Both return settings are off, so nothing is dropped when the frame breaks.
        start("on-break:", "  return-trigger-item: false", "  return-modifiers: false");
        create(0, 64, 0, BlockFace.EAST, GOLD, new ItemStack(Material.WOOL));
        world.getBlockAt(0, 64, 0).setType(Material.AIR);
        server.tick(20);
        assertTrue(items().isEmpty());
        // Restarted with only the trigger item held back, so the wool modifier comes back and the
        // star does not.
        enable("on-break:", "  return-trigger-item: false");
        create(0, 64, 20, BlockFace.EAST, GOLD, new ItemStack(Material.WOOL));
        world.getBlockAt(0, 64, 20).setType(Material.AIR);
        server.tick(20);
        assertEquals(Collections.singletonList(Material.WOOL), items());
    }

    @Test
    void insideBlocksAreProtected() throws Exception {
        start();
        create(0, 64, 0, BlockFace.EAST, GOLD, new ItemStack(Material.WATER_BUCKET));
        create(0, 64, 20, BlockFace.EAST, GOLD);
        Block inside = world.getBlockAt(0, 65, 2);
        Block outside = world.getBlockAt(0, 63, 2);
        Entity pig = world.spawnEntity(inside.getLocation(), EntityType.PIG);
        Location below = inside.getRelative(BlockFace.DOWN).getLocation();
        // Dispensers beside an inside block and beside an outside block, used for the dispense
        // events below.
        world.getBlockAt(-1, 65, 2).setTypeIdAndData(Material.DISPENSER.getId(), (byte) 5, false);
        world.getBlockAt(-1, 63, 2).setTypeIdAndData(Material.DISPENSER.getId(), (byte) 5, false);
        ItemStack bucket = new ItemStack(Material.BUCKET);
        // Each event that touches an inside block (fading, physics, liquid flow in or out, portal
        // entry, pistons, bucket filling, dispensing into it) must come back cancelled; the class
        // name labels any failure.
        for (Cancellable e : Arrays.<Cancellable>asList(new BlockFadeEvent(inside, null), new BlockPhysicsEvent(inside, 0),
                new BlockFromToEvent(inside, outside), new BlockFromToEvent(outside, inside),
                new EntityPortalEvent(pig, inside.getLocation(), null), new PlayerPortalEvent(player, below, null),
                new BlockPistonExtendEvent(outside, Arrays.asList(outside, inside), BlockFace.UP),
                new BlockPistonRetractEvent(outside, Collections.singletonList(inside), BlockFace.DOWN),
                new PlayerBucketFillEvent(player, inside, BlockFace.UP, Material.BUCKET, bucket),
                new BlockDispenseEvent(world.getBlockAt(-1, 65, 2), bucket, new Vector()))) {
            assertTrue(((Cancellable) fire(server, (org.bukkit.event.Event) e)).isCancelled(), e.getClass().getSimpleName());
        }
        // The same kinds of event aimed at the block below the frame are left alone, so protection
        // covers only the inside.
        for (Cancellable e : Arrays.<Cancellable>asList(new BlockFadeEvent(outside, null),
                new PlayerBucketFillEvent(player, outside, BlockFace.UP, Material.BUCKET, bucket),
                new BlockDispenseEvent(world.getBlockAt(-1, 63, 2), bucket, new Vector()))) {
            assertFalse(((Cancellable) fire(server, (org.bukkit.event.Event) e)).isCancelled(), e.getClass().getSimpleName());
        }
        // Breaking an inside block is cancelled, yet the block still ends up as air.
        assertTrue(fire(server, new BlockBreakEvent(inside, player)).isCancelled());
        assertEquals(Material.AIR, inside.getType(), "breaking just clears it");
    }

    @Test
    void portalsSurviveARestartWithTheirModifiersAndChains() throws Exception {
        start();
        Portal a = create(0, 64, 0, BlockFace.EAST, GOLD, new ItemStack(Material.WOOL));
        Portal b = create(0, 64, 20, BlockFace.EAST, GOLD);
        Portal c = create(0, 64, 40, BlockFace.EAST, GOLD);
        create(0, 64, 60, BlockFace.EAST, DIAMOND);
        // The frame of the third portal is broken while the plug-in is off, so only loading can
        // notice it.
        server.disablePlugin(plugin);
        world.getBlockAt(0, 64, 40).setType(Material.AIR);
        enable();
        // After loading, the chain keeps its order and chain ids, and the first portal still has
        // its wool modifier, read back as ModifierQuiet along with its item.
        List<Portal> chain = PortalRegistry.linked.get(a.getCode());
        assertEquals(Arrays.asList(a, b), chain);
        assertEquals(Arrays.asList(a.getChainId(), b.getChainId()), Arrays.asList(chain.get(0).getChainId(), chain.get(1).getChainId()));
        assertTrue(chain.get(0).getModifiers().get(0) instanceof ModifierQuiet);
        assertEquals(Material.WOOL, chain.get(0).getModifierItems().get(0).getType());
        assertFalse(PortalRegistry.isRegistered(c), "no longer valid: skipped");
        // The diamond portal has a pattern of its own, so after loading it is still alone in its
        // chain.
        assertEquals(1, PortalRegistry.getPortalChain(PatternPortals.getUnlinkedPortal(world.getBlockAt(0, 66, 62))).size());
    }
}

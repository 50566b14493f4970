/*
 * Tests portal creation: a nether star dropped into a frame starts an animation that, if it
 * finishes, registers a portal, saves it and takes up items thrown in as modifiers. The first
 * portal of a pattern waits unlinked, and later ones with the same pattern join one chain. Other
 * cases cover the create permission, stopping the animation by taking the star or breaking the
 * frame, the settings for explosions and modifiers, and which items may merge.
 */
package me.tom.patternportals;

import java.io.File;

import me.tom.patternportals.modifier.impl.ModifierOneTime;
import me.tom.patternportals.modifier.impl.ModifierRandom;
import me.tom.patternportals.portal.Portal;
import me.tom.patternportals.portal.PortalRegistry;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.ItemMergeEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CreateTest extends ServerHarness {

    @Test
    void droppedStarCreatesPortalsThatJoinOneChain() throws Exception {
        start();
        Portal first = create(0, 64, 0, BlockFace.EAST, GOLD);
        assertNotNull(first);
        // Creation plays thunder and leaves the frame's centre empty.
        assertTrue(world.sounds.stream().anyMatch(s -> s[0] == Sound.ENTITY_LIGHTNING_THUNDER));
        assertEquals(Material.AIR, world.getBlockAt(0, 66, 2).getType());
        assertFalse(PortalRegistry.linked.containsKey(first.getCode()), "the first portal of a pattern waits unlinked");
        assertTrue(new File(plugin.getDataFolder(), "portals.dat").exists());

        Portal second = create(0, 64, 20, BlockFace.EAST, GOLD);
        // A frame facing south with the same gold pattern still joins the chain, making three; the
        // third gets chain id 2.
        Portal third = create(10, 64, 0, BlockFace.SOUTH, GOLD);
        assertEquals(3, PortalRegistry.linked.get(first.getCode()).size());
        assertEquals(2, third.getChainId());
        assertNotEquals(first.getChainId(), second.getChainId());
        assertTrue(world.getEntitiesByClass(Item.class).isEmpty(), "the star is used up");
    }

    @Test
    void permissionIsNeededUnlessAllowedByDefault() throws Exception {
        start("portals:", "  allow-by-default: false");
        // With allow-by-default off and the permission denied, no animation starts even after 50
        // ticks; granting the permission lets a second star start one within 10 ticks.
        player.setPermission("patternportals.create", false);
        frame(0, 64, 0, BlockFace.EAST, 5, GOLD);
        Item star = drop(center(0, 64, 0, BlockFace.EAST), new ItemStack(Material.NETHER_STAR));
        server.tick(50);
        assertFalse(star.hasMetadata("portalAnimation"));
        player.setPermission("patternportals.create", true);
        Item second = drop(center(0, 64, 0, BlockFace.EAST), new ItemStack(Material.NETHER_STAR));
        server.tick(10);
        assertTrue(second.hasMetadata("portalAnimation"));
    }

    @Test
    void takingTheStarStopsTheAnimation() throws Exception {
        start("animation:", "  explode-if-invalid: false");
        frame(0, 64, 0, BlockFace.EAST, 5, GOLD);
        Item star = drop(center(0, 64, 0, BlockFace.EAST), new ItemStack(Material.NETHER_STAR));
        server.tick(20);
        // Removing the star mid-animation ends it with the blaze death sound, and
        // explode-if-invalid false means no explosion.
        star.remove();
        server.tick(2);
        assertTrue(world.sounds.stream().anyMatch(s -> s[0] == Sound.ENTITY_BLAZE_DEATH));
        assertTrue(world.explosions.isEmpty());

        Item again = drop(center(0, 64, 0, BlockFace.EAST), new ItemStack(Material.NETHER_STAR));
        server.tick(20);
        // Breaking the frame mid-animation removes the star, and still nothing explodes and no
        // chain is created.
        world.getBlockAt(0, 64, 0).setType(Material.AIR);
        server.tick(2);
        assertTrue(again.isDead());
        assertTrue(world.explosions.isEmpty());
        assertEquals(0, PortalRegistry.linked.size());
    }

    @Test
    void brokenFrameExplodesWhenSoConfigured() throws Exception {
        start();
        // A flat frame facing up; with default settings, breaking it mid-animation causes one
        // explosion with power 5.
        frame(0, 64, 0, BlockFace.UP, 5, GOLD);
        drop(center(0, 64, 0, BlockFace.UP), new ItemStack(Material.NETHER_STAR));
        server.tick(20);
        world.getBlockAt(1, 64, 0).setType(Material.AIR);
        server.tick(2);
        assertEquals(1, world.explosions.size());
        assertEquals(5f, (Float) world.explosions.get(0)[1]);
    }

    @Test
    void modifiersThrownInAreDrawnInAndKept() throws Exception {
        // With modifiers.max 2, only two of the three thrown items become modifiers; the third
        // stays on the ground.
        start("modifiers:", "  max: 2");
        Portal portal = create(0, 64, 0, BlockFace.EAST, GOLD, new ItemStack(Material.TNT),
                new ItemStack(Material.CHORUS_FRUIT), new ItemStack(Material.WOOL));
        assertEquals(2, portal.getModifiers().size(), "at most modifiers.max");
        assertTrue(portal.getModifiers().stream().anyMatch(m -> m instanceof ModifierOneTime || m instanceof ModifierRandom));
        assertEquals(1, world.getEntitiesByClass(Item.class).size(), "the third stays on the ground");
        assertEquals(2, portal.getModifierItems().size());
    }

    @Test
    void disabledIncompatibleAndAdminModifiersAreLeftAlone() throws Exception {
        start("modifiers:", "  enabled:", "    one-time: false");
        Portal portal = create(0, 64, 0, BlockFace.EAST, GOLD, new ItemStack(Material.TNT),
                new ItemStack(Material.IRON_DOOR), new ItemStack(Material.WOOD_DOOR), new ItemStack(Material.BEDROCK),
                new ItemStack(Material.EYE_OF_ENDER));
        // Of five items only the iron door is taken, and the other four stay as item entities.
        assertEquals(1, portal.getModifiers().size(), "only the iron door: TNT disabled, wooden door incompatible, "
                + "bedrock not from an admin, end portal not vertical");
        assertEquals(4, world.getEntitiesByClass(Item.class).size());

        // As an operator the same bedrock item is accepted, and it makes an admin portal in a
        // separate diamond chain; up to 2000 ticks are allowed for it to register.
        player.setOp(true);
        Location center = center(0, 64, 20, BlockFace.EAST);
        frame(0, 64, 20, BlockFace.EAST, 5, DIAMOND);
        drop(center, new ItemStack(Material.NETHER_STAR));
        server.tick(10);
        drop(center.clone().add(0, 0.4, 0.4), new ItemStack(Material.BEDROCK));
        Portal admin = PatternPortals.getUnlinkedPortal(center.getBlock());
        tickUntil(() -> PortalRegistry.isRegistered(admin), 2000);
        assertTrue(PortalRegistry.getPortalChain(admin).get(0).isAdminPortal());
    }

    @Test
    void onlyOneEmeraldBlockPerChain() throws Exception {
        start();
        Portal important = create(0, 64, 0, BlockFace.EAST, GOLD, new ItemStack(Material.EMERALD_BLOCK));
        assertTrue(important.isImportant());
        // The second emerald block in the same chain does not make that portal important.
        Portal other = create(0, 64, 20, BlockFace.EAST, GOLD, new ItemStack(Material.EMERALD_BLOCK));
        assertFalse(other.isImportant());
    }

    @Test
    void animatingAndModifierItemsNeverMerge() throws Exception {
        start();
        frame(0, 64, 0, BlockFace.EAST, 5, GOLD);
        Location center = center(0, 64, 0, BlockFace.EAST);
        Item star = drop(center, new ItemStack(Material.NETHER_STAR));
        server.tick(10);
        // A thrown modifier is replaced by a new TNT item carrying noMerge, and the thrown entity
        // is removed.
        Item tnt = drop(center.clone().add(0.4, 0.4, 0.4), new ItemStack(Material.TNT));
        server.tick(2);
        Item modifier = world.getEntitiesByClass(Item.class).stream()
                .filter(i -> i.getItemStack().getType() == Material.TNT).findFirst().get();
        assertTrue(tnt.isDead() && modifier.hasMetadata("noMerge"), "the modifier is drawn in");
        Item loose = world.dropItem(center.clone().add(3, 0, 0), new ItemStack(Material.NETHER_STAR));
        Item other = world.dropItem(center.clone().add(3, 0, 0), new ItemStack(Material.TNT));
        // Merges with the animating star or with a drawn-in modifier are cancelled, while two
        // loose items may still merge.
        assertTrue(fire(server, new ItemMergeEvent(loose, star)).isCancelled());
        assertTrue(fire(server, new ItemMergeEvent(other, modifier)).isCancelled());
        assertFalse(fire(server, new ItemMergeEvent(other, loose)).isCancelled());
    }
}

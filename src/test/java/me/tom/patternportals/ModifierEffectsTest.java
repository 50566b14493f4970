/*
 * Checks what each modifier item does to a registered portal. Each test builds EAST portals in a
 * row at x = 0, with z offsets of 20, using the harness's create; it drops the nether star, then
 * the modifiers, and ticks until the portal is registered. walkIn places an entity three blocks
 * west of a portal at the given z and walks it east. Walking stops when the entity's velocity
 * changes, meaning it was sent, or when 16 ticks pass. The helper at then tells which portal of
 * the row the entity ended at. Effects are read back from the world's recorded particles, sounds
 * and explosions.
 */
package me.tom.patternportals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.material.MaterialData;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;
import org.junit.jupiter.api.Test;

import static org.bukkit.block.BlockFace.EAST;
import static org.junit.jupiter.api.Assertions.*;

class ModifierEffectsTest extends ServerHarness {

    /** Creates the EAST portal at z = 0 with the modifiers, then a plain one of its pattern at z = 20. */
    private void pair(ItemStack... modifiers) {
        // The modifiers go on the portal at z = 0, which walkIn with 2.5 enters; the plain one at
        // z = 20 is where the entity arrives.
        create(0, 64, 0, EAST, GOLD, modifiers);
        create(0, 64, 20, EAST, GOLD);
    }

    private static ItemStack item(Material type) {
        return new ItemStack(type);
    }

    private static ItemStack named(String name) {
        // The display name only takes effect once the changed meta is set back on the stack, since
        // getItemMeta hands out a copy.
        ItemStack tag = item(Material.NAME_TAG);
        ItemMeta meta = tag.getItemMeta();
        meta.setDisplayName(name);
        tag.setItemMeta(meta);
        return tag;
    }

    private static ItemStack potion(PotionType type, boolean strong) {
        ItemStack potion = item(Material.POTION);
        PotionMeta meta = (PotionMeta) potion.getItemMeta();
        // The potion kind, not extended, upgraded when strong is true.
        meta.setBasePotionData(new PotionData(type, false, strong));
        potion.setItemMeta(meta);
        return potion;
    }

    /** Which portal of the row (0 at z = 0, 1 at z = 20, ...) the location is at. */
    private static int at(Location location) {
        // Portal k's centre is at z = 20k + 2.5. For z = 22.5, 22.5 / 20 + 0.25 = 1.375, which
        // floors to 1; any z from -5 up to 15 floors to 0.
        return (int) Math.floor(location.getZ() / 20 + 0.25);
    }

    /** Every block of the 5x5 frame at (x, y, z), inside (1..3) or the whole of it, is of that type and data. */
    private void assertPlane(int x, int y, int z, BlockFace axis, boolean whole, Material type, int data) {
        // 0..4 covers the frame itself, and 1..3 only its 3x3 inside.
        int from = whole ? 0 : 1, to = whole ? 4 : 3;
        for (int u = from; u <= to; u++)
            for (int v = from; v <= to; v++) {
                Block block = planeBlock(x, y, z, axis, u, v);
                assertTrue(block.getType() == type && block.getData() == data, block.toString());
            }
    }

    @Test
    void comparatorPulsesWireTouchingTheFrame() throws Exception {
        start();
        pair(item(Material.REDSTONE_COMPARATOR));
        // (-1, 64, 0) is just west of the frame's lowest corner, so the wire touches the frame.
        Block wire = world.getBlockAt(-1, 64, 0);
        wire.setType(Material.REDSTONE_WIRE);
        walkIn(player, 2.5);
        assertEquals(1, at(player.getLocation()));
        // Full power 15 right after the send, then 0 on the next tick: a one-tick pulse.
        assertEquals(15, wire.getData());
        server.tick();
        assertEquals(0, wire.getData());
    }

    @Test
    void ironDoorOnlySendsAndWoodenDoorOnlyReceives() throws Exception {
        start();
        create(0, 64, 0, EAST, GOLD, item(Material.IRON_DOOR));
        create(0, 64, 20, EAST, GOLD, item(Material.WOOD_DOOR));
        create(0, 64, 40, EAST, GOLD);
        // Sending from the iron-door portal lands at the wooden-door one.
        walkIn(player, 2.5);
        assertEquals(1, at(player.getLocation()), "the iron door portal sends");
        // From the plain portal at index 2 the iron-door portal is passed over, so the player
        // again lands at index 1.
        walkIn(player, 42.5);
        assertEquals(1, at(player.getLocation()), "the next one, the iron door portal, is skipped");
        walkIn(player, 22.5);
        // Walking into the wooden-door portal sends nothing: the player keeps walking east past x
        // = 1 and only gets a title.
        assertTrue(player.getLocation().getX() > 1 && at(player.getLocation()) == 1, "the wooden door portal never sends");
        assertEquals("§cThis portal doesn't go anywhere.", player.titles.get(player.titles.size() - 1));
    }

    @Test
    void hopperPutsArrivingItemsIntoStorageButNotAFurnace() throws Exception {
        start();
        create(0, 64, 0, EAST, GOLD);
        create(0, 64, 20, EAST, GOLD, item(Material.HOPPER));
        // Directly below the middle of the bottom side of the hopper portal's frame, which spans z
        // 20..24.
        Block storage = world.getBlockAt(0, 63, 22);
        storage.setType(Material.CHEST);
        Item thrown = world.dropItem(new Location(world, -40, 64, -40), new ItemStack(Material.COBBLESTONE, 5));
        // Dropped far away, so the item reaches the frame only through walkIn.
        walkIn(thrown, 2.5);
        assertTrue(thrown.isDead());
        assertEquals(new ItemStack(Material.COBBLESTONE, 5), ((InventoryHolder) storage.getState()).getInventory().getItem(0));

        storage.setType(Material.FURNACE);
        Item other = world.dropItem(new Location(world, -40, 64, -40), new ItemStack(Material.COBBLESTONE, 5));
        walkIn(other, 2.5);
        assertTrue(!other.isDead() && at(other.getLocation()) == 1, "arrived and still lying there");
        // A furnace is not filled: all three of its slots stay empty and the item lies at the
        // arriving portal.
        assertEquals(Arrays.asList(null, null, null), Arrays.asList(((InventoryHolder) storage.getState()).getInventory().getContents()));
    }

    @Test
    void chorusFruitSendsToARandomPortalOfTheChain() throws Exception {
        start();
        pair(item(Material.CHORUS_FRUIT));
        create(0, 64, 40, EAST, GOLD);
        Set<Integer> reached = new HashSet<>();
        // Forty runs, so that both other portals of the chain are reached; the sending portal
        // itself never is.
        for (int i = 0; i < 40; i++) {
            walkIn(player, 2.5);
            reached.add(at(player.getLocation()));
        }
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), reached);
    }

    @Test
    void tntPortalVanishesWithAnExplosionAfterOneUse() throws Exception {
        start();
        pair(item(Material.TNT));
        walkIn(player, 2.5);
        assertEquals(1, at(player.getLocation()));
        // The whole 5x5 frame of the used portal, border included, is gone.
        assertPlane(0, 64, 0, EAST, true, Material.AIR, 0);
        assertEquals(Material.GOLD_BLOCK, world.getBlockAt(0, 64, 20).getType(), "the other portal stays");
        assertEquals(1, world.explosions.size());
        assertEquals(center(0, 64, 0, EAST), world.explosions.get(0)[0]);
        // Each explosion is recorded as location, then power; the expected power is 5 / 1.6 =
        // 3.125.
        assertEquals(5 / 1.6f, (Float) world.explosions.get(0)[1]);
    }

    @Test
    void goldenAppleLetsOnlyPlayersPass() throws Exception {
        start();
        pair(item(Material.GOLDEN_APPLE));
        Entity pig = world.spawnEntity(new Location(world, -40, 64, -40), EntityType.PIG);
        walkIn(pig, 2.5);
        // The pig passes through the frame without being sent and ends east of it, still at index
        // 0.
        assertTrue(pig.getLocation().getX() > 1 && at(pig.getLocation()) == 0, "the pig walked on through");
        walkIn(player, 2.5);
        assertEquals(1, at(player.getLocation()));
    }

    @Test
    void potionsAreGivenWhenLeavingAndArriving() throws Exception {
        // Potion durations are scaled by this multiplier.
        start("modifiers:", "  potion-length-multiplier: 0.5");
        create(0, 64, 0, EAST, GOLD, potion(PotionType.SPEED, false));
        create(0, 64, 20, EAST, GOLD, potion(PotionType.POISON, true));
        walkIn(player, 2.5);
        // Speed comes from the leaving portal and poison from the arriving one, at amplifier 1 for
        // the strong potion. Comparing sets ignores the order of the effects.
        assertEquals(new HashSet<>(Arrays.asList(new PotionEffect(PotionEffectType.SPEED, 1800, 0),
                new PotionEffect(PotionEffectType.POISON, 225, 1))), new HashSet<>(player.getActivePotionEffects()));
    }

    @Test
    void milkClearsAllEffects() throws Exception {
        start();
        pair(item(Material.MILK_BUCKET));
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 600, 0));
        player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 600, 1));
        walkIn(player, 2.5);
        assertEquals(1, at(player.getLocation()));
        assertTrue(player.getActivePotionEffects().isEmpty());
    }

    @Test
    void particleItemsReplaceTheEnchantmentParticles() throws Exception {
        start();
        pair(item(Material.TORCH));
        // An ink sack with data 1 goes on the third portal.
        create(0, 64, 40, EAST, GOLD, new ItemStack(Material.INK_SACK, 1, (short) 1));
        // Drops the particles recorded while the portals were built, so only one tick's particles
        // are counted.
        world.particles.clear();
        server.tick();
        // Row k is portal k: the torch gives flame, the plain portal keeps the enchantment
        // particle, and the ink sack gives falling dust with wool data 14.
        Object[][] expected = {{Particle.FLAME, null}, {Particle.ENCHANTMENT_TABLE, null},
                {Particle.FALLING_DUST, new MaterialData(Material.WOOL, (byte) 14)}};
        // One record per portal in this tick, each holding particle, location and data, matched to
        // its portal by location.
        assertEquals(3, world.particles.size());
        for (Object[] p : world.particles) {
            int k = at((Location) p[1]);
            assertEquals(expected[k][0], p[0]);
            assertEquals(expected[k][1], p[2]);
        }
    }

    @Test
    void nameTagNamesThePortal() throws Exception {
        start();
        // Two plain GOLD portals at z = 0 and 20 come before the named ones.
        pair();
        create(0, 64, 40, EAST, GOLD, named("Home Base"));
        // A name containing '!' is refused: no message is sent and the name tag is not taken up.
        create(0, 64, 60, EAST, DIAMOND, named("Home!"));
        assertEquals(Collections.singletonList("Registered portal with name \"Home Base\""), player.messages);
        assertTrue(world.getEntitiesByClass(Item.class).stream().anyMatch(i -> i.getItemStack().getType() == Material.NAME_TAG),
                "the name tag with '!' is left on the ground");
        // Walking into the second plain portal leads to the next portal of the chain, the named
        // one at index 2, whose name is shown as a title.
        walkIn(player, 22.5);
        assertEquals(2, at(player.getLocation()));
        assertEquals("§eHome Base", player.titles.get(player.titles.size() - 1));
    }

    @Test
    void woolMakesThatEndQuiet() throws Exception {
        start();
        // Wool with data 3 goes on the sending portal.
        pair(new ItemStack(Material.WOOL, 1, (short) 3));
        walkIn(player, 2.5);
        int count = 0;
        for (Object[] s : world.sounds) {
            if (s[0] != Sound.ENTITY_ENDERMEN_TELEPORT) continue;
            count++;
            // Each sound is recorded as sound, location, volume; the sending end with wool plays
            // at 0.1 and the arriving end at 0.7.
            assertEquals(at((Location) s[1]) == 0 ? 0.1f : 0.7f, (Float) s[2], "the wool end is quiet, the other not");
        }
        assertEquals(2, count);
    }

    @Test
    void blockItemsFillTheInside() throws Exception {
        start();
        create(0, 64, 0, EAST, GOLD, item(Material.GHAST_TEAR));
        create(0, 64, 20, BlockFace.UP, DIAMOND, item(Material.EYE_OF_ENDER));
        create(0, 64, 40, BlockFace.SOUTH, GOLD, item(Material.WATER_BUCKET));
        // Gives the insides 40 ticks to be filled.
        server.tick(40);
        // Nether portal blocks with data 2 across EAST, an end portal in the flat UP frame, and
        // water across SOUTH.
        assertPlane(0, 64, 0, EAST, false, Material.PORTAL, 2);
        assertPlane(0, 64, 20, BlockFace.UP, false, Material.ENDER_PORTAL, 0);
        assertPlane(0, 64, 40, BlockFace.SOUTH, false, Material.WATER, 0);
    }
}

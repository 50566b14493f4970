/*
 * Runs portal crossings on the ServerHarness world and checks what comes out: landing point,
 * velocity, yaw, sounds and titles, which portal is next in a chain, how config blacklists and
 * world-link settings stop a trip, and which particles the blaze-rod debug view draws. Each test
 * calls start() first, sometimes with config lines, then builds portals in whatever world the
 * world field holds.
 */
package me.tom.patternportals;

import me.tom.patternportals.portal.Portal;
import me.tom.patternportals.portal.PortalRegistry;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_11_R1.CraftWorld;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * player, world, server, plugin, GOLD and DIAMOND come from ServerHarness; some tests reassign
 * world so that portals are built in another world.
 */
class TeleportTest extends ServerHarness {

    /**
     * Compares whole vectors by Euclidean distance with a 0.001 tolerance, so (0, 65, 22.5) passes
     * against (0, 65, 22.5004) but fails against (0, 65, 22.51).
     */
    private static void assertNear(Vector expected, Vector actual) {
        assertTrue(expected.distance(actual) < 1e-3, "expected " + expected + " but was " + actual);
    }

    @Test
    void walkingThroughComesOutOfTheNextPortalTurned() throws Exception {
        start();
        create(0, 64, 0, BlockFace.EAST, GOLD);
        create(0, 64, 20, BlockFace.EAST, GOLD);
        walkIn(player, 2.5);
        Location at = player.getLocation();
        // The 2.5 given to walkIn reappears in the landing z of 22.5: the second portal's z of 20
        // plus the same 2.5, one block above its y of 64.
        assertNear(new Vector(0, 65, 22.5), at.toVector());
        assertNear(new Vector(-0.5, 0, 0), player.getVelocity());
        // A velocity of -0.5 on x and a yaw of 90 both point west, away from the exit portal.
        assertEquals(90, at.getYaw(), 1e-3, "now looking west, out of the other portal");
        // The cast unboxes element 2 so == compares float values; exactly two matching sounds are
        // required.
        assertEquals(2, world.sounds.stream().filter(s -> s[0] == Sound.ENTITY_ENDERMEN_TELEPORT && (float) s[2] == 0.7f).count());
        server.tick(10);
        // Ten more ticks must leave the player further west rather than teleporting it back.
        assertTrue(player.getLocation().getX() < -4, "not sent back");
    }

    @Test
    void blockedOrMissingDestinationKeepsThePlayer() throws Exception {
        start();
        create(0, 64, 0, BlockFace.EAST, GOLD);
        create(0, 64, 20, BlockFace.EAST, GOLD);
        // The expected landing point (0, 65, 22.5) floors to block (0, 65, 22), so rails there
        // must stop the trip.
        world.getBlockAt(0, 65, 22).setType(Material.RAILS);
        walkIn(player, 2.5);
        assertTrue(player.getLocation().getZ() < 3);
        assertEquals("§cThe destination portal is blocked (from here).", player.titles.get(0));

        // These two diamond portals differ only by the IRON_DOOR passed to create, and the first
        // must then report that it leads nowhere.
        create(0, 64, 40, BlockFace.EAST, DIAMOND);
        create(0, 64, 60, BlockFace.EAST, DIAMOND, new ItemStack(Material.IRON_DOOR));
        // The start z of 42.5 is 2.5 past this portal's z of 40, the same offset as in the first
        // crossing.
        moveTo(player, new Location(world, -3, 65, 42.5), 0.5, 0, 0);
        walk(player);
        assertTrue(player.getLocation().getZ() < 43);
        assertEquals("§cThis portal doesn't go anywhere.", player.titles.get(player.titles.size() - 1));
    }

    @Test
    void blacklistedEntitiesStay() throws Exception {
        start("blacklist:", "  entities: [pig]");
        create(0, 64, 0, BlockFace.EAST, GOLD);
        create(0, 64, 20, BlockFace.EAST, GOLD);
        Entity pig = world.spawnEntity(new Location(world, -40, 64, -40), EntityType.PIG);
        Entity cow = world.spawnEntity(new Location(world, -40, 64, -30), EntityType.COW);
        walkIn(pig, 2.5);
        walkIn(cow, 2.5);
        assertTrue(pig.getLocation().getZ() < 3);
        assertTrue(cow.getLocation().getZ() > 20);
    }

    @Test
    void worldsFollowTheSettings() throws Exception {
        start("portals:", "  allow-between-worlds: false");
        CraftWorld nether = server.createWorld("nether");
        create(0, 64, 0, BlockFace.EAST, GOLD);
        CraftWorld overworld = world;
        // While world points at the nether, create builds there; the overworld is restored before
        // the player walks.
        world = nether;
        create(0, 64, 0, BlockFace.EAST, GOLD);
        create(0, 64, 20, BlockFace.EAST, GOLD);
        world = overworld;
        walkIn(player, 2.5);
        assertTrue(player.getLocation().getZ() < 3, "the only other portal of this world's chain is absent");
        Portal netherPortal = PatternPortals.getUnlinkedPortal(nether.getBlockAt(0, 66, 2));
        // The nether's own chain still works: from the portal holding block (0, 66, 2), the next
        // centre lies at z 20, within 2.5.
        assertEquals(20, PortalRegistry.getNextPortal(netherPortal, player).getCenter().getZ(), 2.5);

        // Restarts with nether listed under world as unlinkable, so the nether portal must skip to
        // the end portal.
        start("blacklist:", "  unlinkable-worlds:", "    world: [nether]");
        nether = server.createWorld("nether");
        create(0, 64, 0, BlockFace.EAST, GOLD);
        world = server.createWorld("end");
        Portal end = create(0, 64, 0, BlockFace.EAST, GOLD);
        world = nether;
        Portal other = create(0, 64, 0, BlockFace.EAST, GOLD);
        assertSame(end, PortalRegistry.getNextPortal(other, player));
        assertFalse(PatternPortalsConfig.canWorldsLink("nether", "world"));
    }

    @Test
    void verticalAndHorizontalPortalsMapTheLandingPointAndVelocity() throws Exception {
        start();
        create(0, 64, 0, BlockFace.EAST, GOLD);
        create(10, 64, 10, BlockFace.UP, GOLD);
        walkIn(player, 2.5);
        // An east-facing portal leads into an UP-facing one, so the sideways walk comes out as a
        // fall of -0.5 on y.
        assertNear(new Vector(0, -0.5, 0), player.getVelocity());
        assertNear(new Vector(11, 64.5 - 0.5, 12.5), player.getLocation().toVector());

        Item item = world.dropItem(new Location(world, 12.5, 66, 12.5), new ItemStack(Material.STONE));
        item.setVelocity(new Vector(0, -0.5, 0));
        walk(item);
        // The reverse trip: an item falling at -0.5 into the UP portal leaves the east-facing one
        // moving +0.5 on x.
        assertNear(new Vector(0.5, 0, 0), item.getVelocity());
        assertNear(new Vector(0.5 + 0.5, 66.5 - 0.25, 2.5), item.getLocation().toVector());
    }

    @Test
    void chainOrderFollowsTheModifiers() throws Exception {
        start();
        Portal a = register(0, 64, 0, BlockFace.EAST, GOLD);
        Portal b = register(0, 64, 20, BlockFace.EAST, GOLD);
        Portal c = register(0, 64, 40, BlockFace.EAST, GOLD);
        // Without modifiers the three portals form a cycle in registration order: a to b to c and
        // back to a.
        assertEquals(b, PortalRegistry.getNextPortal(a, player));
        assertEquals(c, PortalRegistry.getNextPortal(b, player));
        assertEquals(a, PortalRegistry.getNextPortal(c, player));

        Portal important = register(0, 64, 60, BlockFace.EAST, GOLD, new ItemStack(Material.EMERALD_BLOCK));
        // The EMERALD_BLOCK portal becomes a's next and leads straight back to a.
        assertEquals(important, PortalRegistry.getNextPortal(a, player));
        assertEquals(a, PortalRegistry.getNextPortal(important, player));

        Portal plain = register(0, 64, 80, BlockFace.EAST, DIAMOND);
        Portal admin = register(0, 64, 100, BlockFace.EAST, DIAMOND, new ItemStack(Material.BEDROCK));
        assertNull(PortalRegistry.getNextPortal(plain, player), "admin portals link only with admin portals");
        assertNull(PortalRegistry.getNextPortal(admin, player));
        // A second BEDROCK portal gives the lone one a partner, and the two point at each other.
        Portal admin2 = register(0, 64, 120, BlockFace.EAST, DIAMOND, new ItemStack(Material.BEDROCK));
        assertEquals(admin2, PortalRegistry.getNextPortal(admin, player));
        assertEquals(admin, PortalRegistry.getNextPortal(admin2, player));
    }

    @Test
    void blazeRodShowsTheDebugRay() throws Exception {
        start();
        create(0, 64, 0, BlockFace.EAST, GOLD);
        create(0, 64, 20, BlockFace.EAST, GOLD);
        player.setItemInHand(new ItemStack(Material.BLAZE_ROD));
        // A yaw of -90 gives the direction (1, 0, 0), so the player at x -3 looks east at the
        // portal at x 0.
        moveTo(player, new Location(world, -3, 64.5, 2.5, -90, 0), 0, 0, 0);
        world.particles.clear();
        server.tick();
        // findFirst().get() throws if no such particle was spawned, which fails the test.
        Object[] ray = world.particles.stream().filter(p -> p[0] == Particle.END_ROD).findFirst().get();
        Object[] dest = world.particles.stream().filter(p -> p[0] == Particle.FLAME).findFirst().get();
        assertNear(new Vector(0.5, 66.12, 2.5), ((Location) ray[1]).toVector());
        // The FLAME mark sits at the same offset on the destination: z 2.5 becomes 22.5.
        assertNear(new Vector(0.5, 66.12, 22.5), ((Location) dest[1]).toVector());

        create(0, 64, 40, BlockFace.EAST, DIAMOND, new ItemStack(Material.WOOD_DOOR));
        create(0, 64, 60, BlockFace.EAST, DIAMOND, new ItemStack(Material.WOOD_DOOR));
        List<String> logged = new ArrayList<>();
        // The filter returns the result of List.add, which is true, so every record is still
        // logged while its message is captured; it is removed right after the tick.
        plugin.getLogger().setFilter(r -> logged.add(r.getMessage()));
        moveTo(player, new Location(world, -3, 64.5, 42.5, -90, 0), 0, 0, 0);
        world.particles.clear();
        server.tick();
        plugin.getLogger().setFilter(null);
        assertTrue(world.particles.stream().anyMatch(p -> p[0] == Particle.END_ROD), "a portal that goes nowhere shows the crossing");
        assertFalse(world.particles.stream().anyMatch(p -> p[0] == Particle.FLAME));
        assertEquals(new ArrayList<>(), logged);
    }
}

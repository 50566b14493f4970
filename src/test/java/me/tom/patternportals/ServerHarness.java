package me.tom.patternportals;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import me.tom.patternportals.modifier.IModifier;
import me.tom.patternportals.modifier.ModifierType;
import me.tom.patternportals.portal.Portal;
import me.tom.patternportals.portal.PortalRegistry;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_11_R1.CraftServer;
import org.bukkit.craftbukkit.v1_11_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityTeleportEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Starts the server stand-in with one world and a player, and loads PatternPortals through its plugin.yml. */
public abstract class ServerHarness {
    @TempDir
    public File plugins;
    public CraftServer server;
    public CraftWorld world;
    public PatternPortals plugin;
    public CraftPlayer player;

    /** Starts the server; each line is written to the data folder's config.yml first. */
    public void start(String... config) throws IOException {
        // A new server and world for each start. The static state of the plug-in is reset in
        // enable.
        server = new CraftServer();
        world = server.createWorld("world");
        enable(config);
        player = server.addPlayer("Steve", new Location(world, -40, 64, -40));
    }

    /** Loads and enables the plug-in as the server does, from a fresh static state (the JVM outlives the servers). */
    public void enable(String... config) throws IOException {
        set(PatternPortalsConfig.class, "config", null);
        set(PatternPortalsConfig.class, "strictTrigger", false);
        set(PortalRegistry.class, "initialized", false);
        set(PortalRegistry.class, "tick", 0);
        // These registry fields hold either maps or collections. Both kinds are emptied in place.
        for (String name : new String[]{"centers", "innerBlocks", "unlinked", "linked"}) {
            Object value = get(PortalRegistry.class, name);
            if (value instanceof Map) ((Map<?, ?>) value).clear(); else ((Collection<?>) value).clear();
        }
        ((Set<?>) get(AnimationHandler.class, "animations")).clear();
        File data = new File(plugins, "PatternPortals");
        // With no lines, no file is written, so a config.yml written by an earlier enable in the
        // same test stays in use.
        if (config.length > 0) {
            data.mkdirs();
            Files.write(new File(data, "config.yml").toPath(), String.join("\n", config).getBytes("UTF-8"));
        }
        plugin = (PatternPortals) server.loadPlugin(plugins);
        server.enablePlugin(plugin);
    }

    public static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object get(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds a square frame of the given size whose lowest corner is (x, y, z), lying across the given axis;
     * each side, read around the frame from its corner, is the pattern (its last block repeated to the end).
     */
    public void frame(int x, int y, int z, BlockFace axis, int size, Material... pattern) {
        frame(x, y, z, axis, size, size, pattern);
    }

    public void frame(int x, int y, int z, BlockFace axis, int w, int h, Material... pattern) {
        // n and m are the last indices. Each loop sets two opposite sides, the second one walked
        // backwards, so every side reads the pattern going the same way round. Each corner is the
        // first block of one side. Example: a 5x5 GOLD frame has gold corners with three stone
        // blocks between them.
        int n = w - 1, m = h - 1;
        for (int k = 0; k < n; k++) {
            Material type = pattern[Math.min(k, pattern.length - 1)];
            planeBlock(x, y, z, axis, k, 0).setType(type);
            planeBlock(x, y, z, axis, n - k, m).setType(type);
        }
        for (int k = 0; k < m; k++) {
            Material type = pattern[Math.min(k, pattern.length - 1)];
            planeBlock(x, y, z, axis, n, k).setType(type);
            planeBlock(x, y, z, axis, 0, m - k).setType(type);
        }
    }

    /** The block at (u, v) of the plane across the axis through (x, y, z). */
    public Block planeBlock(int x, int y, int z, BlockFace axis, int u, int v) {
        // UP lies in x and z. EAST lies in z (u) and y (v). Any other axis lies in x and y.
        if (axis == BlockFace.UP) return world.getBlockAt(x + u, y, z + v);
        if (axis == BlockFace.EAST) return world.getBlockAt(x, y + v, z + u);
        return world.getBlockAt(x + u, y + v, z);
    }

    /** The centre of the 5x5 frame whose lowest corner is (x, y, z). */
    public Location center(int x, int y, int z, BlockFace axis) {
        // (2, 2) is the middle block of a 5x5 frame. Adding 0.5 moves to that block's centre.
        return planeBlock(x, y, z, axis, 2, 2).getLocation().add(0.5, 0.5, 0.5);
    }

    /** The player drops the item at the location, as a server does (PlayerDropItemEvent). */
    public Item drop(Location location, ItemStack stack) {
        return drop(player, location, stack);
    }

    public Item drop(Player who, Location location, ItemStack stack) {
        Item item = world.dropItem(location, stack);
        server.getPluginManager().callEvent(new PlayerDropItemEvent(who, item));
        return item;
    }

    /** Builds a 5x5 frame, drops a nether star at its centre, then the modifiers beside it, and waits for the portal. */
    @SuppressWarnings("unchecked")
    public Portal create(int x, int y, int z, BlockFace axis, Material[] pattern, ItemStack... modifiers) {
        frame(x, y, z, axis, 5, pattern);
        Location center = center(x, y, z, axis);
        drop(center, new ItemStack(Material.NETHER_STAR));
        server.tick(10);
        // 0.4 off the centre in each axis is block offset 0.9, so the modifiers still land in the
        // centre block.
        for (ItemStack modifier : modifiers) drop(center.clone().add(0.4, 0.4, 0.4), modifier);
        Portal portal = PatternPortals.getUnlinkedPortal(center.getBlock());
        tickUntil(() -> PortalRegistry.isRegistered(portal), 2000);
        // the registered instance: it holds the modifiers
        List<Portal> all = new ArrayList<>(((Map<?, Portal>) get(PortalRegistry.class, "unlinked")).values());
        // Linked portals are stored as collections, one for each map entry.
        PortalRegistry.linked.values().forEach(all::addAll);
        // Null when no registered portal equals the detected one.
        return all.stream().filter(portal::equals).findFirst().orElse(null);
    }

    /** Builds a 5x5 frame and registers it at once with the given modifiers, as the end of the animation does. */
    public Portal register(int x, int y, int z, BlockFace axis, Material[] pattern, ItemStack... modifiers) {
        frame(x, y, z, axis, 5, pattern);
        Portal portal = PatternPortals.getUnlinkedPortal(center(x, y, z, axis).getBlock());
        List<IModifier> list = new ArrayList<>();
        for (ItemStack item : modifiers) list.add(ModifierType.findForItem(item).create(item));
        // Fails the test when the registry refuses the portal.
        assertTrue(PortalRegistry.register(portal, Arrays.asList(modifiers), list));
        return portal;
    }

    /**
     * With a side of 4, gold is the corner block and stone the other three.
     */
    public static final Material[] GOLD = {Material.GOLD_BLOCK, Material.STONE};
    public static final Material[] DIAMOND = {Material.DIAMOND_BLOCK, Material.STONE};

    public void tickUntil(BooleanSupplier condition, int maxTicks) {
        // The condition is checked before each tick, so no tick runs when it already holds.
        for (int i = 0; i < maxTicks && !condition.getAsBoolean(); i++) server.tick();
        assertTrue(condition.getAsBoolean(), "condition not met in " + maxTicks + " ticks");
    }

    /** Moves the entity there as a plug-in or a command would, firing the teleport event, and sets its velocity. */
    public void moveTo(Entity entity, Location to, double vx, double vy, double vz) {
        Location from = entity.getLocation();
        entity.teleport(to);
        server.getPluginManager().callEvent(entity instanceof Player
                ? new PlayerTeleportEvent((Player) entity, from, to) : new EntityTeleportEvent(entity, from, to));
        entity.setVelocity(new org.bukkit.util.Vector(vx, vy, vz));
    }

    /** Moves the entity west of the EAST frame at (0, 64, z - 2.5) and walks it east until it is sent or has walked on. */
    public void walkIn(Entity entity, double z) {
        // Yaw -90 faces east (+x). The entity starts 3 blocks west of the EAST frame at x = 0, at
        // the height of its inside.
        moveTo(entity, new Location(world, -3, 65, z, -90, 0), 0.5, 0, 0);
        walk(entity);
    }

    /** Ticks until the entity is sent through a portal (its velocity turns) or has moved on for a while. */
    public void walk(Entity entity) {
        org.bukkit.util.Vector velocity = entity.getVelocity();
        // At most 16 ticks. A change of velocity is taken as the sign that the entity was sent.
        for (int i = 0; i < 16 && entity.getVelocity().equals(velocity); i++) server.tick();
    }

    public static <T extends Event> T fire(CraftServer server, T event) {
        return server.getPluginManager().callEvent(event);
    }
}

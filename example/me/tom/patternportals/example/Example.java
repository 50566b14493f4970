package me.tom.patternportals.example;

import java.io.File;

import me.tom.patternportals.portal.PortalRegistry;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_11_R1.CraftServer;
import org.bukkit.craftbukkit.v1_11_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

/**
 * Does the server's part on the stand-in in stubs/: loads PatternPortals, builds two frames of one pattern,
 * lets a player create and use the portals, then disables the plug-in.
 */
public class Example {

    public static void main(String[] args) {
        CraftServer server = new CraftServer();
        CraftWorld world = server.createWorld("world");
        Plugin plugin = server.loadPlugin(new File("target/example-plugins"));
        server.enablePlugin(plugin);

        // two vertical 5x5 frames in the plane x = 0: gold corners, stone between them
        frame(world, 0, 64, 0);
        frame(world, 0, 64, 20);

        CraftPlayer player = server.addPlayer("Steve", new Location(world, 0.5, 65, 2.5));
        // Both points are the middle column (z 2 of 0..4, z 22 of 20..24) and the lowest inside
        // row, since y 64 is the bottom of the frame.
        createPortal(server, player, new Location(world, 0.5, 65, 2.5));
        createPortal(server, player, new Location(world, 0.5, 65, 22.5));
        // Ticks until two portals sit in linked chains, counting every chain's size, but at most
        // 2000 ticks, so a portal that never forms cannot hang the run.
        for (int i = 0; i < 2000 && PortalRegistry.linked.values().stream().mapToInt(l -> l.size()).sum() < 2; i++) {
            server.tick();
        }
        System.out.println("Registered portals: " + PortalRegistry.linked.values().stream().mapToInt(l -> l.size()).sum());

        // walk east through the first portal
        player.teleport(new Location(world, -3, 65, 2.5, -90, 0));
        player.setVelocity(new Vector(0.5, 0, 0));
        // At 0.5 blocks per tick, 20 ticks cover about 10 blocks; the loop stops early once z
        // passes 10, that is, once the player has left the first frame (z 0..4) for the second (z
        // 20..24).
        for (int i = 0; i < 20 && player.getLocation().getZ() < 10; i++) {
            server.tick();
        }
        // Stops the player so it does not keep drifting after the loop.
        player.setVelocity(new Vector(0, 0, 0));
        System.out.println("Player is at " + player.getLocation().toVector() + " after the first portal");

        server.disablePlugin(plugin);
        System.out.println("Portals saved to " + new File(plugin.getDataFolder(), "portals.dat").getAbsolutePath());
    }

    /**
     * A 5x5 ring in the plane of the given x: i runs up from y and j along z. Only border cells
     * are set, which leaves a 3x3 opening.
     */
    private static void frame(CraftWorld world, int x, int y, int z) {
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                if (i == 0 || i == 4 || j == 0 || j == 4) {
                    boolean corner = (i == 0 || i == 4) && (j == 0 || j == 4);
                    world.getBlockAt(x, y + i, z + j).setType(corner ? Material.GOLD_BLOCK : Material.STONE);
                }
            }
        }
    }

    // the player steps into the frame, drops a nether star there and steps back out
    private static void createPortal(CraftServer server, CraftPlayer player, Location inside) {
        player.teleport(inside);
        player.drop(new ItemStack(Material.NETHER_STAR));
        // Pushes the player toward -x, out of the frame, so the star is left inside alone while
        // the ticks run.
        player.setVelocity(new Vector(-0.3, 0, 0));
        server.tick(10);
        player.setVelocity(new Vector(0, 0, 0));
    }
}

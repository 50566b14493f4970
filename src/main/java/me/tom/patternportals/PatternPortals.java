/*
 * Plugin entry point plus static helpers for detecting portal frames. onEnable stores the instance
 * and data folder, loads the config, registers the listener for events and as a repeating task,
 * schedules per-tick tasks, and then initializes the registry. onDisable clears currentPortal
 * metadata from every entity and saves. getUnlinkedPortal casts rays from an air block along three
 * axes, pairs two axes that hit blocks on both sides within the size limit, builds opposite frame
 * corners with mergeCoordinates, and returns the first valid frame from calculatePortalFrame.
 * getName resolves localized item names through server internals.
 */
package me.tom.patternportals;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import me.tom.patternportals.portal.Portal;
import me.tom.patternportals.portal.PortalRegistry;
import me.tom.patternportals.portal.PortalState;

import net.minecraft.server.v1_11_R1.Item;
import net.minecraft.server.v1_11_R1.LocaleI18n;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_11_R1.inventory.CraftItemStack;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class PatternPortals extends JavaPlugin {
    /**
     * Set in onEnable; getInstance returns null before that call.
     */
    private static PatternPortals instance;
    private static File folder;

    public static PatternPortals getInstance() {
        return instance;
    }

    public static File getFolder() {
        if (!folder.exists()) folder.mkdirs();
        return folder;
    }

    public static boolean isBlockAllowed(Block block) {
        // Only blocks whose state class is exactly CraftBlockState, under any versioned package,
        // pass; any subclass of it fails the match.
        if (!block.getState().getClass().getName().matches("org\\.bukkit\\.craftbukkit\\.v[0-9_R]+\\.block\\.CraftBlockState")) return false;

        Material type = block.getType();
        if (!type.isSolid()) return false;
        if (PatternPortalsConfig.getBlacklistedBlocks().contains(type)) return false;

        return true;
    }

    /**
     * The allowed set depends on orientation: UP permits slabs, portal blocks and daylight
     * detectors, while other axes permit panes and nether portal blocks. Both sets allow air, webs
     * and liquids.
     */
    public static boolean isInnerBlockAllowed(BlockFace axis, Material material) {
        if (axis == BlockFace.UP) {
            switch (material) {
                case AIR:
                case ENDER_PORTAL:
                case DAYLIGHT_DETECTOR:
                case DAYLIGHT_DETECTOR_INVERTED:
                case STEP:
                case WOOD_STEP:
                case STONE_SLAB2:
                case WEB:
                case WATER:
                case STATIONARY_WATER:
                case LAVA:
                case STATIONARY_LAVA:
                    return true;
                default:
                    return false;
            }
        } else {
            switch (material) {
                case AIR:
                case WEB:
                case WATER:
                case STATIONARY_WATER:
                case LAVA:
                case STATIONARY_LAVA:
                case PORTAL:
                case THIN_GLASS:
                case STAINED_GLASS_PANE:
                    return true;
                default:
                    return false;
            }
        }
    }

    public static boolean canTeleportTo(BlockFace axis, Block block, Player player) {
        if (player.isInsideVehicle()) {

        }
        // Both the target block and the block above it must be either a permitted inner block or
        // an allowed frame block.
        Block other = block.getRelative(BlockFace.UP);
        return (isInnerBlockAllowed(axis, block.getType()) || isBlockAllowed(block)) &&
                (isInnerBlockAllowed(axis, other.getType()) || isBlockAllowed(other));
    }

    public static Portal getUnlinkedPortal(Block center) {
        if (center.getType() != Material.AIR) return null;

        // Rays go in the positive direction along each axis. The negative sides are probed later,
        // per pair.
        BlockFace[] faces = {BlockFace.UP, BlockFace.SOUTH, BlockFace.EAST};
        int[] distances = new int[3];
        Block[] current = new Block[]{center, center, center};
        boolean[] invalid = new boolean[3];
        boolean[] finished = new boolean[3];
        int finishedCount = 0;
        int invalidCount = 0;

        // Each ray advances one block per round until it hits a non-air block (finished) or covers
        // max size in air (invalid). A block found exactly at max distance still counts as
        // finished, because the type check comes first.
        while (finishedCount + invalidCount < 3) {
            for (int i = 0; i < 3; i++) {
                if (!finished[i] && !invalid[i]) {
                    current[i] = current[i].getRelative(faces[i]);
                    distances[i]++;
                    if (current[i].getType() != Material.AIR) {
                        finished[i] = true;
                        finishedCount++;
                    } else if (distances[i] >= PatternPortalsConfig.getMaxSize()) {
                        invalid[i] = true;
                        invalidCount++;
                    }
                }
            }
        }
        // Each pair of axes spans one candidate plane: UP+SOUTH, UP+EAST or SOUTH+EAST.
        List<int[]> pairs = new ArrayList<>(Arrays.asList(new int[][]{{0, 1}, {0, 2}, {1, 2}}));
        pairs.removeIf(p -> invalid[p[0]] || invalid[p[1]] || !finished[p[0]] || !finished[p[1]]);
        if (pairs.size() == 0) return null;

        for (int[] pair : pairs) {
            Block b1p = current[pair[0]];
            Block b2p = current[pair[1]];
            Block b1n = center;
            Block b2n = center;
            BlockFace f1o = faces[pair[0]].getOppositeFace();
            BlockFace f2o = faces[pair[1]].getOppositeFace();
            // Walks from the center in the negative direction of both axes for up to maxSize
            // steps, stopping each walk at its first non-air block.
            for (int i = 0; i < PatternPortalsConfig.getMaxSize(); i++) {
                if (b1n.getType() == Material.AIR) b1n = b1n.getRelative(f1o);
                if (b2n.getType() == Material.AIR) b2n = b2n.getRelative(f2o);
            }
            if (b1n.getType() == Material.AIR || b2n.getType() == Material.AIR) continue;

            // c1 takes the positive hits and c2 the negative hits, which gives opposite corners of
            // the frame in the chosen plane.
            Block c1 = mergeCoordinates(b1p, faces[pair[0]], b2p, faces[pair[1]]);
            Block c2 = mergeCoordinates(b1n, faces[pair[0]], b2n, faces[pair[1]]);
            Portal frame = calculatePortalFrame(c1, c2, faces[pair[0]], faces[pair[1]]);

            // Pairs are tried in list order and the first valid frame is returned.
            if (frame.getState() == PortalState.VALID) {
                return frame;
            }
        }
        return null;
    }

    /**
     * Takes the face1 coordinate from block1, the face2 coordinate from block2 and the remaining
     * coordinate from block1. For example, with UP and SOUTH the x and y come from block1 and the
     * z comes from block2. The faces must be distinct positive unit axes.
     */
    private static Block mergeCoordinates(Block block1, BlockFace face1, Block block2, BlockFace face2) {
        Vector vec1 = new Vector(face1.getModX(), face1.getModY(), face1.getModZ());
        Vector vec2 = new Vector(face2.getModX(), face2.getModY(), face2.getModZ());
        Vector vec3 = new Vector(1, 1, 1).subtract(vec1.clone().add(vec2));
        Vector result = block1.getLocation().toVector().multiply(vec1)
                .add(block2.getLocation().toVector().multiply(vec2))
                .add(block1.getLocation().toVector().multiply(vec3));
        return block1.getWorld().getBlockAt(result.getBlockX(), result.getBlockY(), result.getBlockZ());
    }

    private static Portal calculatePortalFrame(Block corner1, Block corner2, BlockFace face1, BlockFace face2) {
        BlockFace face1Opposite = face1.getOppositeFace();
        BlockFace face2Opposite = face2.getOppositeFace();
        // The inner corners sit one diagonal step inside each frame corner.
        Block innerCorner1 = corner1.getRelative(face1Opposite).getRelative(face2Opposite);
        Block innerCorner2 = corner2.getRelative(face1).getRelative(face2);
        Vector vec1 = new Vector(face1.getModX(), face1.getModY(), face1.getModZ());
        Vector vec2 = new Vector(face2.getModX(), face2.getModY(), face2.getModZ());
        Vector vec3 = new Vector(1, 1, 1).subtract(vec1.clone().add(vec2));
        // Counts both end blocks along the face1 axis, so corners at y=60 and y=64 give 5.
        int width  = (int)corner1.getLocation().toVector().multiply(vec1).distance(corner2.getLocation().toVector().multiply(vec1)) + 1;
        int height = (int)corner1.getLocation().toVector().multiply(vec2).distance(corner2.getLocation().toVector().multiply(vec2)) + 1;
        // Each side holds one block fewer than its length, so the four sides walk the perimeter
        // once, going from corner1 against face1, then against face2, then back, with each corner
        // in exactly one side.
        Block[] top =    new Block[width - 1];
        Block[] right =  new Block[height - 1];
        Block[] bottom = new Block[width - 1];
        Block[] left =   new Block[height - 1];

        int i = 0;
        top[i++] = corner1;
        for (; i < top.length; i++) {
            top[i] = top[i - 1].getRelative(face1Opposite);
        }

        i = 0;
        right[i++] = top[top.length - 1].getRelative(face1Opposite);
        for (; i < right.length; i++) {
            right[i] = right[i - 1].getRelative(face2Opposite);
        }

        i = 0;
        bottom[i++] = right[right.length - 1].getRelative(face2Opposite);
        for (; i < bottom.length; i++) {
            bottom[i] = bottom[i - 1].getRelative(face1);
        }

        i = 0;
        left[i++] = bottom[bottom.length - 1].getRelative(face1);
        for (; i < left.length; i++) {
            left[i] = left[i - 1].getRelative(face2);
        }

        // The axis is the one direction the two faces leave out. For SOUTH or EAST axes face1 is
        // UP, so the swap makes height the vertical extent.
        BlockFace axis = getBlockFace(vec3);
        if (axis != BlockFace.UP) {
            int t = width;
            width = height;
            height = t;
        }

        List<Block> inner = getBlocks(innerCorner1, innerCorner2);
        return new Portal(width, height, axis, new Block[][]{top, right, bottom, left}, inner.toArray(new Block[inner.size()]));
    }

    private static List<Block> getBlocks(Block corner1, Block corner2) {
        World world = corner1.getWorld();
        // Worlds are compared by reference.
        if (world != corner2.getWorld()) throw new IllegalArgumentException("Cannot get blocks between two worlds.");

        int nx = Math.min(corner1.getX(), corner2.getX());
        int ny = Math.min(corner1.getY(), corner2.getY());
        int nz = Math.min(corner1.getZ(), corner2.getZ());
        int px = Math.max(corner1.getX(), corner2.getX());
        int py = Math.max(corner1.getY(), corner2.getY());
        int pz = Math.max(corner1.getZ(), corner2.getZ());

        List<Block> result = new ArrayList<>();
        for (int x = nx; x <= px; x++) {
            for (int y = ny; y <= py; y++) {
                for (int z = nz; z <= pz; z++) {
                    result.add(world.getBlockAt(x, y, z));
                }
            }
        }
        return result;
    }

    public static BlockFace getBlockFace(Vector vector) {
        for (BlockFace face : BlockFace.values()) {
            // Returns the first face in enum order whose offsets equal the vector's block
            // coordinates, or null if none match.
            if (face.getModX() == vector.getBlockX() && face.getModY() == vector.getBlockY() && face.getModZ() == vector.getBlockZ()) {
                return face;
            }
        }
        return null;
    }

    public static String getName(BlockData data) {
        return getName(new ItemStack(data.type, 1, data.data));
    }

    public static String getName(ItemStack item) {
        Item nmsItem = Item.getById(item.getTypeId());

        // Falls back to the material enum name when the id has no server item or the server item
        // gives no key.
        if (nmsItem == null) return item.getType().name();
        String localeString = nmsItem.a(CraftItemStack.asNMSCopy(item));
        if (localeString == null) return item.getType().name();

        // Looks up the key with ".name" appended in the server's translation table.
        return LocaleI18n.get(localeString + ".name");
    }

    @Override
    public void onEnable() {
        instance = this;
        folder = getDataFolder();
        PatternPortalsConfig.init();
        PatternPortalsListener listener = new PatternPortalsListener();
        Bukkit.getPluginManager().registerEvents(listener, this);
        int triggerDetectionRate = PatternPortalsConfig.getTriggerDetectionRate();
        // The listener's first run comes after one full period, and then one follows every period.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, listener, triggerDetectionRate, triggerDetectionRate);
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new AnimationHandler(), 1, 1);
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Test(), 1, 1);
        PortalRegistry.init();
    }

    @Override
    public void onDisable() {
        for (World world : Bukkit.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                entity.removeMetadata("currentPortal", this);
            }
        }
        // The registry and the config are saved in separate try blocks, so a registry failure does
        // not skip saving the config.
        save();
    }

    public static void save() {
        try {
            PortalRegistry.save();
        } catch (IOException e) {
            instance.getLogger().log(Level.SEVERE, "Error while saving portals.");
            e.printStackTrace();
        }

        try {
            PatternPortalsConfig.save();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

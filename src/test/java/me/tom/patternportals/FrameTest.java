/*
 * Checks how the plug-in recognises a portal frame around a block, which state it gives a frame
 * that breaks a rule, and how pattern codes compare frames. Each test starts the harness server
 * and builds frames with the harness's frame helper at offsets of 20 blocks, so no two frames
 * touch. Portals are looked up with PatternPortals.getUnlinkedPortal from a block inside them. A
 * returned Portal re-reads the world on each getState call, so the tests change blocks and the
 * config between checks on the same object.
 */
package me.tom.patternportals;

import me.tom.patternportals.portal.Portal;
import me.tom.patternportals.portal.PortalCode;
import me.tom.patternportals.portal.PortalState;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

class FrameTest extends ServerHarness {

    /**
     * Builds a 5x5 frame with its lowest corner at (x, y, z) and returns the unlinked portal found
     * from its centre block, or null where no portal is recognised.
     */
    private Portal portal(int x, int y, int z, BlockFace axis, Material... pattern) {
        frame(x, y, z, axis, 5, pattern);
        return PatternPortals.getUnlinkedPortal(center(x, y, z, axis).getBlock());
    }

    @Test
    void rightClickWithNetherStarDescribesTheFrame() throws Exception {
        start();
        // Across EAST the frame stands in the x = 0 plane over z 0..4 and y 64..68, so (0, 64, 2)
        // is the middle of its bottom side, a stone block of the GOLD pattern.
        frame(0, 64, 0, BlockFace.EAST, 5, GOLD);
        Block floor = world.getBlockAt(0, 64, 2);
        // A stone right-click, a nether-star left-click and a nether-star click on the DOWN face
        // must all stay silent; only the star right-click on the UP face describes the frame.
        fire(server, new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, new ItemStack(STONE), floor, BlockFace.UP));
        fire(server, new PlayerInteractEvent(player, Action.LEFT_CLICK_BLOCK, new ItemStack(NETHER_STAR), floor, BlockFace.UP));
        fire(server, new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, new ItemStack(NETHER_STAR), floor, BlockFace.DOWN));
        assertTrue(player.messages.isEmpty());
        fire(server, new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, new ItemStack(NETHER_STAR), floor, BlockFace.UP));
        String text = player.messages.get(0);
        // Size 3D of 1, 3, 3 matches the 3x3 inside of an EAST frame, one block thick along x.
        assertTrue(text.contains("Size:  5 * 5") && text.contains("Size 3D:  1.0,3.0,3.0") && text.contains("Axis:  EAST")
                && text.contains("State: VALID") && text.contains("41:0"), text);
    }

    @Test
    void framesAreFoundAcrossEachAxis() throws Exception {
        start();
        assertEquals(BlockFace.UP, portal(0, 64, 0, BlockFace.UP, GOLD).axis);
        assertEquals(BlockFace.EAST, portal(20, 64, 0, BlockFace.EAST, GOLD).axis);
        assertEquals(BlockFace.SOUTH, portal(40, 64, 0, BlockFace.SOUTH, GOLD).axis);
        // A frame 5 wide and 7 high: across EAST the height runs along y (64..70), so (60, 66, 2)
        // lies inside it.
        frame(60, 64, 0, BlockFace.EAST, 5, 7, GOLD);
        Portal tall = PatternPortals.getUnlinkedPortal(world.getBlockAt(60, 66, 2));
        assertEquals(5, tall.width);
        assertEquals(7, tall.height);
        // (60, 65, 2) is in the bottom row of the inside.
        world.getBlockAt(60, 65, 2).setType(RAILS);
        assertEquals(PortalState.VALID, tall.getState(), "rails inside are left alone");
        assertNull(PatternPortals.getUnlinkedPortal(world.getBlockAt(80, 66, 2)), "no frame around");
    }

    @Test
    void eachBrokenRuleGivesItsState() throws Exception {
        start();
        Portal p = portal(0, 64, 0, BlockFace.EAST, GOLD);
        assertEquals(PortalState.VALID, p.getState());
        // (0, 66, 4) is the middle of the frame's z = 4 side, built as stone; a diamond block
        // there breaks the repeated pattern.
        world.getBlockAt(0, 66, 4).setType(DIAMOND_BLOCK);
        assertEquals(PortalState.NO_PATTERN, p.getState());
        world.getBlockAt(0, 66, 4).setType(CHEST);
        assertEquals(PortalState.INVALID_BLOCK_TYPE, p.getState(), "tile entity");
        world.getBlockAt(0, 66, 4).setType(TORCH);
        assertEquals(PortalState.INVALID_BLOCK_TYPE, p.getState(), "not solid");
        world.getBlockAt(0, 66, 4).setType(STONE);
        // This is the centre of the inside; a solid block there makes the inside no longer
        // uniform.
        world.getBlockAt(0, 66, 2).setType(STONE);
        assertEquals(PortalState.INCONSISTENT_INNER_BLOCK, p.getState());
        world.getBlockAt(0, 66, 2).setType(AIR);
        // Rebuilding the same frame entirely of stone leaves no pattern to read.
        frame(0, 64, 0, BlockFace.EAST, 5, STONE);
        assertEquals(PortalState.ALL_SAME, p.getState());
        frame(0, 64, 0, BlockFace.EAST, 5, GOLD);
        // A second gold frame at x = 1 lies flush against the first.
        frame(1, 64, 0, BlockFace.EAST, 5, GOLD);
        assertEquals(PortalState.DUPLICATE_TOUCHING_FRAME, p.getState());

        // Across UP the frame's centre is (22, 64, 2); registering with a ghast tear must not
        // place a nether portal in a flat frame.
        Portal up = register(20, 64, 0, BlockFace.UP, GOLD, new ItemStack(GHAST_TEAR));
        assertEquals(AIR, world.getBlockAt(22, 64, 2).getType(), "no nether portal lying flat");
        for (Block b : up.inside) b.setType(PORTAL);
        assertEquals(PortalState.INVALID_INNER_BLOCK, up.getState());

        frame(40, 64, 0, BlockFace.EAST, 5, 7, GOLD);
        Portal tall = PatternPortals.getUnlinkedPortal(world.getBlockAt(40, 66, 2));
        Portal q = portal(60, 64, 0, BlockFace.EAST, GOLD);
        // Each enable rewrites config.yml with only these lines, so earlier settings are dropped.
        // The 5x7 frame is reported as inconsistent in size rather than too big, while the 5x5 one
        // exceeds the max size of 4.
        enable("portals:", "  strict-patterns: true", "  max-size: 4", "blacklist:", "  worlds: [nether]");
        assertEquals(PortalState.INCONSISTENT_SIZE, tall.getState());
        assertEquals(PortalState.TOO_BIG, q.getState());
        enable("blacklist:", "  worlds: [world]", "  blocks: [GOLD_BLOCK]");
        assertEquals(PortalState.INVALID_WORLD, q.getState());
        // With gold blocks blacklisted, no portal is recognised at all.
        assertNull(portal(80, 64, 0, BlockFace.EAST, GOLD), "blacklisted block");
        enable("portals:", "  prevent-all-same: false");
        assertNotNull(portal(100, 64, 0, BlockFace.EAST, STONE));
    }

    @Test
    void patternsMatchRotatedMirroredAndMerged() throws Exception {
        start();
        // Each side reads gold, stone, diamond, diamond from its corner.
        PortalCode code = portal(0, 64, 0, BlockFace.EAST, GOLD_BLOCK, STONE, DIAMOND_BLOCK, DIAMOND_BLOCK).getCode();
        // Same pattern, built across UP.
        PortalCode rotated = portal(20, 64, 0, BlockFace.UP, GOLD_BLOCK, STONE, DIAMOND_BLOCK, DIAMOND_BLOCK).getCode();
        // Diamond comes before stone here, so the runs are read in the other order.
        PortalCode mirrored = portal(40, 64, 0, BlockFace.SOUTH, GOLD_BLOCK, DIAMOND_BLOCK, STONE, STONE).getCode();
        // Only the lengths of the runs differ.
        PortalCode merged = portal(60, 64, 0, BlockFace.EAST, GOLD_BLOCK, STONE, STONE, DIAMOND_BLOCK).getCode();
        // Four runs (gold, diamond, stone, diamond), which must not match.
        PortalCode other = portal(80, 64, 0, BlockFace.EAST, GOLD_BLOCK, DIAMOND_BLOCK, STONE, DIAMOND_BLOCK).getCode();
        assertEquals(code, rotated);
        assertEquals(code, mirrored);
        // Equal codes must also hash alike.
        assertEquals(code.hashCode(), mirrored.hashCode());
        assertEquals(code, merged);
        assertNotEquals(code, other);
        // One entry per run of the code, with colour codes between them.
        assertEquals("§741:0, §f57:0, §71:0§f", code.toString());

        // With strict patterns, the same two frames that matched as merged now give different
        // codes.
        enable("portals:", "  strict-patterns: true");
        assertNotEquals(portal(0, 64, 0, BlockFace.EAST, GOLD_BLOCK, STONE, DIAMOND_BLOCK, DIAMOND_BLOCK).getCode(),
                portal(60, 64, 0, BlockFace.EAST, GOLD_BLOCK, STONE, STONE, DIAMOND_BLOCK).getCode());
    }

    @Test
    void namesComeFromTheServersEnglishNames() throws Exception {
        start();
        assertEquals("Nether Star", PatternPortals.getName(new ItemStack(NETHER_STAR)));
        assertEquals("Block of Gold", PatternPortals.getName(new BlockData(GOLD_BLOCK, 0)));
        assertEquals("§7Block of Gold, §fStone§f", portal(0, 64, 0, BlockFace.EAST, GOLD).getCode().toFancyString());
    }
}

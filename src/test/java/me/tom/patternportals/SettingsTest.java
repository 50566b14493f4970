/*
 * Checks loading of config.yml and how out-of-range or mistyped values are clamped or replaced. It
 * also covers the trigger item settings, the tasks scheduled on enable and the files saved on
 * disable. A handler on the "PatternPortals" logger gathers the message text of each record, so
 * the tests can match the config error lines. Each harness enable writes a fresh config.yml
 * holding only the given lines, so a later enable drops every earlier setting.
 */
package me.tom.patternportals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.tom.patternportals.portal.Portal;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SettingsTest extends ServerHarness {
    private final Logger logger = Logger.getLogger("PatternPortals");
    private final List<String> log = new ArrayList<>();
    private final Handler handler = new Handler() {
        // Only the raw message is kept, unformatted, which is what the assertions compare against.
        public void publish(LogRecord record) { log.add(record.getMessage()); }
        public void flush() { }
        public void close() { }
    };

    @BeforeEach
    void listen() { logger.addHandler(handler); }

    /**
     * Logger.getLogger hands out one logger per name for the whole JVM, so without removal the
     * handlers of finished tests would keep collecting.
     */
    @AfterEach
    void stopListening() { logger.removeHandler(handler); }

    @Test
    void enableSchedulesTheTasksAndDisableSaves() throws Exception {
        start("trigger:", "  detection-rate: 10");
        frame(0, 64, 0, BlockFace.EAST, 5, GOLD);
        // Dropped one block below the centre, at y 65.5 against the centre's 66.5.
        Item star = drop(center(0, 64, 0, BlockFace.EAST).add(0, -1, 0), new ItemStack(Material.NETHER_STAR));
        // With a detection rate of 10 the star is not picked up in the first nine ticks, and is on
        // the tenth.
        server.tick(9);
        assertFalse(star.hasMetadata("portalAnimation"));
        server.tick();
        assertTrue(star.hasMetadata("portalAnimation"), "trigger detection every 10 ticks");
        server.tick(2);
        // Two ticks later the star has risen 0.3 blocks toward the centre.
        assertEquals(65.8, star.getLocation().getY(), 1e-6, "the animation draws it to the centre");

        Portal portal = create(0, 64, 20, BlockFace.EAST, GOLD);
        create(0, 64, 40, BlockFace.EAST, GOLD);
        // The player is placed in front of the portal at z = 20, walking east; within 8 ticks the
        // registry task has sent and marked it.
        moveTo(player, new Location(world, -3, 65, 22.5, -90, 0), 0.5, 0, 0);
        server.tick(8);
        assertTrue(player.hasMetadata("currentPortal"), "registry task teleported the player");
        // Disabling clears that mark and writes portals.dat, and config.yml is present with
        // content.
        server.disablePlugin(plugin);
        assertFalse(player.hasMetadata("currentPortal"));
        assertTrue(new File(plugin.getDataFolder(), "portals.dat").length() > 0);
        assertTrue(new File(plugin.getDataFolder(), "config.yml").length() > 0);
        assertNotNull(portal);
    }

    @Test
    void outOfRangeValuesAreClampedAndWrongTypesFallBack() throws Exception {
        start("portals:", "  max-size: 100", "  entity-detection-rate: 0", "  allow-by-default: 'no'",
                "trigger:", "  detection-rate: 20", "  item: NOPE",
                "animation:", "  explosion-multiplier: 5.0", "  volume-multiplier: -1.0", "  lightning-particle: FLAME",
                "modifiers:", "  max: -3", "  potion-length-multiplier: 1");
        // 100 is above the limit, so it is clamped to 64 and the clamp is logged.
        assertEquals(64, PatternPortalsConfig.getMaxSize());
        // A rate of 0 comes out as 1.
        assertEquals(1, PatternPortalsConfig.getEntityDetectionRate());
        // Set to 20, the trigger detection rate comes out as 10.
        assertEquals(10, PatternPortalsConfig.getTriggerDetectionRate());
        // Explosion 5.0 becomes 2, volume -1 becomes 0, and a max of -3 becomes 0.
        assertEquals(2f, PatternPortalsConfig.getExplosionMultiplier());
        assertEquals(0f, PatternPortalsConfig.getVolumeMultiplier());
        assertEquals(0, PatternPortalsConfig.getMaxModifiers());
        // Written as the integer 1, not a Double, so it is rejected with an error and 1f is used.
        assertEquals(1f, PatternPortalsConfig.getPotionLengthMultiplier());
        // The quoted 'no' is a string, not a Boolean, so the setting falls back to true and an
        // error is logged.
        assertTrue(PatternPortalsConfig.isAllowByDefault());
        assertEquals(Particle.FLAME, PatternPortalsConfig.getLightningParticle());
        // NOPE names no item, so the trigger falls back to a nether star.
        assertEquals(Material.NETHER_STAR, PatternPortalsConfig.getTriggerItem().getType());
        assertTrue(log.contains("Error in config: Property \"portals.allow-by-default\" must be a Boolean"), log.toString());
        assertTrue(log.contains("Error in config: Property \"modifiers.potion-length-multiplier\" must be a Double"));
        assertTrue(log.contains("Error in config: No such item for property \"trigger.item\""));
        assertTrue(log.contains("Error in config: \"portals.max-size\" cannot be greater than 64, defaulting to 64."));

        // Lower and upper bounds: max-size 1 becomes 3, explosion 0 becomes 0.01, detection rate
        // -1 becomes 1, and volume and potion multipliers above 2 become 2.
        enable("portals:", "  max-size: 1", "animation:", "  explosion-multiplier: 0.0", "  volume-multiplier: 3.0",
                "modifiers:", "  potion-length-multiplier: 5.0", "trigger:", "  detection-rate: -1");
        assertEquals(3, PatternPortalsConfig.getMaxSize());
        assertEquals(0.01f, PatternPortalsConfig.getExplosionMultiplier());
        assertEquals(2f, PatternPortalsConfig.getVolumeMultiplier());
        assertEquals(2f, PatternPortalsConfig.getPotionLengthMultiplier());
        assertEquals(1, PatternPortalsConfig.getTriggerDetectionRate());
    }

    @Test
    void triggerItemAndStrictItemDecideWhatTriggers() throws Exception {
        start("trigger:", "  item: BLAZE_ROD");
        frame(0, 64, 0, BlockFace.EAST, 5, GOLD);
        Item star = drop(center(0, 64, 0, BlockFace.EAST), new ItemStack(Material.NETHER_STAR));
        Item rods = drop(center(0, 64, 0, BlockFace.EAST), new ItemStack(Material.BLAZE_ROD, 2));
        server.tick(10);
        // A stack of two blaze rods does not trigger, nor does the nether star once another item
        // is configured.
        assertFalse(star.hasMetadata("portalAnimation") || rods.hasMetadata("portalAnimation"));
        Item rod = drop(center(0, 64, 0, BlockFace.EAST), new ItemStack(Material.BLAZE_ROD));
        server.tick(10);
        // A single blaze rod does.
        assertTrue(rod.hasMetadata("portalAnimation"));

        // The strict item is given as a JSON-style item string; only a nether star whose display
        // name is Key matches it.
        enable("trigger:", "  strict-item: '{id:\"minecraft:nether_star\",Count:1b,tag:{display:{Name:\"Key\"}}}'");
        ItemStack key = new ItemStack(Material.NETHER_STAR);
        ItemMeta meta = key.getItemMeta();
        meta.setDisplayName("Key");
        key.setItemMeta(meta);
        assertTrue(PatternPortalsConfig.isStrictTrigger());
        assertTrue(PatternPortalsConfig.isValidTriggerItem(key));
        assertFalse(PatternPortalsConfig.isValidTriggerItem(new ItemStack(Material.NETHER_STAR)));

        // An unparsable string makes the trigger non-strict and logs the fallback.
        enable("trigger:", "  strict-item: '{id:'");
        assertFalse(PatternPortalsConfig.isStrictTrigger());
        assertTrue(log.contains("Error in config: Invalid JSON for \"trigger.strict-item\" defaulting to non-strict item"));
    }
}

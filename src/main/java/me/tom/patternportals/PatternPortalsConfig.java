/*
 * Loads the plugin's configuration once into static fields and hands it out through static getters
 * for the rest of the plugin. init reads each key through getOrDefault, which falls back to the
 * bundled default value and logs a warning when a key is missing or has the wrong type. It then
 * clamps numeric values into fixed ranges. The getters return whatever init stored, so init must
 * run before any of them; until then the fields hold Java defaults (null, false or zero). save
 * only copies the bundled config.yml into the data folder when no file is there yet.
 */
package me.tom.patternportals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.logging.Level;

import me.tom.patternportals.modifier.ModifierType;

import net.minecraft.server.v1_11_R1.MojangsonParser;
import net.minecraft.server.v1_11_R1.NBTTagCompound;

import org.apache.commons.io.IOUtils;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.v1_11_R1.inventory.CraftItemStack;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

/**
 * A static class holding easy access parameters for the PatternPortals configuration
 */
public final class PatternPortalsConfig {

    /**
     * Live plugin configuration. A non-null value also marks that init has already run, which
     * makes later init calls do nothing.
     */
    private static FileConfiguration config;

    private static boolean allowByDefault;
    /**
     * Filled by init from a list of material names. Names it does not recognise are dropped, so
     * the set may be empty.
     */
    private static Set<Material> blacklistedBlocks;
    /**
     * Filled the same way from entity names. Unknown names are dropped silently.
     */
    private static Set<EntityType> blacklistedEntities;
    /**
     * World names are kept exactly as written in the config.
     */
    private static Set<String> blacklistedWorlds;
    private static boolean preventAllSame;

    private static ItemStack triggerItem; // The format for the item that triggers an animation
    private static boolean strictTrigger; // Whether to use the trigger item's custom NBT data for comparisons
    /**
     * Negative values become 1, and a configured zero is kept.
     */
    private static int triggerDetectionRate; // Detection rate of the trigger item, capped at 10

    private static boolean returnTrigger; // Whether to return the trigger item if the portal is broken
    private static boolean returnModifiers; // Whether to return all the placed modifiers if the portal is broken
    private static boolean invalidAnimationExplode; // Whether to explode if the trigger item animation finishes and the portal was modified

    /**
     * Values at or below 0.01 are raised to 0.01.
     */
    private static float explosionMultiplier; // Explosion strength multiplier, capped at 2
    private static Particle lightningParticle; // What particle to show when lightning is simulated
    private static float volumeMultiplier; // How much sound to make when the animation is finished, 0 is silence, 2 is double

    private static boolean betweenWorlds; // Whether to allow portals to be linked between different worlds
    /**
     * Keyed by world name, and each value is the set of worlds that key may not link to.
     * canWorldsLink checks the pair in both directions.
     */
    private static HashMap<String, Set<String>> unlinkableWorlds; // A pair of worlds that cannot form a link
    private static boolean strictPatterns; // Whether to validate that the block material of each pattern block is equal

    private static int maxModifiers;
    private static float potionLengthMultiplier;
    /**
     * Clamped by init to the range 3..64.
     */
    private static int maxSize;
    /**
     * Clamped by init to the range 1..20.
     */
    private static int entityDetectionRate;
    /**
     * After init this holds one entry per ModifierType. Types without a boolean key map to true.
     */
    private static HashMap<ModifierType, Boolean> modifiersEnabled;

    private PatternPortalsConfig() {
    }

    /**
     * Initializes the PatternPortals configuration from the plugin's configuration file<br>
     * If the file does not exist or contains no settings, default values will be inserted
     */
    public static void init() {
        // A second call keeps the values from the first load instead of reading the file again.
        if (config != null) return;
        PatternPortals plugin = PatternPortals.getInstance();
        config = plugin.getConfig();
        config.options().copyDefaults(true);

        allowByDefault = getOrDefault("portals.allow-by-default", ConfigurationSection::isBoolean, ConfigurationSection::getBoolean);
        betweenWorlds = getOrDefault("portals.allow-between-worlds", ConfigurationSection::isBoolean, ConfigurationSection::getBoolean);
        strictPatterns = getOrDefault("portals.strict-patterns", ConfigurationSection::isBoolean, ConfigurationSection::getBoolean);
        maxSize = getOrDefault("portals.max-size", ConfigurationSection::isInt, ConfigurationSection::getInt);
        // Example: a configured 2 becomes 3 and 100 becomes 64. A non-integer value never reaches
        // this check, because getOrDefault has already substituted the default.
        if (maxSize <= 2) {
            maxSize = 3;
            logConfigError("\"portals.max-size\" must be greater than 2, defaulting to 3.");
        }
        if (maxSize > 64) {
            maxSize = 64;
            logConfigError("\"portals.max-size\" cannot be greater than 64, defaulting to 64.");
        }
        preventAllSame = getOrDefault("portals.prevent-all-same", ConfigurationSection::isBoolean, ConfigurationSection::getBoolean);
        entityDetectionRate = getOrDefault("portals.entity-detection-rate", ConfigurationSection::isInt, ConfigurationSection::getInt);
        if (entityDetectionRate <= 0) {
            entityDetectionRate = 1;
            logConfigError("\"portals.entity-detection-rate\" must be greater than 0, defaulting to 1.");
        }
        if (entityDetectionRate > 20) {
            entityDetectionRate = 20;
            logConfigError("\"portals.entity-detection-rate\" cannot be greater than 20, defaulting to 20.");
        }

        List<String> blacklistedBlockNames = getOrDefault("blacklist.blocks", ConfigurationSection::isList, ConfigurationSection::getStringList);
        blacklistedBlocks = new HashSet<>();
        // Material.getMaterial returns null for names it does not know, such as a misspelt or
        // lower-case name. Those entries are skipped without a warning.
        for (String name : blacklistedBlockNames) {
            Material material = Material.getMaterial(name);
            if (material != null) blacklistedBlocks.add(material);
        }
        List<String> blacklistedEntityNames = getOrDefault("blacklist.entities", ConfigurationSection::isList, ConfigurationSection::getStringList);
        blacklistedEntities = new HashSet<>();
        // EntityType.fromName returns null for unknown names, and those entries are skipped
        // without a warning.
        for (String name : blacklistedEntityNames) {
            EntityType type = EntityType.fromName(name);
            if (type != null) blacklistedEntities.add(type);
        }
        // Nothing here checks that a listed world actually exists.
        blacklistedWorlds = new HashSet<>(getOrDefault("blacklist.worlds", ConfigurationSection::isList, ConfigurationSection::getStringList));

        // The strict item is only tried when the key is present and non-empty. Otherwise, or when
        // parsing fails, strictTrigger stays false and the plain item name below is used.
        if (config.isSet("trigger.strict-item")) {
            String itemJSON = getOrDefault("trigger.strict-item", ConfigurationSection::isString, ConfigurationSection::getString);
            if (!itemJSON.isEmpty()) {
                try {
                    // The string is Mojangson, Minecraft's NBT text form. It is turned into a
                    // server item stack and wrapped with asCraftMirror, so triggerItem carries the
                    // full NBT for isSimilar comparisons.
                    NBTTagCompound tag = MojangsonParser.parse(itemJSON);
                    net.minecraft.server.v1_11_R1.ItemStack nmsItem = new net.minecraft.server.v1_11_R1.ItemStack(tag);
                    triggerItem = CraftItemStack.asCraftMirror(nmsItem);
                    strictTrigger = true;
                } catch (Exception e) {
                    logConfigError("Invalid JSON for \"trigger.strict-item\" defaulting to non-strict item");
                    e.printStackTrace();
                }
            }
        }
        if (!strictTrigger) {
            String itemName = getOrDefault("trigger.item", ConfigurationSection::isString, ConfigurationSection::getString);
            Material material = Material.getMaterial(itemName);
            // An unknown name falls back to the trigger.item value in the bundled defaults.
            if (material == null) {
                logConfigError("No such item for property \"trigger.item\"");
                material = Material.getMaterial(config.getDefaults().getString("trigger.item"));
            }
            triggerItem = new ItemStack(material);
        }
        triggerDetectionRate = getOrDefault("trigger.detection-rate", ConfigurationSection::isInt, ConfigurationSection::getInt);
        // Only negative values are corrected, and they go to 1 rather than 0. A configured 0
        // passes both checks, and 15 becomes 10.
        if (triggerDetectionRate < 0) {
            triggerDetectionRate = 1;
            logConfigError("\"trigger.detection-rate\" must not be negative, defaulting to 1.");
        }
        if (triggerDetectionRate > 10) {
            triggerDetectionRate = 10;
            logConfigError("\"trigger.detection-rate\" cannot be greater than 10, defaulting to 10.");
        }

        returnTrigger = getOrDefault("on-break.return-trigger-item", ConfigurationSection::isBoolean, ConfigurationSection::getBoolean);
        returnModifiers = getOrDefault("on-break.return-modifiers", ConfigurationSection::isBoolean, ConfigurationSection::getBoolean);
        invalidAnimationExplode = getOrDefault("animation.explode-if-invalid", ConfigurationSection::isBoolean, ConfigurationSection::getBoolean);

        // getOrDefault returns a boxed Double here. The (double) cast unboxes it so it can then be
        // narrowed to float.
        explosionMultiplier = (float) (double) getOrDefault("animation.explosion-multiplier", ConfigurationSection::isDouble, ConfigurationSection::getDouble);
        // Example: 0 or -1 becomes 0.01, 3.5 becomes 2, and 1.5 is kept.
        if (explosionMultiplier <= 0.01) {
            explosionMultiplier = 0.01f;
            logConfigError("\"animation.explosion-multiplier\" must be greater than 0.01, defaulting to 0.01.");
        }
        if (explosionMultiplier > 2) {
            explosionMultiplier = 2;
            logConfigError("\"animation.explosion-multiplier\" cannot be greater than 2, defaulting to 2.");
        }
        String particleName = getOrDefault("animation.lightning-particle", ConfigurationSection::isString, ConfigurationSection::getString);
        try {
            // valueOf needs the exact enum constant name. On an unknown name the exception is
            // caught and a warning logged, and lightningParticle keeps its previous value, which
            // is null on the first run.
            lightningParticle = Particle.valueOf(particleName);
        } catch (IllegalArgumentException e) {
            logConfigError("No such particle for property \"animation-lightning-particle\"");
            e.printStackTrace();
        }
        volumeMultiplier = (float) (double) getOrDefault("animation.volume-multiplier", ConfigurationSection::isDouble, ConfigurationSection::getDouble);
        // Range 0..2: -0.5 becomes 0, which means silence, and 3 becomes 2.
        if (volumeMultiplier < 0) {
            volumeMultiplier = 0;
            logConfigError("\"animation.volume-multiplier\" must not be negative, defaulting to 0.");
        }
        if (volumeMultiplier > 2) {
            volumeMultiplier = 2;
            logConfigError("\"animation.volume-multiplier\" cannot be greater than 2, defaulting to 2.");
        }

        maxModifiers = getOrDefault("modifiers.max", ConfigurationSection::isInt, ConfigurationSection::getInt);
        // Only a lower bound is enforced, so any non-negative count is kept.
        if (maxModifiers < 0) {
            maxModifiers = 0;
            logConfigError("\"modifiers.max\" must not be negative, defaulting to 0.");
        }
        potionLengthMultiplier = (float) (double) getOrDefault("modifiers.potion-length-multiplier", ConfigurationSection::isDouble, ConfigurationSection::getDouble);
        // Range 0..2: -1 becomes 0 and 2.5 becomes 2.
        if (potionLengthMultiplier < 0) {
            potionLengthMultiplier = 0;
            logConfigError("\"modifiers.potion-length-multiplier\" must not be negative, defaulting to 0.");
        }
        if (potionLengthMultiplier > 2) {
            potionLengthMultiplier = 2;
            logConfigError("\"modifiers.potion-length-multiplier\" cannot be greater than 2, defaulting to 2.");
        }

        unlinkableWorlds = new HashMap<>();
        // Expected shape: each child key is a world name and its value is a list of world names.
        // Entries whose value is not a list are skipped.
        if (config.isSet("blacklist.unlinkable-worlds") && config.isConfigurationSection("blacklist.unlinkable-worlds")) {
            ConfigurationSection section = config.getConfigurationSection("blacklist.unlinkable-worlds");
            // getValues(false) returns only the direct children, so each entry is one world's
            // list.
            Map<String, Object> values = new HashMap<>(section.getValues(false));
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                // Each list is copied into a HashSet, so duplicate names collapse and lookups in
                // canWorldsLink do not scan a list.
                if (entry.getValue() instanceof List)
                    unlinkableWorlds.put(entry.getKey(), new HashSet<>((List<String>) entry.getValue()));
            }
        }

        modifiersEnabled = new HashMap<>();
        for (ModifierType type : ModifierType.values()) {
            // The key is derived from the enum name by lower-casing it and turning underscores
            // into hyphens. ADMIN reads modifiers.enabled.admin, and a constant A_B would read
            // modifiers.enabled.a-b.
            String configName = "modifiers.enabled." + type.name().toLowerCase().replace("_", "-");
            // A missing or non-boolean value enables the type. Unlike getOrDefault, this logs
            // nothing.
            if (config.isSet(configName) && config.isBoolean(configName))
                modifiersEnabled.put(type, config.getBoolean(configName));
            else modifiersEnabled.put(type, true);
        }
    }

    /**
     * @return The global plugin configuration
     */
    public static FileConfiguration get() {
        return config;
    }

    /**
     * Writes the bundled default config file to disk if it does not exist yet
     */
    public static void save() throws IOException {
        // The file is only written when absent, so an existing config.yml is never overwritten.
        File file = new File(PatternPortals.getInstance().getDataFolder(), "config.yml");
        if (!file.exists()) {
            InputStream stream = PatternPortals.getInstance().getResource("config.yml");
            // try-with-resources closes the output file even if the copy throws.
            try (FileOutputStream out = new FileOutputStream(file)) {
                IOUtils.copy(stream, out);
            }
        }
    }

    // Convenience method for getting config properties, if the property does not exist or is the wrong type,
    // the default value will be used instead and a warning will be logged
    private static <T> T getOrDefault(String key, BiFunction<Configuration, String, Boolean> checker, BiFunction<Configuration, String, T> getter) {
        // checker and getter are method references such as ConfigurationSection::isBoolean and
        // ::getBoolean. They are applied first to the live config and, on failure, to its
        // defaults. Example: portals.max-size set to "big" fails isInt, so the default integer is
        // returned and the log reads Property "portals.max-size" must be a Integer.
        if (!checker.apply(config, key)) {
            T value = getter.apply(config.getDefaults(), key);
            logConfigError("Property \"" + key + "\" must be a " + value.getClass().getSimpleName());
            return value;
        } else {
            return getter.apply(config, key);
        }
    }

    private static void logConfigError(String error) {
        PatternPortals.getInstance().getLogger().log(Level.WARNING, "Error in config: " + error);
    }

    /**
     * Checks whether the given {@link ItemStack} can trigger the PatternPortals animation,
     * this is based on the configured item settings
     *
     * @param item The item to check for
     * @return Whether the item can trigger the animation
     */
    public static boolean isValidTriggerItem(ItemStack item) {
        if (item == null) return false;
        // Strict mode defers to isSimilar, which compares type, durability and item meta but not
        // stack size.
        if (strictTrigger) return item.isSimilar(triggerItem);
        // Non-strict mode ignores item meta but requires a stack of exactly one. Dropping two
        // matching items as a single stack therefore does not count as a trigger.
        return item.getType() == triggerItem.getType()
                && item.getDurability() == triggerItem.getDurability()
                && item.getAmount() == 1;
    }

    public static boolean isAllowByDefault() {
        return allowByDefault;
    }

    public static Set<Material> getBlacklistedBlocks() {
        return blacklistedBlocks;
    }

    public static Set<EntityType> getBlacklistedEntities() {
        return blacklistedEntities;
    }

    public static Set<String> getBlacklistedWorlds() {
        return blacklistedWorlds;
    }

    public static boolean shouldPreventAllSame() {
        return preventAllSame;
    }

    public static ItemStack getTriggerItem() {
        return triggerItem;
    }

    public static boolean isStrictTrigger() {
        return strictTrigger;
    }

    public static int getTriggerDetectionRate() {
        return triggerDetectionRate;
    }

    public static boolean isReturnTrigger() {
        return returnTrigger;
    }

    public static boolean isReturnModifiers() {
        return returnModifiers;
    }

    public static boolean shouldInvalidAnimationExplode() {
        return invalidAnimationExplode;
    }

    public static float getExplosionMultiplier() {
        return explosionMultiplier;
    }

    public static Particle getLightningParticle() {
        return lightningParticle;
    }

    public static float getVolumeMultiplier() {
        return volumeMultiplier;
    }

    public static boolean allowBetweenWorlds() {
        return betweenWorlds;
    }

    public static boolean isStrictPatterns() {
        return strictPatterns;
    }

    public static int getMaxModifiers() {
        return maxModifiers;
    }

    public static HashMap<String, Set<String>> getUnlinkableWorlds() {
        return unlinkableWorlds;
    }

    public static boolean canWorldsLink(String world1, String world2) {
        // Both directions are checked, so listing a pair under either world blocks it. With
        // {world: [world_nether]}, canWorldsLink("world_nether", "world") is false. Worlds with no
        // entry link freely.
        return !((unlinkableWorlds.containsKey(world1) && unlinkableWorlds.get(world1).contains(world2)) ||
                (unlinkableWorlds.containsKey(world2) && unlinkableWorlds.get(world2).contains(world1)));
    }

    public static int getMaxSize() {
        return maxSize;
    }

    public static float getPotionLengthMultiplier() {
        return potionLengthMultiplier;
    }

    public static int getEntityDetectionRate() {
        return entityDetectionRate;
    }

    public static boolean isModifierEnabled(ModifierType type) {
        // Types absent from the map count as enabled.
        return modifiersEnabled.getOrDefault(type, true);
    }
}

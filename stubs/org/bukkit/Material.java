package org.bukkit;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only these constants, so getMaterial gives null for any other name or id, even ones real
 * Bukkit knows.
 */
public enum Material {
    AIR(0), STONE(1, true), COBBLESTONE(4, true), BEDROCK(7, true), WATER(8), STATIONARY_WATER(9), LAVA(10),
    STATIONARY_LAVA(11), DISPENSER(23, true), WEB(30), WOOL(35, true), GOLD_BLOCK(41, true), STEP(44, true), TNT(46, true),
    TORCH(50), CHEST(54, true), REDSTONE_WIRE(55), DIAMOND_BLOCK(57, true), FURNACE(61, true), BURNING_FURNACE(62, true),
    RAILS(66), PORTAL(90), THIN_GLASS(102), ENDER_PORTAL(119), WOOD_STEP(126, true), EMERALD_BLOCK(133, true),
    DAYLIGHT_DETECTOR(151, true), HOPPER(154, true), STAINED_GLASS_PANE(160), DAYLIGHT_DETECTOR_INVERTED(178, true),
    STONE_SLAB2(182, true), END_ROD(198),
    // items
    GOLDEN_APPLE(322), WOOD_DOOR(324), BUCKET(325, false, 16), WATER_BUCKET(326, false, 1), IRON_DOOR(330), REDSTONE(331),
    MILK_BUCKET(335, false, 1), INK_SACK(351), ENDER_PEARL(368, false, 16), BLAZE_ROD(369), GHAST_TEAR(370),
    NETHER_STALK(372), POTION(373, false, 1), EYE_OF_ENDER(381), FIREBALL(385), EMERALD(388), NETHER_STAR(399),
    REDSTONE_COMPARATOR(404), NAME_TAG(421), CHORUS_FRUIT(432), DRAGONS_BREATH(437);

    private static final Map<Integer, Material> BY_ID = new HashMap<>();
    static {
        for (Material m : values()) BY_ID.put(m.id, m);
    }

    private final int id;
    private final boolean solid;
    private final int maxStack;

    Material(int id) { this(id, false, 64); }
    Material(int id, boolean solid) { this(id, solid, 64); }
    Material(int id, boolean solid, int maxStack) { this.id = id; this.solid = solid; this.maxStack = maxStack; }

    public int getId() { return id; }
    public boolean isSolid() { return solid; }
    public boolean isBlock() { return id < 256; }
    public int getMaxStackSize() { return maxStack; }

    public static Material getMaterial(String name) {
        if (name == null) return null;
        try { return valueOf(name); } catch (IllegalArgumentException e) { return null; }
    }

    public static Material getMaterial(int id) { return BY_ID.get(id); }
}

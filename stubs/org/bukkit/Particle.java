package org.bukkit;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

public enum Particle {
    SPELL, VILLAGER_HAPPY, PORTAL, ENCHANTMENT_TABLE, FLAME, LAVA, REDSTONE, FALLING_DUST, DRAGON_BREATH, END_ROD
}

package org.bukkit;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

public enum DyeColor {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, SILVER, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

    public byte getWoolData() { return (byte) ordinal(); }

    public static DyeColor getByDyeData(byte data) { return data >= 0 && data < 16 ? values()[15 - data] : null; }
}

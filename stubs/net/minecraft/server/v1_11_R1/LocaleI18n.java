package net.minecraft.server.v1_11_R1;
// Stand-in of the Minecraft 1.11 server translations for PatternPortals' build, tests and example: not the real server.

import java.util.HashMap;
import java.util.Map;

public class LocaleI18n {
    private static final Map<String, String> EN = new HashMap<>();
    static {
        String[] pairs = {
            "tile.stone.name", "Stone", "tile.cobblestone.name", "Cobblestone", "tile.obsidian.name", "Obsidian",
            "tile.gold_block.name", "Block of Gold", "tile.iron_block.name", "Block of Iron",
            "tile.diamond_block.name", "Block of Diamond", "tile.emerald_block.name", "Block of Emerald",
            "tile.lapis_block.name", "Lapis Lazuli Block", "tile.redstone_block.name", "Block of Redstone",
            "tile.glowstone.name", "Glowstone", "tile.wool.name", "Wool", "tile.air.name", "Air",
            "item.nether_star.name", "Nether Star", "item.potion.name", "Potion", "item.blaze_rod.name", "Blaze Rod",
        };
        for (int i = 0; i < pairs.length; i += 2) EN.put(pairs[i], pairs[i + 1]);
    }

    public static String get(String key) {
        String value = EN.get(key);
        return value != null ? value : key;
    }
}

package net.minecraft.server.v1_11_R1;
// Stand-in of the Minecraft 1.11 server translations for PatternPortals' build, tests and example: not the real server.

import java.util.HashMap;
import java.util.Map;

public class LocaleI18n {
    private static final Map<String, String> EN = new HashMap<>();
    static {
        // Only three keys, not the game's full table.
        String[] pairs = {
            "tile.stone.name", "Stone", "tile.gold_block.name", "Block of Gold", "item.nether_star.name", "Nether Star",
        };
        for (int i = 0; i < pairs.length; i += 2) EN.put(pairs[i], pairs[i + 1]);
    }

    public static String get(String key) {
        String value = EN.get(key);
        return value != null ? value : key;
    }
}

package org.bukkit.inventory.meta;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import org.bukkit.potion.PotionData;

public interface PotionMeta extends ItemMeta {
    PotionData getBasePotionData();
    void setBasePotionData(PotionData data);
}

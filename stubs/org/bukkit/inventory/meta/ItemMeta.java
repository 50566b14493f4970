package org.bukkit.inventory.meta;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

public interface ItemMeta {
    boolean hasDisplayName();
    String getDisplayName();
    void setDisplayName(String name);
}

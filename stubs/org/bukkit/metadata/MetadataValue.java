package org.bukkit.metadata;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
    Object value();
    Plugin getOwningPlugin();
}

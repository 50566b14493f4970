package org.bukkit.block;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import org.bukkit.material.MaterialData;

public interface BlockState {
    MaterialData getData();
}

package org.bukkit;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

public enum Sound {
    BLOCK_NOTE_PLING, ENTITY_BLAZE_DEATH, ENTITY_ENDERMEN_TELEPORT, ENTITY_LIGHTNING_THUNDER
}

package org.bukkit.event.block;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

public enum Action {
    /**
     * Lacks Bukkit's air clicks and PHYSICAL.
     */
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}

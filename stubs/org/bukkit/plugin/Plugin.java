package org.bukkit.plugin;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import java.io.File;
import java.util.logging.Logger;

public interface Plugin {
    String getName();
    File getDataFolder();
    Logger getLogger();
    boolean isEnabled();
    void onEnable();
    void onDisable();
}

package org.bukkit.plugin;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    String getName();
    File getDataFolder();
    Logger getLogger();
    FileConfiguration getConfig();
    InputStream getResource(String filename);
    boolean isEnabled();
    void onEnable();
    void onDisable();
}

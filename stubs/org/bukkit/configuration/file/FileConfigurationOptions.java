package org.bukkit.configuration.file;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

public class FileConfigurationOptions {
    private boolean copyDefaults;

    protected FileConfigurationOptions() { }

    public boolean copyDefaults() { return copyDefaults; }
    public FileConfigurationOptions copyDefaults(boolean value) { copyDefaults = value; return this; }
}

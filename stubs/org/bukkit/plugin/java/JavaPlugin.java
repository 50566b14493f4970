package org.bukkit.plugin.java;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private String name;
    private File dataFolder;
    private Logger logger;
    private boolean enabled;
    private FileConfiguration config;

    /**
     * Bukkit's constructor throws unless its plugin class loader loaded the class, but this stub's
     * constructor does nothing.
     */
    public JavaPlugin() { }

    final void init(String name, File dataFolder) {
        this.name = name; this.dataFolder = dataFolder; this.logger = Logger.getLogger(name);
    }

    /**
     * Bukkit takes the name from the plugin description, but this stub falls back to the simple
     * class name until init runs.
     */
    public final String getName() { return name != null ? name : getClass().getSimpleName(); }
    public final File getDataFolder() { return dataFolder; }
    public final boolean isEnabled() { return enabled; }

    public Logger getLogger() {
        if (logger == null) logger = Logger.getLogger(getName());
        return logger;
    }

    public InputStream getResource(String filename) { return getClass().getClassLoader().getResourceAsStream(filename); }

    public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration();
            File file = new File(getDataFolder(), "config.yml");
            try {
                if (file.isFile()) config.load(file);
                InputStream defaults = getResource("config.yml");
                if (defaults != null) {
                    FileConfiguration d = new FileConfiguration();
                    try (InputStreamReader reader = new InputStreamReader(defaults, StandardCharsets.UTF_8)) { d.load(reader); }
                    config.setDefaults(d);
                }
            } catch (IOException | RuntimeException e) {
                getLogger().log(Level.SEVERE, "Cannot load " + file, e);
            }
        }
        return config;
    }

    protected final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable(); else onDisable();
    }

    public void onEnable() { }
    public void onDisable() { }
}

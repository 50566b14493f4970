package org.bukkit.plugin.java;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import java.io.File;

import org.bukkit.plugin.Plugin;

public final class JavaPluginLoader {
    public static JavaPlugin create(ClassLoader loader, String main, String name, File dataFolder)
            throws ReflectiveOperationException {
        JavaPlugin plugin = Class.forName(main, true, loader).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(name, dataFolder);
        return plugin;
    }

    /**
     * Bukkit's loader rejects plugins that are not JavaPlugin; this one calls their hooks
     * directly.
     */
    public static void setEnabled(Plugin plugin, boolean enabled) {
        if (plugin instanceof JavaPlugin) ((JavaPlugin) plugin).setEnabled(enabled);
        else if (enabled) plugin.onEnable();
        else plugin.onDisable();
    }
}

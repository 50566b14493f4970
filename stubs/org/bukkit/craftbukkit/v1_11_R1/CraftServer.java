/*
 * Simulates a server in memory: it registers itself with Bukkit, keeps worlds and players, loads
 * one plugin from the class path's plugin.yml, and advances time only when tick is called, running
 * scheduler tasks and then moving every entity.
 */
package org.bukkit.craftbukkit.v1_11_R1;
// Stand-in of CraftBukkit 1.11 (v1_11_R1) for PatternPortals' build, tests and example: not the real server.

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_11_R1.scheduler.CraftScheduler;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server {
    private final SimplePluginManager pluginManager = new SimplePluginManager();
    private final CraftScheduler scheduler = new CraftScheduler();
    private final Map<String, CraftWorld> worlds = new LinkedHashMap<String, CraftWorld>();
    private final List<CraftPlayer> players = new ArrayList<CraftPlayer>();
    private final Map<String, String> permissionDefaults = new HashMap<String, String>();
    private int currentTick;

    public CraftServer() { Bukkit.setServer(this); }

    public CraftWorld createWorld(String name) {
        CraftWorld world = worlds.get(name);
        if (world == null) worlds.put(name, world = new CraftWorld(name));
        return world;
    }

    public CraftPlayer addPlayer(String name, Location location) {
        CraftPlayer player = new CraftPlayer(this, location);
        players.add(player);
        return player;
    }

    /**
     * Reads only the name, main class and each permission's default from plugin.yml; dependencies,
     * commands and other keys are ignored, unlike a real server.
     */
    public Plugin loadPlugin(File pluginsFolder) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = CraftServer.class.getClassLoader();
        Map<?, ?> desc;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("No plugin.yml on the class path");
            desc = (Map<?, ?>) new Yaml().load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String name = String.valueOf(desc.get("name"));
        Object perms = desc.get("permissions");
        if (perms instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) perms).entrySet()) {
                Object def = e.getValue() instanceof Map ? ((Map<?, ?>) e.getValue()).get("default") : null;
                if (def != null) permissionDefaults.put(lower(e.getKey()), lower(def));
            }
        }
        try {
            return JavaPluginLoader.create(loader, String.valueOf(desc.get("main")), name, new File(pluginsFolder, name));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the main class of " + name, e);
        }
    }

    private static String lower(Object o) { return String.valueOf(o).toLowerCase(Locale.ENGLISH); }

    public boolean hasDefaultPermission(String permission, boolean op) {
        String def = permissionDefaults.get(lower(permission));
        if ("true".equals(def)) return true;
        if ("false".equals(def)) return false;
        return def != null && def.matches("not ?op|!op|non-?op") ? !op : op;
    }

    public void enablePlugin(Plugin plugin) { JavaPluginLoader.setEnabled(plugin, true); }

    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) JavaPluginLoader.setEnabled(plugin, false);
        scheduler.cancelTasks(plugin);
    }

    public void tick() {
        currentTick++;
        scheduler.mainThreadHeartbeat(currentTick);
        for (CraftWorld world : new ArrayList<CraftWorld>(worlds.values()))
            for (Entity e : world.getEntities()) ((CraftEntity) e).tick();
    }

    public void tick(int ticks) { for (int i = 0; i < ticks; i++) tick(); }

    public SimplePluginManager getPluginManager() { return pluginManager; }
    public CraftScheduler getScheduler() { return scheduler; }
    public List<World> getWorlds() { return new ArrayList<World>(worlds.values()); }
    public CraftWorld getWorld(String name) { return worlds.get(name); }
    public List<CraftPlayer> getOnlinePlayers() { return new ArrayList<CraftPlayer>(players); }

    public int broadcastMessage(String message) {
        for (CraftPlayer p : players) p.sendMessage(message);
        return players.size();
    }
}

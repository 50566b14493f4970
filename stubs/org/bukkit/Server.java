package org.bukkit;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    List<World> getWorlds();
    World getWorld(String name);
    Collection<? extends Player> getOnlinePlayers();
    int broadcastMessage(String message);
}

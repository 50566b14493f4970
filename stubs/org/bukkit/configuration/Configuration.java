package org.bukkit.configuration;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

public interface Configuration extends ConfigurationSection {
}

package org.bukkit.configuration;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import java.util.List;
import java.util.Map;

public interface ConfigurationSection {
    Map<String, Object> getValues(boolean deep);
    Object get(String path);
    boolean getBoolean(String path);
    int getInt(String path);
    double getDouble(String path);
    String getString(String path);
    List<String> getStringList(String path);
    boolean isBoolean(String path);
    boolean isInt(String path);
    boolean isDouble(String path);
    boolean isString(String path);
    boolean isList(String path);
}

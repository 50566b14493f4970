/*
 * Keeps parsed YAML as nested maps; get follows a dot-split path, wraps a nested map as a new
 * section sharing the same map and options, and falls back to the defaults when a value is absent.
 */
package org.bukkit.configuration.file;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

/**
 * Concrete here, while Bukkit's FileConfiguration is abstract and is normally used through
 * YamlConfiguration.
 */
public class FileConfiguration implements Configuration {
    private final Map<String, Object> map;
    private final FileConfigurationOptions options;
    private Configuration defaults;

    public FileConfiguration() { this(new LinkedHashMap<String, Object>(), null, null); }

    private FileConfiguration(Map<String, Object> map, Configuration defaults, FileConfigurationOptions options) {
        this.map = map; this.defaults = defaults; this.options = options != null ? options : new FileConfigurationOptions();
    }

    public FileConfigurationOptions options() { return options; }
    public Configuration getDefaults() { return defaults; }
    public void setDefaults(Configuration defaults) { this.defaults = defaults; }

    public void load(File file) throws IOException { loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)); }

    public void load(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        for (int n; (n = reader.read(buf)) > 0; ) sb.append(buf, 0, n);
        loadFromString(sb.toString());
    }

    public void loadFromString(String yaml) {
        Object root = new Yaml().load(yaml);
        // A top level that is not a map throws IllegalArgumentException in this stub, while Bukkit
        // throws InvalidConfigurationException.
        if (root != null && !(root instanceof Map)) throw new IllegalArgumentException("Top level is not a map");
        map.clear();
        if (root != null) map.putAll(keysToStrings((Map<?, ?>) root));
    }

    private static Map<String, Object> keysToStrings(Map<?, ?> in) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (Map.Entry<?, ?> e : in.entrySet())
            out.put(String.valueOf(e.getKey()), e.getValue() instanceof Map ? keysToStrings((Map<?, ?>) e.getValue()) : e.getValue());
        return out;
    }

    private Object raw(String path) {
        Object cur = map;
        // The separator is always a dot here; Bukkit takes it from the options' path separator.
        for (String part : path.split("\\.", -1)) {
            if (!(cur instanceof Map)) return null;
            cur = ((Map<?, ?>) cur).get(part);
        }
        return cur;
    }

    @SuppressWarnings("unchecked")
    private ConfigurationSection section(String path, Object m) {
        Object d = defaults == null ? null : defaults.get(path);
        return new FileConfiguration((Map<String, Object>) m, d instanceof Configuration ? (Configuration) d : null, options);
    }

    public Object get(String path) {
        Object v = raw(path);
        if (v == null) return defaults == null ? null : defaults.get(path);
        return v instanceof Map ? section(path, v) : v;
    }

    private Object typed(String path, Class<?> type) {
        Object v = get(path);
        if (type.isInstance(v)) return v;
        v = defaults == null ? null : defaults.get(path);
        return type.isInstance(v) ? v : null;
    }

    public boolean isSet(String path) { return options.copyDefaults() ? get(path) != null : raw(path) != null; }
    public boolean getBoolean(String path) { return Boolean.TRUE.equals(typed(path, Boolean.class)); }
    public int getInt(String path) { Object n = typed(path, Number.class); return n == null ? 0 : ((Number) n).intValue(); }
    public double getDouble(String path) { Object n = typed(path, Number.class); return n == null ? 0 : ((Number) n).doubleValue(); }
    public String getString(String path) { Object v = get(path); return v == null ? null : v.toString(); }

    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<String>();
        Object list = typed(path, List.class);
        if (list != null) for (Object o : (List<?>) list) if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) out.add(String.valueOf(o));
        return out;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object v = get(path);
        return v instanceof ConfigurationSection ? (ConfigurationSection) v : null;
    }

    public boolean isBoolean(String path) { return get(path) instanceof Boolean; }
    public boolean isInt(String path) { return get(path) instanceof Integer; }
    public boolean isDouble(String path) { return get(path) instanceof Double; }
    public boolean isString(String path) { return get(path) instanceof String; }
    public boolean isList(String path) { return get(path) instanceof List; }
    public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }

    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        if (options.copyDefaults() && defaults != null) out.putAll(defaults.getValues(deep));
        collect(out, "", map, deep);
        return out;
    }

    private void collect(Map<String, Object> out, String prefix, Map<?, ?> m, boolean deep) {
        for (Map.Entry<?, ?> e : m.entrySet()) {
            String key = prefix + e.getKey();
            Object v = e.getValue();
            out.put(key, v instanceof Map ? section(key, v) : v);
            if (deep && v instanceof Map) collect(out, key + ".", (Map<?, ?>) v, true);
        }
    }
}

package org.bukkit.entity;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import java.util.Locale;

public enum EntityType {
    PLAYER("player"), DROPPED_ITEM("item"), PIG("pig"), COW("cow");

    private final String name;

    EntityType(String name) { this.name = name; }

    public static EntityType fromName(String name) {
        if (name == null) return null;
        for (EntityType t : values()) if (t.name.equals(name.toLowerCase(Locale.ENGLISH))) return t;
        return null;
    }
}

package org.bukkit.material;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import org.bukkit.Material;

public class MaterialData {
    private final int type;
    private byte data;

    public MaterialData(int type, byte data) {
        this.type = type;
        this.data = data;
    }

    public MaterialData(Material type, byte data) { this(type.getId(), data); }

    public int getItemTypeId() { return type; }
    public byte getData() { return data; }

    @Override
    public boolean equals(Object o) {
        return o instanceof MaterialData && ((MaterialData) o).type == type && ((MaterialData) o).data == data;
    }

    @Override
    public int hashCode() { return type * 256 + data; }
}

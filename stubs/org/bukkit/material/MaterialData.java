package org.bukkit.material;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import org.bukkit.Material;

public class MaterialData implements Cloneable {
    private final int type;
    private byte data;

    public MaterialData(int type, byte data) {
        this.type = type;
        this.data = data;
    }

    public MaterialData(Material type, byte data) { this(type.getId(), data); }

    public int getItemTypeId() { return type; }
    public Material getItemType() { return Material.getMaterial(type); }
    public byte getData() { return data; }
    public void setData(byte data) { this.data = data; }

    @Override
    public boolean equals(Object o) {
        return o instanceof MaterialData && ((MaterialData) o).type == type && ((MaterialData) o).data == data;
    }

    @Override
    public int hashCode() { return type * 31 + data; }

    @Override
    public MaterialData clone() {
        try { return (MaterialData) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }

    @Override
    public String toString() { return getItemType() + "(" + data + ")"; }
}

/*
 * Holds a numeric block type id and a data byte as an immutable value with field-wise equals and
 * hashCode, so it can serve as a map or set key. It is built from MaterialData, a block, or a
 * material with a data value, and converts back to MaterialData.
 */
package me.tom.patternportals;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.material.MaterialData;

public class BlockData {
    public final int type;
    public final byte data;

    public BlockData(MaterialData m) {
        this(m.getItemTypeId(), m.getData());
    }

    public BlockData(int type, byte data) {
        this.type = type;
        this.data = data;
    }

    public BlockData(Block block) {
        this(block.getTypeId(), block.getData());
    }

    public BlockData(Material material, int data) {
        // The data value is narrowed to a byte, so values outside -128..127 wrap.
        this(material.getId(), (byte) data);
    }

    public boolean isLiquid() {
        // True only for type ids 8 through 11 inclusive.
        return type >= 8 && type <= 11;
    }

    @Override
    public int hashCode() {
        // Combines both fields that equals compares; type 1 with data 2 hashes to 33.
        int result = type;
        result = 31 * result + (int) data;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BlockData blockData = (BlockData) o;

        if (type != blockData.type) return false;
        return data == blockData.data;
    }

    @Override
    public String toString() {
        return "BlockData{" +
                "type=" + type +
                ", data=" + data +
                '}';
    }

    public MaterialData toMaterialData() {
        return new MaterialData(type, data);
    }
}

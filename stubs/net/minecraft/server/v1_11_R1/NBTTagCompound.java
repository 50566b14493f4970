package net.minecraft.server.v1_11_R1;
// Stand-in of the Minecraft 1.11 server NBT for PatternPortals' build, tests and example: not the real server.

import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound extends NBTBase {
    /**
     * Keeps insertion order, so toString lists keys as they were set; the 1.11 server uses a
     * HashMap, whose order is not fixed.
     */
    private final Map<String, Object> map = new LinkedHashMap<>();

    @Override
    public byte getTypeId() { return 10; }

    void put(String key, Object value) {
        if (key == null || value == null) throw new IllegalArgumentException("Key and value must not be null");
        map.put(key, value);
    }

    public void set(String key, NBTBase value) { put(key, value); }
    public void setByte(String key, byte value) { put(key, value); }
    public void setShort(String key, short value) { put(key, value); }
    public void setInt(String key, int value) { put(key, value); }
    public void setString(String key, String value) { put(key, value); }

    private Number number(String key) {
        Object v = map.get(key);
        return v instanceof Number ? (Number) v : 0;
    }

    public byte getByte(String key) { return number(key).byteValue(); }
    public short getShort(String key) { return number(key).shortValue(); }
    public int getInt(String key) { return number(key).intValue(); }

    public String getString(String key) {
        Object v = map.get(key);
        return v instanceof String ? (String) v : "";
    }

    public NBTTagCompound getCompound(String key) {
        Object v = map.get(key);
        return v instanceof NBTTagCompound ? (NBTTagCompound) v : new NBTTagCompound();
    }

    public NBTTagList getList(String key, int type) {
        Object v = map.get(key);
        if (v instanceof NBTTagList && (((NBTTagList) v).size() == 0 || ((NBTTagList) v).elementType() == type)) return (NBTTagList) v;
        return new NBTTagList();
    }

    public boolean hasKey(String key) { return map.containsKey(key); }
    public boolean isEmpty() { return map.isEmpty(); }

    @Override
    public NBTTagCompound clone() {
        NBTTagCompound copy = new NBTTagCompound();
        for (Map.Entry<String, Object> e : map.entrySet()) copy.map.put(e.getKey(), copy(e.getValue()));
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : map.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(e.getKey()).append(':').append(write(e.getValue()));
        }
        return sb.append('}').toString();
    }
}

package net.minecraft.server.v1_11_R1;
// Stand-in of the Minecraft 1.11 server NBT for PatternPortals' build, tests and example: not the real server.

import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {
    private final List<Object> list = new ArrayList<>();

    @Override
    public byte getTypeId() { return 9; }

    byte elementType() { return list.isEmpty() ? 0 : typeOf(list.get(0)); }

    void addValue(Object value) {
        if (value == null) throw new IllegalArgumentException("List element must not be null");
        // Mixed types throw here; the 1.11 server logs a warning and leaves the list unchanged.
        if (!list.isEmpty() && typeOf(value) != elementType()) throw new IllegalArgumentException("Mixed element types in list");
        list.add(value);
    }

    public void add(NBTBase value) { addValue(value); }
    public int size() { return list.size(); }

    public NBTTagCompound get(int index) {
        Object v = index >= 0 && index < list.size() ? list.get(index) : null;
        return v instanceof NBTTagCompound ? (NBTTagCompound) v : new NBTTagCompound();
    }

    @Override
    public NBTTagList clone() {
        NBTTagList copy = new NBTTagList();
        for (Object v : list) copy.list.add(copy(v));
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (Object v : list) sb.append(sb.length() > 1 ? "," : "").append(write(v));
        return sb.append(']').toString();
    }
}

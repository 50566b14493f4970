package net.minecraft.server.v1_11_R1;
// Stand-in of the Minecraft 1.11 server NBT for PatternPortals' build, tests and example: not the real server.

public abstract class NBTBase {
    public abstract byte getTypeId();

    @Override
    public abstract NBTBase clone();

    /**
     * Primitive values are plain Java objects here, not tag subclasses as on the real server.
     */
    static byte typeOf(Object v) {
        if (v instanceof Byte) return 1;
        if (v instanceof Short) return 2;
        if (v instanceof Integer) return 3;
        if (v instanceof String) return 8;
        return ((NBTBase) v).getTypeId();
    }

    static Object copy(Object v) { return v instanceof NBTBase ? ((NBTBase) v).clone() : v; }

    static String write(Object v) {
        if (v instanceof String) return quote((String) v);
        if (v instanceof Byte) return v + "b";
        if (v instanceof Short) return v + "s";
        return String.valueOf(v);
    }

    static String quote(String s) { return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}

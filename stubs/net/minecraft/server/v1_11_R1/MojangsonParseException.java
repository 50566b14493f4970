package net.minecraft.server.v1_11_R1;
// Stand-in of the Minecraft 1.11 server NBT for PatternPortals' build, tests and example: not the real server.

public class MojangsonParseException extends Exception {
    public MojangsonParseException(String message) { super(message); }
}

/*
 * Reads text into this stub's tag classes; number suffixes are handled more narrowly than in the
 * game.
 */
package net.minecraft.server.v1_11_R1;
// Stand-in of the Minecraft 1.11 server NBT for PatternPortals' build, tests and example: not the real server.

public class MojangsonParser {
    private final String s;
    private int pos;

    private MojangsonParser(String s) { this.s = s; }

    public static NBTTagCompound parse(String text) throws MojangsonParseException {
        if (text == null) throw new MojangsonParseException("No text to parse");
        MojangsonParser p = new MojangsonParser(text);
        NBTTagCompound tag = p.compound();
        p.skip();
        if (p.pos < text.length()) throw p.error("Unexpected trailing data");
        return tag;
    }

    private MojangsonParseException error(String message) {
        return new MojangsonParseException(message + " at position " + pos + " of: " + s);
    }

    private void skip() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
    }

    private boolean peek(char c) {
        skip();
        return pos < s.length() && s.charAt(pos) == c;
    }

    private boolean consume(char c) {
        if (!peek(c)) return false;
        pos++;
        return true;
    }

    private void expect(char c) throws MojangsonParseException {
        if (!consume(c)) throw error("Expected '" + c + "'");
    }

    private NBTTagCompound compound() throws MojangsonParseException {
        expect('{');
        NBTTagCompound tag = new NBTTagCompound();
        if (consume('}')) return tag;
        do {
            String key = token(":", "{}[],\"", "key");
            expect(':');
            tag.put(key, value());
        } while (consume(','));
        expect('}');
        return tag;
    }

    private NBTTagList list() throws MojangsonParseException {
        expect('[');
        NBTTagList list = new NBTTagList();
        if (consume(']')) return list;
        do {
            try {
                list.addValue(value());
            } catch (IllegalArgumentException e) {
                throw error(e.getMessage());
            }
        } while (consume(','));
        expect(']');
        return list;
    }

    private Object value() throws MojangsonParseException {
        if (peek('{')) return compound();
        if (peek('[')) return list();
        if (peek('"')) return quoted();
        return literal(token(",}]", "{[\"", "value"));
    }

    private String token(String stops, String forbidden, String what) throws MojangsonParseException {
        int start = pos;
        while (pos < s.length() && stops.indexOf(s.charAt(pos)) < 0) {
            if (forbidden.indexOf(s.charAt(pos)) >= 0) throw error("Unexpected '" + s.charAt(pos) + "' in " + what);
            pos++;
        }
        String token = s.substring(start, pos).trim();
        if (token.isEmpty()) throw error("Expected a " + what);
        return token;
    }

    private String quoted() throws MojangsonParseException {
        expect('"');
        StringBuilder sb = new StringBuilder();
        while (pos < s.length()) {
            char c = s.charAt(pos++);
            if (c == '"') return sb.toString();
            if (c == '\\') {
                if (pos >= s.length()) break;
                c = s.charAt(pos++);
            }
            sb.append(c);
        }
        throw error("Unterminated string");
    }

    /**
     * Only byte (b), short (s) and plain int literals become numbers; text such as 1.5, 2.0f or 3L
     * stays a string here, while the game's parser makes double, float and long tags of them.
     */
    private static Object literal(String t) {
        String body = t.substring(0, t.length() - 1);
        try {
            if (t.matches("[-+]?\\d+[bB]")) return Byte.parseByte(body);
            if (t.matches("[-+]?\\d+[sS]")) return Short.parseShort(body);
            if (t.matches("[-+]?\\d+")) return Integer.parseInt(t);
        } catch (NumberFormatException e) {
            // out of range: kept as text, as the game does
        }
        return t;
    }
}

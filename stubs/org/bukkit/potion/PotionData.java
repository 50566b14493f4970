package org.bukkit.potion;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

public final class PotionData {
    private final PotionType type;
    private final boolean extended;
    private final boolean upgraded;

    public PotionData(PotionType type) { this(type, false, false); }

    public PotionData(PotionType type, boolean extended, boolean upgraded) {
        if (type == null) throw new IllegalArgumentException("Potion type must not be null");
        // Bukkit also rejects extended or upgraded for types that cannot be extended or upgraded,
        // but this stub does not.
        if (extended && upgraded) throw new IllegalArgumentException("Potion cannot be both extended and upgraded");
        this.type = type;
        this.extended = extended;
        this.upgraded = upgraded;
    }

    public PotionType getType() { return type; }
    public boolean isExtended() { return extended; }
    public boolean isUpgraded() { return upgraded; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PotionData)) return false;
        PotionData d = (PotionData) o;
        return type == d.type && extended == d.extended && upgraded == d.upgraded;
    }

    @Override
    public int hashCode() { return type.hashCode() * 4 + (extended ? 2 : 0) + (upgraded ? 1 : 0); }
}

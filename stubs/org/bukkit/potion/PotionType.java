package org.bukkit.potion;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

public enum PotionType {
    UNCRAFTABLE(null, false), SPEED(PotionEffectType.SPEED, false), POISON(PotionEffectType.POISON, false);

    private final PotionEffectType effect;
    private final boolean instant;

    PotionType(PotionEffectType effect, boolean instant) {
        this.effect = effect;
        this.instant = instant;
    }

    public PotionEffectType getEffectType() { return effect; }
    public boolean isInstant() { return instant; }
}

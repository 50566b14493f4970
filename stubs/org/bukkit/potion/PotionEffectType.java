package org.bukkit.potion;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

public class PotionEffectType {
    public static final PotionEffectType SPEED = new PotionEffectType(1.0);
    public static final PotionEffectType JUMP = new PotionEffectType(1.0);
    public static final PotionEffectType POISON = new PotionEffectType(0.25);

    private final double durationModifier;

    private PotionEffectType(double durationModifier) {
        this.durationModifier = durationModifier;
    }

    public double getDurationModifier() { return durationModifier; }
}

package org.bukkit.potion;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

public enum PotionType {
    UNCRAFTABLE(null, false), WATER(null, false), MUNDANE(null, false), THICK(null, false), AWKWARD(null, false),
    NIGHT_VISION(PotionEffectType.NIGHT_VISION, false), INVISIBILITY(PotionEffectType.INVISIBILITY, false),
    JUMP(PotionEffectType.JUMP, false), FIRE_RESISTANCE(PotionEffectType.FIRE_RESISTANCE, false),
    SPEED(PotionEffectType.SPEED, false), SLOWNESS(PotionEffectType.SLOW, false),
    WATER_BREATHING(PotionEffectType.WATER_BREATHING, false), INSTANT_HEAL(PotionEffectType.HEAL, true),
    INSTANT_DAMAGE(PotionEffectType.HARM, true), POISON(PotionEffectType.POISON, false),
    REGEN(PotionEffectType.REGENERATION, false), STRENGTH(PotionEffectType.INCREASE_DAMAGE, false),
    WEAKNESS(PotionEffectType.WEAKNESS, false), LUCK(PotionEffectType.LUCK, false);

    private final PotionEffectType effect;
    private final boolean instant;

    PotionType(PotionEffectType effect, boolean instant) {
        this.effect = effect;
        this.instant = instant;
    }

    public PotionEffectType getEffectType() { return effect; }
    public boolean isInstant() { return instant; }
}

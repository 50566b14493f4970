package org.bukkit.potion;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

public class PotionEffectType {
    public static final PotionEffectType SPEED = new PotionEffectType(1, "SPEED", 1.0);
    public static final PotionEffectType SLOW = new PotionEffectType(2, "SLOW", 1.0);
    public static final PotionEffectType INCREASE_DAMAGE = new PotionEffectType(5, "INCREASE_DAMAGE", 1.0);
    public static final PotionEffectType HEAL = new PotionEffectType(6, "HEAL", 1.0);
    public static final PotionEffectType HARM = new PotionEffectType(7, "HARM", 0.5);
    public static final PotionEffectType JUMP = new PotionEffectType(8, "JUMP", 1.0);
    public static final PotionEffectType REGENERATION = new PotionEffectType(10, "REGENERATION", 0.25);
    public static final PotionEffectType FIRE_RESISTANCE = new PotionEffectType(12, "FIRE_RESISTANCE", 1.0);
    public static final PotionEffectType WATER_BREATHING = new PotionEffectType(13, "WATER_BREATHING", 1.0);
    public static final PotionEffectType INVISIBILITY = new PotionEffectType(14, "INVISIBILITY", 1.0);
    public static final PotionEffectType NIGHT_VISION = new PotionEffectType(16, "NIGHT_VISION", 1.0);
    public static final PotionEffectType WEAKNESS = new PotionEffectType(18, "WEAKNESS", 1.0);
    public static final PotionEffectType POISON = new PotionEffectType(19, "POISON", 0.25);
    public static final PotionEffectType LUCK = new PotionEffectType(26, "LUCK", 1.0);

    private final int id;
    private final String name;
    private final double durationModifier;

    private PotionEffectType(int id, String name, double durationModifier) {
        this.id = id;
        this.name = name;
        this.durationModifier = durationModifier;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public double getDurationModifier() { return durationModifier; }

    @Override
    public String toString() { return "PotionEffectType[" + id + ", " + name + "]"; }
}

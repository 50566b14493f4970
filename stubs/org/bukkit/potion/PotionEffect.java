package org.bukkit.potion;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import java.util.Objects;

import org.bukkit.entity.LivingEntity;

public class PotionEffect {
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    /**
     * Bukkit also stores and compares ambient and particle flags, but here there are only type,
     * duration and amplifier.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        if (type == null) throw new IllegalArgumentException("Effect type must not be null");
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() { return type; }

    public boolean apply(LivingEntity entity) { return entity.addPotionEffect(this); }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PotionEffect)) return false;
        PotionEffect e = (PotionEffect) o;
        return type == e.type && duration == e.duration && amplifier == e.amplifier;
    }

    @Override
    public int hashCode() { return Objects.hash(type, duration, amplifier); }
}

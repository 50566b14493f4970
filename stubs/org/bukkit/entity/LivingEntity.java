package org.bukkit.entity;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface LivingEntity extends Entity {
    Location getEyeLocation();
    boolean addPotionEffect(PotionEffect effect);
    void removePotionEffect(PotionEffectType type);
    Collection<PotionEffect> getActivePotionEffects();
}

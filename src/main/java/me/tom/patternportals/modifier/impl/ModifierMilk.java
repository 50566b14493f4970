/*
 * Portal modifier that removes every active potion effect from a living entity, both when it
 * leaves through the portal and when it arrives. Entities that are not living are passed over.
 */
package me.tom.patternportals.modifier.impl;

import me.tom.patternportals.modifier.IModifier;
import me.tom.patternportals.portal.Portal;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;

public class ModifierMilk implements IModifier {

	@Override
	public void onTeleportFrom(Portal self, Portal to, Entity entity) {
		clearEffects(entity);
	}

	@Override
	public void onTeleportTo(Portal self, Portal from, Entity entity) {
		clearEffects(entity);
	}

	private static void clearEffects(Entity entity) {
		if (entity instanceof LivingEntity) {
			LivingEntity le = (LivingEntity) entity;
			// Removes each effect by its type, which is how the entity's effect list is keyed.
			for (PotionEffect effect : le.getActivePotionEffects()) {
				le.removePotionEffect(effect.getType());
			}
		}
	}

	@Override
	public boolean isIncompatible(IModifier other) {
		// Incompatible with a second milk modifier and with ModifierPotion; any other class is
		// accepted.
		return other.getClass() == getClass() || other.getClass() == ModifierPotion.class;
	}
}

/*
 * Gives the held potion's effect to living entities passing through the portal in either
 * direction. The duration comes from the potion's base data, scaled by the effect type's duration
 * modifier and a config multiplier. The amplifier is 1 for upgraded potions and 0 otherwise. Any
 * existing effect of the same type is removed first, so the stored effect replaces it.
 * Incompatible with another potion of the same effect type and with ModifierMilk.
 */
package me.tom.patternportals.modifier.impl;

import me.tom.patternportals.PatternPortalsConfig;
import me.tom.patternportals.modifier.IModifier;
import me.tom.patternportals.portal.Portal;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;

public class ModifierPotion implements IModifier {

	/**
	 * Base durations in ticks before scaling; 3600 ticks is three minutes at 20 ticks per second.
	 */
	public static final int DEFAULT_LENGTH = 3600;
	public static final int DEFAULT_EXTENDED_LENGTH = 9600;
	public static final int DEFAULT_UPGRADED_LENGTH = 1800;

	private PotionEffect effect;

	/**
	 * Returns -1 when the data, its type or its effect type is missing, which makes isValidPotion
	 * reject the item, and 1 tick for instant effects. Extended is tested before upgraded. For
	 * example, an extended potion with a duration modifier of 1.0 and a multiplier of 1.0 gives
	 * 9600 ticks, and the int cast truncates any fraction.
	 */
	public static int getPotionLength(PotionData data) {
		if (data == null || data.getType() == null || data.getType().getEffectType() == null) {
			return -1;
		} else if (data.getType().isInstant()) {
			return 1;
		}
		float potionLengthMultiplier = PatternPortalsConfig.getPotionLengthMultiplier();
		double durationModifier = data.getType().getEffectType().getDurationModifier();
		if (data.isExtended()) {
			return (int) (DEFAULT_EXTENDED_LENGTH * durationModifier * potionLengthMultiplier);
		} else if (data.isUpgraded()) {
			return (int) (DEFAULT_UPGRADED_LENGTH * durationModifier * potionLengthMultiplier);
		} else {
			return (int) (DEFAULT_LENGTH * durationModifier * potionLengthMultiplier);
		}
	}

	public static boolean isValidPotion(ItemStack potion) {
		return potion != null && potion.getType() == Material.POTION && getPotionLength(((PotionMeta) potion.getItemMeta()).getBasePotionData()) != -1;
	}

	public ModifierPotion(ItemStack item) {
		if (item == null || item.getType() != Material.POTION) {
			throw new IllegalArgumentException("Cannot create potion modifier with non-potion item");
		}
		PotionMeta meta = (PotionMeta) item.getItemMeta();
		PotionData data = meta.getBasePotionData();

		// The length is not checked here, so this depends on isValidPotion having accepted the
		// item before the factory ran.
		effect = new PotionEffect(data.getType().getEffectType(), getPotionLength(data), data.isUpgraded() ? 1 : 0);
	}

	@Override
	public boolean canTeleportFrom(Portal self, Entity entity) {
		return true;
	}

	@Override
	public boolean canTeleportTo(Portal self, Portal from, Entity entity) {
		return true;
	}

	@Override
	public void onTeleportFrom(Portal self, Portal to, Entity entity) {
		if (entity instanceof LivingEntity) {
			LivingEntity le = (LivingEntity) entity;
			// Removing first makes the stored effect replace whatever effect of this type the
			// entity had, rather than combining with it.
			le.removePotionEffect(effect.getType());
			effect.apply(le);
		}
	}

	@Override
	public void onTeleportTo(Portal self, Portal from, Entity entity) {
		if (entity instanceof LivingEntity) {
			LivingEntity le = (LivingEntity) entity;
			le.removePotionEffect(effect.getType());
			effect.apply(le);
		}
	}

	@Override
	public boolean isIncompatible(IModifier other) {
		// Effect types are compared by reference, so two potions clash only when they give the
		// same effect type.
		if (other instanceof ModifierPotion && ((ModifierPotion) other).effect.getType() == this.effect.getType()) {
			return true;
		}
		return other.getClass() == ModifierMilk.class;
	}
}

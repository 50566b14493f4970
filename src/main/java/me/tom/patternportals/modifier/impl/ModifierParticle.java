/*
 * Shows a particle effect on the portal every tick. The item selects a Particle and an optional
 * extra argument from a fixed table, both stored at construction and handed to
 * Portal.showParticles from onTick. The teleport hooks do nothing. isIncompatible is not
 * overridden, so the default same-class rule allows one particle modifier per portal.
 */
package me.tom.patternportals.modifier.impl;

import me.tom.patternportals.modifier.IModifier;
import me.tom.patternportals.portal.Portal;

import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.MaterialData;

public class ModifierParticle implements IModifier {

	private Particle particle;
	/**
	 * Null for every particle except FALLING_DUST, where it is a wool MaterialData in the dye's
	 * colour.
	 */
	private Object particleArg;

	public ModifierParticle(ItemStack item) {
		Object[] array = getParticleAndArg(item);
		// Items missing from the table are rejected here; ModifierType's predicate isParticleItem
		// screens them out first.
		if (array == null) throw new IllegalArgumentException("Invalid item for particle");
		this.particle = (Particle) array[0];
		this.particleArg = array[1];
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

	}

	@Override
	public void onTeleportTo(Portal self, Portal from, Entity entity) {

	}

	@Override
	public void onTick(Portal self) {
		self.showParticles(particle, particleArg);
	}

	public static boolean isParticleItem(ItemStack item) {
		return getParticleAndArg(item) != null;
	}

	/**
	 * Returns a two-element array of the Particle and its argument, or null for an unmapped item,
	 * which both isParticleItem and the constructor rely on.
	 */
	public static Object[] getParticleAndArg(ItemStack item) {
		Material type = item.getType();
		if (type == Material.TORCH) {
			return new Object[]{ Particle.FLAME, null };
		} else if (type == Material.REDSTONE) {
			return new Object[]{ Particle.REDSTONE, null };
		} else if (type == Material.ENDER_PEARL) {
			return new Object[]{ Particle.PORTAL, null };
		} else if (type == Material.DRAGONS_BREATH) {
			return new Object[]{ Particle.DRAGON_BREATH, null };
		} else if (type == Material.INK_SACK) {
			// The ink sack's durability is its dye data, which DyeColor converts to the matching
			// wool data; for example, dye data 1 is red, whose wool data is 14.
			return new Object[]{ Particle.FALLING_DUST, new MaterialData(Material.WOOL, DyeColor.getByDyeData((byte) item.getDurability()).getWoolData())};
		} else if (type == Material.END_ROD) {
			return new Object[]{ Particle.END_ROD, null };
		} else if (type == Material.FIREBALL) {
			return new Object[]{ Particle.LAVA, null };
		} else if (type == Material.EMERALD) {
			return new Object[]{ Particle.VILLAGER_HAPPY, null };
		} else if (type == Material.NETHER_STALK) {
			return new Object[]{ Particle.SPELL, null };
		}
		return null;
	}
}

/*
 * Arrival-only portal: canTeleportFrom is always false, so nothing leaves through it. It clashes
 * with another OnlyTo and with ModifierOnlyFrom, but not with ModifierImportant.
 */
package me.tom.patternportals.modifier.impl;

import me.tom.patternportals.modifier.IModifier;
import me.tom.patternportals.portal.Portal;

import org.bukkit.entity.Entity;

public class ModifierOnlyTo implements IModifier {
	@Override
	public boolean canTeleportFrom(Portal self, Entity entity) {
		return false;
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
	public boolean isIncompatible(IModifier other) {
		return other.getClass() == getClass() || other.getClass() == ModifierOnlyFrom.class;
	}
}

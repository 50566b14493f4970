/*
 * Hooks a portal modifier can override. By default teleports are allowed in both directions,
 * events do nothing, no items are accepted, and destination choice is not overridden.
 */
package me.tom.patternportals.modifier;

import java.util.List;

import me.tom.patternportals.portal.Portal;

import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public interface IModifier {

	default boolean canTeleportFrom(Portal self, Entity entity) {
		return true;
	}

	default boolean canTeleportTo(Portal self, Portal from, Entity entity) {
		return true;
	}

	default void onTeleportFrom(Portal self, Portal to, Entity entity) {

	}

	default void onTeleportTo(Portal self, Portal from, Entity entity) {

	}

	default void onPortalRegister(Portal self) {

	}

	default void onPortalUnregister(Portal self) {

	}

	/**
	 * The default of -1 is never a valid list index.
	 */
	default int overrideNextIndex(Portal self, List<Portal> possible, Entity entity) {
		return -1;
	}

	default boolean acceptItem(ItemStack item) {
		return false;
	}

	default void onTick(Portal self) {

	}

	/**
	 * By default two modifiers clash only when their runtime classes are exactly equal, so one
	 * portal cannot stack duplicates of a kind.
	 */
	default boolean isIncompatible(IModifier other) {
		return other.getClass().equals(getClass());
	}

	/**
	 * This check sees the portal and its whole modifier list; the default never objects.
	 */
	default boolean isIncompatible(Portal portal, List<IModifier> modifiers) {
		return false;
	}
}

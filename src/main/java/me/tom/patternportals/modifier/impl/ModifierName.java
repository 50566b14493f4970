/*
 * Carries a display name read from a renamed name tag; its teleport hooks all pass through, and
 * other code reads the name through the public field.
 */
package me.tom.patternportals.modifier.impl;

import me.tom.patternportals.modifier.IModifier;
import me.tom.patternportals.portal.Portal;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ModifierName implements IModifier {

	/**
	 * Read straight from the item meta, so it fits the pattern in isValidNameItem only when the
	 * item was checked there first.
	 */
	public final String name;

	public ModifierName(ItemStack item) {
		ItemMeta meta = item.getItemMeta();
		this.name = meta.getDisplayName();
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

	/**
	 * The item is rejected when it is null, is not a name tag, lacks meta or a display name, or
	 * has a name with characters outside the regex class. The + requires at least one character.
	 */
	public static boolean isValidNameItem(ItemStack item) {
		if (item != null && item.getType() == Material.NAME_TAG) {
			if (item.hasItemMeta()) {
				ItemMeta meta = item.getItemMeta();
				if (!meta.hasDisplayName()) {
					return false;
				}
				String name = meta.getDisplayName();
				if (!name.matches("[a-zA-Z0-9-_ ]+")) {
					return false;
				}
				return true;
			}
			return false;
		}
		return false;
	}
}

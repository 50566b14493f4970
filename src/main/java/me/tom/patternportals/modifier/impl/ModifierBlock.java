/*
 * Swaps the material filling a portal's interior. The item picks a BlockData: a ghast tear gives a
 * nether portal block, an eye of ender an end portal block, and a water bucket water.
 * getBlock(Portal) adjusts that choice for the portal's axis. The modifier is rejected when
 * PatternPortals does not allow that inner block for the portal's axis.
 */
package me.tom.patternportals.modifier.impl;

import java.util.List;

import me.tom.patternportals.BlockData;
import me.tom.patternportals.PatternPortals;
import me.tom.patternportals.modifier.IModifier;
import me.tom.patternportals.portal.Portal;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.inventory.ItemStack;

public class ModifierBlock implements IModifier {

	/**
	 * Never null after construction, because the constructor throws when no block matches.
	 */
	private BlockData block;

	public ModifierBlock(ItemStack item) {
		this.block = getBlock(item);
		if (this.block == null) {
			throw new IllegalArgumentException("No portal material from item " + item.getType());
		}
	}

	/**
	 * A PORTAL block on an EAST-axis portal gets a new BlockData with data 2; every other case
	 * returns the shared stored instance. The type is compared as a numeric id.
	 */
	public BlockData getBlock(Portal portal) {
		int portalId = Material.PORTAL.getId();
		if (block.type == portalId && portal.axis == BlockFace.EAST) {
			return new BlockData(portalId, (byte) 2);
		} else {
			return block;
		}
	}

	@Override
	public boolean isIncompatible(Portal portal, List<IModifier> modifiers) {
		// Material.getMaterial turns the stored numeric id back into a Material for the axis
		// check.
		return !PatternPortals.isInnerBlockAllowed(portal.axis, Material.getMaterial(block.type));
	}

	public static boolean isValidItem(ItemStack item) {
		return getBlock(item) != null;
	}

	/**
	 * Any other item type yields null, which both isValidItem and the constructor rely on.
	 */
	public static BlockData getBlock(ItemStack item) {
		switch (item.getType()) {
			case GHAST_TEAR:
				return new BlockData(Material.PORTAL, 0);
			case EYE_OF_ENDER:
				return new BlockData(Material.ENDER_PORTAL, 0);
			case WATER_BUCKET:
				return new BlockData(Material.WATER, 0);
			default:
				return null;
		}
	}
}

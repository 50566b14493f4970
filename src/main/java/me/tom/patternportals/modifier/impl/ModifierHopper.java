/*
 * Moves items that arrive through this portal into a container next to its frame. When an Item
 * entity arrives, the blocks next to each frame block are searched for an inventory holder other
 * than a furnace that has room for the whole stack. The found block is cached in invBlock and
 * reused while it still has room. The stack is added to that inventory, and the entity is removed
 * if everything fit; otherwise the entity keeps the leftover stack. Incompatible with
 * ModifierPlayers and with a second hopper.
 */
package me.tom.patternportals.modifier.impl;

import java.util.HashMap;

import me.tom.patternportals.modifier.IModifier;
import me.tom.patternportals.portal.Portal;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class ModifierHopper implements IModifier {

	/**
	 * Cached across teleports and revalidated on every arrival; null when no adjacent container
	 * qualifies.
	 */
	private Block invBlock;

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
		if (entity instanceof Item) {
			findInventory(self, ((Item) entity).getItemStack());
			// Stays null when no container has room, so the item entity is left untouched.
			if (invBlock != null) {
				InventoryHolder state = (InventoryHolder) invBlock.getState();
				HashMap<Integer, ItemStack> remaining = state.getInventory().addItem(((Item) entity).getItemStack());
				if (remaining.isEmpty()) {
					entity.remove();
				} else {
					// addItem returns the leftovers keyed by argument index; with one argument
					// there is at most one entry, so findAny picks it.
					ItemStack newItem = remaining.values().stream().findAny().orElse(null);
					if (newItem == null) {
						entity.remove();
					} else {
						((Item) entity).setItemStack(newItem);
					}
				}
			}
		}
	}

	private void findInventory(Portal portal, ItemStack item) {
		// The cached block is kept only if it passes the full check again, including room for this
		// particular stack.
		if (isInventoryBlock(invBlock, item)) return;
		invBlock = null;
		BlockFace[] adjacent = new BlockFace[]{
				BlockFace.NORTH,
				BlockFace.SOUTH,
				BlockFace.EAST,
				BlockFace.WEST,
				BlockFace.UP,
				BlockFace.DOWN
		};
		// Frame blocks are scanned side by side, each with its six neighbours, and the search
		// stops at the first qualifying block.
		for (Block[] side : portal.sides) {
			for (Block block : side) {
				for (BlockFace face : adjacent) {
					Block c = block.getRelative(face);
					if (isInventoryBlock(c, item)) {
						this.invBlock = c;
						return;
					}
				}
			}
		}
	}

	private boolean isInventoryBlock(Block block, ItemStack item) {
		// Furnaces, lit or not, are excluded even though they hold inventories.
		return block != null
				&& block.getType() != Material.FURNACE
				&& block.getType() != Material.BURNING_FURNACE
				&& block.getState() instanceof InventoryHolder
				&& hasSpace(((InventoryHolder) block.getState()).getInventory(), item);
	}

	/**
	 * Total capacity counts a full max stack for each empty slot and the free room in each similar
	 * stack. For example, 20 items with a max of 64 and a single slot holding 50 similar items
	 * gives 20 - 14 = 6 left over, so the result is false. The max comes from the item's type, not
	 * from the inventory.
	 */
	public static boolean hasSpace(Inventory inventory, ItemStack item) {
		int remaining = item.getAmount();
		int maxStackSize = item.getType().getMaxStackSize();
		for (ItemStack c : inventory.getContents()) {
			if (c == null) {
				remaining -= maxStackSize;
			} else if (c.isSimilar(item)) {
				remaining -= maxStackSize - c.getAmount();
			}
		}
		return remaining <= 0;
	}

	@Override
	public boolean isIncompatible(IModifier other) {
		if (other.getClass() == ModifierPlayers.class) return true;
		return other.getClass() == getClass();
	}
}

/*
 * Holds a fixed array of slots; addItem tops up matching stacks first, then fills empty slots, and
 * returns what did not fit keyed by argument index.
 */
package org.bukkit.craftbukkit.v1_11_R1.inventory;
// Stand-in of the CraftBukkit 1.11 inventory for PatternPortals' build, tests and example: not the real server.

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CraftInventory implements Inventory {
    private final ItemStack[] slots;

    public CraftInventory(int size) { this.slots = new ItemStack[size]; }

    @Override
    public ItemStack getItem(int index) { return slots[index]; }

    @Override
    public ItemStack[] getContents() { return Arrays.copyOf(slots, slots.length); }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) throws IllegalArgumentException {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) throw new IllegalArgumentException("Item cannot be null");
            ItemStack item = items[i].clone();
            int max = item.getType().getMaxStackSize();
            for (int s = 0; s < slots.length && item.getAmount() > 0; s++) {
                if (slots[s] == null || !slots[s].isSimilar(item) || slots[s].getAmount() >= max) continue;
                int moved = Math.min(max - slots[s].getAmount(), item.getAmount());
                slots[s].setAmount(slots[s].getAmount() + moved);
                item.setAmount(item.getAmount() - moved);
            }
            for (int s = 0; s < slots.length && item.getAmount() > 0; s++) {
                if (slots[s] != null) continue;
                int moved = Math.min(max, item.getAmount());
                slots[s] = item.clone();
                slots[s].setAmount(moved);
                item.setAmount(item.getAmount() - moved);
            }
            if (item.getAmount() > 0) leftover.put(i, item);
        }
        return leftover;
    }
}

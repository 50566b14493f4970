package org.bukkit.entity;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {
    ItemStack getItemStack();
    void setItemStack(ItemStack stack);
    void setPickupDelay(int delay);
}

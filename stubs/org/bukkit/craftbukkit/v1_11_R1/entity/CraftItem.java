/*
 * A dropped item that stores its stack as given; pickup delay is ignored.
 */
package org.bukkit.craftbukkit.v1_11_R1.entity;
// Stand-in of CraftBukkit 1.11 (v1_11_R1) for PatternPortals' build, tests and example: not the real server.

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_11_R1.CraftWorld;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class CraftItem extends CraftEntity implements Item {
    private ItemStack stack;

    public CraftItem(CraftWorld world, Location location, ItemStack stack) {
        super(world, location, EntityType.DROPPED_ITEM);
        this.stack = stack;
    }

    public ItemStack getItemStack() { return stack; }
    public void setItemStack(ItemStack stack) { this.stack = stack == null ? null : stack.clone(); }
    public void setPickupDelay(int delay) { }
}

package org.bukkit.craftbukkit.v1_11_R1.block;
// Stand-in of CraftBukkit 1.11 (v1_11_R1) for PatternPortals' build, tests and example: not the real server.

import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_11_R1.CraftWorld;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class CraftContainer extends CraftBlockState implements InventoryHolder {
    private final Inventory inventory;

    public CraftContainer(Block block, int size) {
        super(block);
        inventory = ((CraftWorld) block.getWorld()).getInventoryAt(block.getX(), block.getY(), block.getZ(), size);
    }

    public Inventory getInventory() { return inventory; }
}

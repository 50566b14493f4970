/*
 * Converts stacks by type id, amount and damage plus meta as NBT; asCraftMirror here returns a
 * copy, not a view over the server stack.
 */
package org.bukkit.craftbukkit.v1_11_R1.inventory;
// Stand-in of the CraftBukkit 1.11 item stack for PatternPortals' build, tests and example: not the real server.

import net.minecraft.server.v1_11_R1.Item;
import net.minecraft.server.v1_11_R1.NBTTagCompound;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class CraftItemStack extends ItemStack {
    private CraftItemStack(Material type, int amount, short damage) {
        super(type, amount, damage);
    }

    public static net.minecraft.server.v1_11_R1.ItemStack asNMSCopy(ItemStack original) {
        if (original == null) return null;
        net.minecraft.server.v1_11_R1.ItemStack nms =
                new net.minecraft.server.v1_11_R1.ItemStack(Item.getById(original.getTypeId()), original.getAmount(), original.getDurability());
        if (original.hasItemMeta()) {
            NBTTagCompound tag = new NBTTagCompound();
            CraftMetaItem.forType(original.getType(), original.getItemMeta()).save(tag);
            if (!tag.isEmpty()) nms.setTag(tag);
        }
        return nms;
    }

    public static CraftItemStack asCraftMirror(net.minecraft.server.v1_11_R1.ItemStack original) {
        Material type = Material.getMaterial(Item.getId(original.getItem()));
        CraftItemStack stack = new CraftItemStack(type, original.getCount(), (short) original.getData());
        if (original.hasTag()) stack.setItemMeta(CraftMetaItem.fromTag(type, original.getTag()));
        return stack;
    }
}

/*
 * Converts between Bukkit item stacks and Tag by going through the server's native item stack:
 * toTag copies the item and saves it into a new compound, and toItemStack rebuilds a native stack
 * from the compound and wraps it as a Bukkit item.
 */
package me.tom.sparse.bukkit.tag;

import me.tom.sparse.bukkit.tag.wrapper.Tag;

import net.minecraft.server.v1_11_R1.NBTTagCompound;
import org.bukkit.craftbukkit.v1_11_R1.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;

// Item stacks to and from tags, through the server's own item NBT.
public final class TagUtils {

    private TagUtils() {
    }

    public static Tag toTag(ItemStack item) {
        return new Tag(CraftItemStack.asNMSCopy(item).save(new NBTTagCompound()));
    }

    public static ItemStack toItemStack(Tag tag) {
        return CraftItemStack.asCraftMirror(new net.minecraft.server.v1_11_R1.ItemStack(tag.getHandle()));
    }
}

package org.bukkit.craftbukkit.v1_11_R1.inventory;
// Stand-in of the CraftBukkit 1.11 item meta for PatternPortals' build, tests and example: not the real server.

import java.util.Objects;

import net.minecraft.server.v1_11_R1.NBTTagCompound;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class CraftMetaItem implements ItemMeta {
    /**
     * Only the display name is kept; CraftBukkit's meta also holds lore, enchantments and more.
     */
    private String displayName;

    public static CraftMetaItem forType(Material type, ItemMeta source) {
        if (type == null || type == Material.AIR) return null;
        // Only POTION gets potion meta here; CraftBukkit also gives it to splash and lingering
        // potions and tipped arrows.
        CraftMetaItem meta = type == Material.POTION ? new CraftMetaPotion() : new CraftMetaItem();
        if (source != null) meta.copyFrom(source);
        return meta;
    }

    static CraftMetaItem fromTag(Material type, NBTTagCompound tag) {
        CraftMetaItem meta = forType(type, null);
        if (meta != null && tag != null) meta.load(tag);
        return meta;
    }

    void copyFrom(ItemMeta source) { displayName = source.getDisplayName(); }

    void load(NBTTagCompound tag) {
        NBTTagCompound display = tag.getCompound("display");
        if (display.hasKey("Name")) displayName = display.getString("Name");
    }

    void save(NBTTagCompound tag) {
        if (!hasDisplayName()) return;
        NBTTagCompound display = tag.hasKey("display") ? tag.getCompound("display") : new NBTTagCompound();
        display.setString("Name", displayName);
        tag.set("display", display);
    }

    public boolean isEmpty() { return !hasDisplayName(); }

    @Override
    public boolean hasDisplayName() { return displayName != null && !displayName.isEmpty(); }

    @Override
    public String getDisplayName() { return displayName; }

    @Override
    public void setDisplayName(String name) { this.displayName = name; }

    @Override
    public CraftMetaItem clone() {
        CraftMetaItem copy = this instanceof CraftMetaPotion ? new CraftMetaPotion() : new CraftMetaItem();
        copy.copyFrom(this);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Objects.equals(((CraftMetaItem) o).displayName, displayName);
    }

    @Override
    public int hashCode() { return Objects.hashCode(displayName); }
}

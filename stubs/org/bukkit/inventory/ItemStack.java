package org.bukkit.inventory;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_11_R1.inventory.CraftMetaItem;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private short durability;
    private CraftMetaItem meta; // null when the item carries no meta data

    public ItemStack(Material type) { this(type, 1); }
    public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }

    public ItemStack(Material type, int amount, short damage) {
        if (type == null) throw new IllegalArgumentException("Material must not be null");
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public ItemStack(int typeId, int amount, short damage) { this(byId(typeId), amount, damage); }

    private static Material byId(int id) {
        Material m = Material.getMaterial(id);
        // Bukkit's id constructor stores any id without this check.
        if (m == null) throw new IllegalArgumentException("Unknown material id " + id);
        return m;
    }

    public Material getType() { return type; }
    public int getTypeId() { return type.getId(); }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public short getDurability() { return durability; }

    public ItemMeta getItemMeta() { return CraftMetaItem.forType(type, meta); }

    public boolean hasItemMeta() { return meta != null; }

    public boolean setItemMeta(ItemMeta itemMeta) {
        CraftMetaItem m = CraftMetaItem.forType(type, itemMeta);
        // Always returns true; Bukkit returns false when the meta does not apply to the material.
        this.meta = m == null || m.isEmpty() ? null : m;
        return true;
    }

    public boolean isSimilar(ItemStack other) {
        if (other == null) return false;
        if (other == this) return true;
        return type == other.type && durability == other.durability && Objects.equals(meta, other.meta);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack && ((ItemStack) o).amount == amount && isSimilar((ItemStack) o);
    }

    @Override
    public int hashCode() { return Objects.hash(type, durability, amount, meta); }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

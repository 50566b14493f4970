package net.minecraft.server.v1_11_R1;
// Stand-in of the Minecraft 1.11 server item stack for PatternPortals' build, tests and example: not the real server.

import java.util.Locale;

import org.bukkit.Material;

public final class ItemStack {
    private final Item item;
    private int count;
    private int damage;
    private NBTTagCompound tag;

    public ItemStack(Item item, int count, int damage) {
        // Throws on a null item; the 1.11 server treats a null item as an empty stack.
        if (item == null) throw new IllegalArgumentException("Item must not be null");
        this.item = item;
        this.count = count;
        this.damage = damage;
    }

    public ItemStack(NBTTagCompound compound) {
        String id = compound.getString("id");
        Material m = Material.getMaterial((id.startsWith("minecraft:") ? id.substring(10) : id).toUpperCase(Locale.ROOT));
        // Unknown ids throw here; the 1.11 server gives an empty stack.
        if (m == null) throw new IllegalArgumentException("Unknown item id \"" + id + "\"");
        this.item = Item.getById(m.getId());
        this.count = compound.getByte("Count");
        this.damage = Math.max(0, compound.getShort("Damage"));
        if (compound.hasKey("tag")) this.tag = compound.getCompound("tag").clone();
    }

    public NBTTagCompound save(NBTTagCompound compound) {
        compound.setString("id", item.toString());
        compound.setByte("Count", (byte) count);
        compound.setShort("Damage", (short) damage);
        if (tag != null) compound.set("tag", tag.clone());
        return compound;
    }

    public Item getItem() { return item; }
    public int getCount() { return count; }
    public int getData() { return damage; }
    public boolean hasTag() { return tag != null; }
    public NBTTagCompound getTag() { return tag; }
    public void setTag(NBTTagCompound tag) { this.tag = tag; }
}

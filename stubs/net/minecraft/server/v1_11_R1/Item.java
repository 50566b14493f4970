package net.minecraft.server.v1_11_R1;
// Stand-in of the Minecraft 1.11 server items for PatternPortals' build, tests and example: not the real server.

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Material;

public class Item {
    private static final Map<Material, Item> ITEMS = new EnumMap<>(Material.class);
    final Material material;

    private Item(Material material) { this.material = material; }

    public static synchronized Item getById(int id) {
        Material m = Material.getMaterial(id);
        return m == null ? null : ITEMS.computeIfAbsent(m, Item::new);
    }

    public static int getId(Item item) { return item.material.getId(); }

    /**
     * Built from the lower-cased Bukkit enum name here; the real server uses its own item names,
     * which often differ.
     */
    public String a(ItemStack stack) {
        return (material.isBlock() ? "tile." : "item.") + material.name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String toString() { return "minecraft:" + material.name().toLowerCase(Locale.ROOT); }
}

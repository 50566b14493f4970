package org.bukkit.craftbukkit.v1_11_R1.inventory;
// Stand-in of the CraftBukkit 1.11 item meta for PatternPortals' build, tests and example: not the real server.

import java.util.Locale;

import net.minecraft.server.v1_11_R1.NBTTagCompound;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

public class CraftMetaPotion extends CraftMetaItem implements PotionMeta {
    private static final PotionData NONE = new PotionData(PotionType.UNCRAFTABLE);
    /**
     * Custom potion effects are not kept here, unlike CraftBukkit's potion meta.
     */
    private PotionData base = NONE;

    @Override
    void copyFrom(ItemMeta source) {
        super.copyFrom(source);
        PotionData data = source instanceof PotionMeta ? ((PotionMeta) source).getBasePotionData() : null;
        if (data != null) base = data;
    }

    @Override
    void load(NBTTagCompound tag) {
        super.load(tag);
        if (tag.hasKey("Potion")) base = parse(tag.getString("Potion"));
    }

    @Override
    void save(NBTTagCompound tag) {
        super.save(tag);
        if (base.getType() == PotionType.UNCRAFTABLE) return;
        String prefix = base.isExtended() ? "long_" : base.isUpgraded() ? "strong_" : "";
        // Writes the enum name lower-cased, e.g. SPEED as minecraft:speed, where CraftBukkit
        // writes game names such as minecraft:swiftness.
        tag.setString("Potion", "minecraft:" + prefix + base.getType().name().toLowerCase(Locale.ROOT));
    }

    private static PotionData parse(String name) {
        String n = name.startsWith("minecraft:") ? name.substring(10) : name;
        boolean extended = n.startsWith("long_"), upgraded = n.startsWith("strong_");
        n = n.substring(extended ? 5 : upgraded ? 7 : 0).toUpperCase(Locale.ROOT);
        for (PotionType type : PotionType.values()) {
            if (type.name().equals(n)) return new PotionData(type, extended, upgraded);
        }
        return NONE;
    }

    @Override
    public boolean isEmpty() { return super.isEmpty() && base.getType() == PotionType.UNCRAFTABLE; }

    @Override
    public PotionData getBasePotionData() { return base; }

    @Override
    public void setBasePotionData(PotionData data) {
        if (data == null) throw new IllegalArgumentException("Potion data must not be null");
        this.base = data;
    }

    @Override
    public boolean equals(Object o) { return super.equals(o) && base.equals(((CraftMetaPotion) o).base); }
}

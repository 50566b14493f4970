package org.bukkit.craftbukkit.v1_11_R1.block;
// Stand-in of CraftBukkit 1.11 (v1_11_R1) for PatternPortals' build, tests and example: not the real server.

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.material.Dispenser;
import org.bukkit.material.MaterialData;

public class CraftBlockState implements BlockState {
    private final int typeId;
    private final byte data;

    public CraftBlockState(Block block) { this.typeId = block.getTypeId(); this.data = block.getData(); }

    public MaterialData getData() {
        // Bukkit gives other types typed subclasses too.
        return typeId == Material.DISPENSER.getId() ? new Dispenser(Material.DISPENSER, data) : new MaterialData(typeId, data);
    }
}

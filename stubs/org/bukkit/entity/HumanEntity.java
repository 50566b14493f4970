package org.bukkit.entity;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permissible;

public interface HumanEntity extends LivingEntity, Permissible {
    ItemStack getItemInHand();
}

/*
 * Makes a portal single-use. Whenever an entity leaves or arrives through it, every frame and
 * interior block becomes air and an explosion goes off at its centre with power maxSize / 1.6; for
 * example, maxSize 8 gives power 5. Both hooks do the same thing, so the portal is destroyed
 * whichever direction it was used in.
 */
package me.tom.patternportals.modifier.impl;

import me.tom.patternportals.modifier.IModifier;
import me.tom.patternportals.portal.Portal;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class ModifierOneTime implements IModifier {
	@Override
	public boolean canTeleportFrom(Portal self, Entity entity) {
		return true;
	}

	@Override
	public boolean canTeleportTo(Portal self, Portal from, Entity entity) {
		return true;
	}

	@Override
	public void onTeleportFrom(Portal self, Portal to, Entity entity) {
		for (Block[] side : self.sides) {
			for (Block block : side) {
				block.setType(Material.AIR);
			}
		}
		for (Block block : self.inside) {
			block.setType(Material.AIR);
		}
		self.getWorld().createExplosion(self.getCenter(), self.maxSize / 1.6f);
	}

	@Override
	public void onTeleportTo(Portal self, Portal from, Entity entity) {
		for (Block[] side : self.sides) {
			for (Block block : side) {
				block.setType(Material.AIR);
			}
		}
		for (Block block : self.inside) {
			block.setType(Material.AIR);
		}
		self.getWorld().createExplosion(self.getCenter(), self.maxSize / 1.6f);
	}
}

/*
 * A modifier that allows every teleport and replaces the normal next-in-chain choice with a
 * uniformly random index into the candidate portals.
 */
package me.tom.patternportals.modifier.impl;

import java.util.List;
import java.util.Random;

import me.tom.patternportals.modifier.IModifier;
import me.tom.patternportals.portal.Portal;

import org.bukkit.entity.Entity;

public class ModifierRandom implements IModifier {

    /**
     * A single generator is shared by all instances of this modifier.
     */
    private static Random random = new Random();

    @Override
    public boolean canTeleportFrom(Portal self, Entity entity) {
        return true;
    }

    @Override
    public boolean canTeleportTo(Portal self, Portal from, Entity entity) {
        return true;
    }

    @Override
    public void onTeleportFrom(Portal self, Portal to, Entity entity) {}

    @Override
    public void onTeleportTo(Portal self, Portal from, Entity entity) {}

    @Override
    public int overrideNextIndex(Portal self, List<Portal> possible, Entity entity) {
        // Picks an index in the range 0 to size minus 1. An empty list makes nextInt throw
        // IllegalArgumentException.
        return random.nextInt(possible.size());
    }

}

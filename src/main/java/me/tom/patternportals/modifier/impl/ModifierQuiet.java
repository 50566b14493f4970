/*
 * A modifier that lets every departure and arrival through and does nothing before or after a
 * teleport. Its hooks add no behaviour of their own.
 */
package me.tom.patternportals.modifier.impl;

import me.tom.patternportals.modifier.IModifier;
import me.tom.patternportals.portal.Portal;

import org.bukkit.entity.Entity;

public class ModifierQuiet implements IModifier {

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

}

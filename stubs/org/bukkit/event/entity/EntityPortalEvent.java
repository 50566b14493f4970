package org.bukkit.event.entity;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public class EntityPortalEvent extends EntityTeleportEvent {
    public EntityPortalEvent(Entity entity, Location from, Location to) { super(entity, from, to); }
}

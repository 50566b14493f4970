package org.bukkit.event.entity;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityTeleportEvent extends EntityEvent implements Cancellable {
    private final Location from;
    private boolean cancelled;

    @Override public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    /**
     * Ignores to; Bukkit's keeps it for getTo.
     */
    public EntityTeleportEvent(Entity entity, Location from, Location to) { super(entity); this.from = from; }

    public Location getFrom() { return from; }
}

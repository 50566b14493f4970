package org.bukkit.event.entity;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;

public class ItemMergeEvent extends EntityEvent implements Cancellable {
    private final Item target;
    private boolean cancelled;

    @Override public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    public ItemMergeEvent(Item entity, Item target) { super(entity); this.target = target; }

    @Override public Item getEntity() { return (Item) entity; }
    public Item getTarget() { return target; }
}

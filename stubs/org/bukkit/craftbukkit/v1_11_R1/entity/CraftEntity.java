/*
 * Entities register in their world on creation; tick moves them by their velocity and counts ticks
 * lived, with no gravity, drag or collision.
 */
package org.bukkit.craftbukkit.v1_11_R1.entity;
// Stand-in of CraftBukkit 1.11 (v1_11_R1) for PatternPortals' build, tests and example: not the real server.

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_11_R1.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

public class CraftEntity implements Entity {
    private final EntityType type;
    private final double width, height;
    private final Set<String> tags = new LinkedHashSet<String>();
    private final Map<String, Map<Plugin, MetadataValue>> metadata = new HashMap<String, Map<Plugin, MetadataValue>>();
    private Location location;
    private Vector velocity = new Vector();
    private boolean dead;
    private int ticksLived;

    public CraftEntity(CraftWorld world, Location location, EntityType type) {
        this.type = type;
        this.location = location.clone();
        this.location.setWorld(world);
        switch (type) {
            case PLAYER: width = 0.6; height = 1.8; break;
            case DROPPED_ITEM: width = 0.25; height = 0.25; break;
            case COW: width = 0.9; height = 1.4; break;
            // Only players, dropped items and cows get their own size; every other type uses a 0.9
            // box.
            default: width = 0.9; height = 0.9;
        }
        world.addEntity(this);
    }

    public EntityType getType() { return type; }
    public CraftWorld getWorld() { return (CraftWorld) location.getWorld(); }
    public Location getLocation() { return location.clone(); }
    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector v) { velocity = v.clone(); }
    public double getWidth() { return width; }
    public double getHeight() { return height; }
    public int getTicksLived() { return ticksLived; }
    public void setTicksLived(int ticks) { ticksLived = ticks; }
    /**
     * Gravity and invulnerability are ignored here, unlike Bukkit, where they change how the
     * entity moves and takes damage.
     */
    public void setGravity(boolean gravity) { }
    public void setInvulnerable(boolean invulnerable) { }
    public Set<String> getScoreboardTags() { return tags; }
    public boolean addScoreboardTag(String tag) { return tags.add(tag); }
    public boolean isInsideVehicle() { return false; }
    public boolean isDead() { return dead; }
    public boolean isValid() { return !dead; }
    public void remove() { dead = true; getWorld().removeEntity(this); }

    public boolean teleport(Location to) {
        if (dead) return false;
        CraftWorld target = to.getWorld() == null ? getWorld() : (CraftWorld) to.getWorld();
        if (target != getWorld()) { getWorld().removeEntity(this); target.addEntity(this); }
        location = to.clone();
        location.setWorld(target);
        return true;
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> out = new ArrayList<Entity>();
        for (Entity e : getWorld().getEntities()) {
            Location l = e.getLocation();
            double w = (width + e.getWidth()) / 2;
            if (e != this && Math.abs(l.getX() - location.getX()) <= w + x && Math.abs(l.getZ() - location.getZ()) <= w + z
                    && l.getY() <= location.getY() + height + y && l.getY() + e.getHeight() >= location.getY() - y) out.add(e);
        }
        return out;
    }

    public void tick() {
        if (dead) return;
        location.add(velocity);
        ticksLived++;
    }

    public void setMetadata(String key, MetadataValue value) {
        Map<Plugin, MetadataValue> m = metadata.get(key);
        if (m == null) metadata.put(key, m = new LinkedHashMap<Plugin, MetadataValue>());
        m.put(value.getOwningPlugin(), value);
    }

    public List<MetadataValue> getMetadata(String key) {
        Map<Plugin, MetadataValue> m = metadata.get(key);
        return m == null ? new ArrayList<MetadataValue>() : new ArrayList<MetadataValue>(m.values());
    }

    public boolean hasMetadata(String key) { return metadata.containsKey(key); }

    public void removeMetadata(String key, Plugin owner) {
        Map<Plugin, MetadataValue> m = metadata.get(key);
        if (m != null && m.remove(owner) != null && m.isEmpty()) metadata.remove(key);
    }
}

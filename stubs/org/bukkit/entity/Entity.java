package org.bukkit.entity;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.Metadatable;
import org.bukkit.util.Vector;

public interface Entity extends Metadatable {
    EntityType getType();
    World getWorld();
    Location getLocation();
    Vector getVelocity();
    void setVelocity(Vector velocity);
    boolean teleport(Location location);
    List<Entity> getNearbyEntities(double x, double y, double z);
    double getWidth();
    double getHeight();
    int getTicksLived();
    void setTicksLived(int ticks);
    void setGravity(boolean gravity);
    void setInvulnerable(boolean invulnerable);
    Set<String> getScoreboardTags();
    boolean addScoreboardTag(String tag);
    boolean isInsideVehicle();
    void remove();
    boolean isDead();
    boolean isValid();
}

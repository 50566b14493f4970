/*
 * Messages and titles are captured in public lists instead of being sent; sendTitle keeps only the
 * subtitle, or the title when the subtitle is empty.
 */
package org.bukkit.craftbukkit.v1_11_R1.entity;
// Stand-in of CraftBukkit 1.11 (v1_11_R1) for PatternPortals' build, tests and example: not the real server.

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_11_R1.CraftServer;
import org.bukkit.craftbukkit.v1_11_R1.CraftWorld;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;

public class CraftPlayer extends CraftLivingEntity implements Player {
    public final List<String> messages = new ArrayList<String>();
    public final List<String> titles = new ArrayList<String>();
    private final Map<String, Boolean> permissions = new HashMap<String, Boolean>();
    private final CraftServer server;
    private boolean op;
    private ItemStack itemInHand;

    public CraftPlayer(CraftServer server, Location location) {
        super((CraftWorld) location.getWorld(), location, EntityType.PLAYER);
        this.server = server;
    }

    public boolean isOnline() { return !isDead() && server.getOnlinePlayers().contains(this); }
    public void setOp(boolean op) { this.op = op; }
    public void setPermission(String permission, boolean value) { permissions.put(permission.toLowerCase(Locale.ENGLISH), value); }

    public boolean hasPermission(String permission) {
        Boolean set = permissions.get(permission.toLowerCase(Locale.ENGLISH));
        return set != null ? set : server.hasDefaultPermission(permission, op);
    }

    public void sendMessage(String message) { messages.add(message); }
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        titles.add(subtitle == null || subtitle.isEmpty() ? title : subtitle);
    }

    public ItemStack getItemInHand() { return itemInHand; }
    public void setItemInHand(ItemStack item) { itemInHand = item; }

    @Override
    public double getEyeHeight() { return 1.62; }

    public Item drop(ItemStack stack) {
        CraftItem item = getWorld().dropItem(getEyeLocation(), stack);
        server.getPluginManager().callEvent(new PlayerDropItemEvent(this, item));
        return item;
    }
}

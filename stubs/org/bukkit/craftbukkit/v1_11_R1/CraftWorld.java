/*
 * Keeps a world in memory: each block is one int, the type id shifted left eight bits plus the
 * data byte, keyed by packed coordinates, with air stored as no entry; sounds, particles and
 * explosions are only recorded in public lists.
 */
package org.bukkit.craftbukkit.v1_11_R1;
// Stand-in of CraftBukkit 1.11 (v1_11_R1) for PatternPortals' build, tests and example: not the real server.

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_11_R1.block.CraftBlock;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftItem;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_11_R1.inventory.CraftInventory;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CraftWorld implements World {
    public final List<Object[]> sounds = new ArrayList<Object[]>();
    public final List<Object[]> particles = new ArrayList<Object[]>();
    public final List<Object[]> explosions = new ArrayList<Object[]>();
    private final String name;
    private final Map<Long, Integer> blocks = new HashMap<Long, Integer>();
    private final Map<Long, Inventory> inventories = new HashMap<Long, Inventory>();
    private final List<CraftEntity> entities = new ArrayList<CraftEntity>();

    public CraftWorld(String name) { this.name = name; }

    public String getName() { return name; }

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
    }

    public int getBlockTypeIdAt(int x, int y, int z) { Integer v = blocks.get(key(x, y, z)); return v == null ? 0 : v >> 8; }
    public byte getBlockDataAt(int x, int y, int z) { Integer v = blocks.get(key(x, y, z)); return v == null ? 0 : (byte) (v & 0xFF); }

    public boolean setBlockAt(int x, int y, int z, int typeId, byte data) {
        long k = key(x, y, z);
        int value = typeId == 0 ? 0 : typeId << 8 | (data & 0xFF);
        Integer old = value == 0 ? blocks.remove(k) : blocks.put(k, value);
        int was = old == null ? 0 : old;
        if (was >> 8 != typeId) inventories.remove(k);
        return was != value;
    }

    public Inventory getInventoryAt(int x, int y, int z, int size) {
        long k = key(x, y, z);
        Inventory inv = inventories.get(k);
        if (inv == null) inventories.put(k, inv = new CraftInventory(size));
        return inv;
    }

    public CraftBlock getBlockAt(int x, int y, int z) { return new CraftBlock(this, x, y, z); }
    public CraftBlock getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }
    public Chunk getChunkAt(Location l) { return new CraftChunk(); }

    public void addEntity(CraftEntity entity) { if (!entities.contains(entity)) entities.add(entity); }
    public void removeEntity(CraftEntity entity) { entities.remove(entity); }
    public List<Entity> getEntities() { return new ArrayList<Entity>(entities); }

    public <T extends Entity> Collection<T> getEntitiesByClass(Class<T> cls) {
        List<T> out = new ArrayList<T>();
        for (CraftEntity e : entities) if (cls.isInstance(e)) out.add(cls.cast(e));
        return out;
    }

    public CraftItem dropItem(Location location, ItemStack item) {
        return new CraftItem(this, location, item.clone());
    }

    public CraftLivingEntity spawnEntity(Location location, EntityType type) {
        return new CraftLivingEntity(this, location, type);
    }

    public void playSound(Location l, Sound sound, float volume, float pitch) { sounds.add(new Object[]{sound, l.clone(), volume, pitch}); }
    public void spawnParticle(Particle p, Location l, int count) { particles.add(new Object[]{p, l.clone(), null}); }
    public void spawnParticle(Particle p, Location l, int count, double ox, double oy, double oz) { spawnParticle(p, l, count); }
    public <T> void spawnParticle(Particle p, Location l, int count, T data) { particles.add(new Object[]{p, l.clone(), data}); }
    /**
     * Records the call and returns true without breaking blocks or harming entities, unlike a real
     * server.
     */
    public boolean createExplosion(Location l, float power) { explosions.add(new Object[]{l.clone(), power}); return true; }

    private static final class CraftChunk implements Chunk {
        public boolean isLoaded() { return true; }
        public boolean load() { return true; }
    }
}

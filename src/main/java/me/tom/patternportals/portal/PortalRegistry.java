/*
 * Keeps all registered portals in static state and drives teleportation. init schedules run on
 * every server tick and loads portals.dat. register records a portal's centre and inner blocks,
 * then either parks it alone under its code or joins it to a chain of portals sharing that code,
 * and saves. Each tick, run drops invalid portals once every 20 ticks and ticks linked portals. At
 * the configured rate, run tests each entity's movement since the last check against every linked
 * portal. Entity metadata carries lastPosition and currentPortal between these checks.
 */
package me.tom.patternportals.portal;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;

import me.tom.patternportals.BlockData;
import me.tom.patternportals.PatternPortals;
import me.tom.patternportals.PatternPortalsConfig;
import me.tom.patternportals.UnloadableBlock;
import me.tom.patternportals.modifier.IModifier;
import me.tom.sparse.bukkit.BukkitUtils;
import me.tom.sparse.bukkit.tag.wrapper.Tag;
import me.tom.sparse.math.vector.vec3.Vector3f;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.Vector;

public class PortalRegistry {

    /**
     * The only thing isRegistered checks, so a second portal with the same centre is rejected.
     */
    private static final Set<Location> centers = new HashSet<>();
    private static final Set<Block> innerBlocks = new HashSet<>();
    /**
     * Holds at most one portal per code: a portal with no partner yet.
     */
    private static final HashMap<PortalCode, Portal> unlinked = new HashMap<>();
    /**
     * Chains of two or more portals per code, kept sorted by chain id. Traversal follows this
     * order.
     */
    public static final HashMap<PortalCode, List<Portal>> linked = new HashMap<>();

    private static boolean initialized;

    private static int tick = 0;

    /**
     * The flag makes repeat calls no-ops. The task starts after 1 tick and repeats every tick.
     */
    public static void init(){
        if(initialized) return;
        initialized = true;
        Bukkit.getScheduler().scheduleSyncRepeatingTask(PatternPortals.getInstance(), PortalRegistry::run, 1, 1);
        try{
            load();
        }catch(IOException e){
            PatternPortals.getInstance().getLogger().log(Level.SEVERE, "Error while loading portals.");
            e.printStackTrace();
        }
    }

    /**
     * A missing file means no portals. Each entry is parsed on its own, so one bad entry is logged
     * and skipped. Each successful register call saves again.
     */
    public static void load() throws IOException{
        File file = new File(PatternPortals.getFolder(), "portals.dat");
        if(!file.exists()) return;
        Tag tag = new Tag(file);
        List<Tag> portalTags = tag.getList("portals");
        for(Tag pt : portalTags){
            try{
                Portal portal = new Portal(pt);
                register(portal, null, null);
            }catch(Exception e){
                PatternPortals.getInstance().getLogger().log(Level.SEVERE, "Error while loading specific portal. " + pt);
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false for a duplicate centre. Modifiers are applied only when both collections are
     * given with equal sizes; otherwise they are ignored. A chain id of -1 means unassigned, and a
     * new portal gets the chain's current size, placing it last. For example, if unlinked A meets
     * new B, A gets 0 and B gets 1. Stored ids from loaded portals are kept, and the sort restores
     * their order.
     */
    public static boolean register(Portal portal, Collection<ItemStack> modifierItems, Collection<IModifier> modifiers){
        if(isRegistered(portal)) return false;
        if(modifierItems != null && modifiers != null) {
            if (modifierItems.size() == modifiers.size()) {
                portal.setModifiers(modifierItems, modifiers);
            }
        }
        centers.add(portal.getCenter());
        innerBlocks.addAll(Arrays.asList(portal.inside));
        portal.updateInnerBlock();
        PortalCode code = portal.getCode();
        if(canBeLinked(portal)){
            Portal other = unlinked.get(code);
            // A waiting partner exists, so both move into the chain together.
            if(other != null){
                unlinked.remove(code);
                List<Portal> portals = getPortals(code);
                if(other.getChainId() == -1){
                    other.setChainId(portals.size());
                }
                portals.add(other);
                if(portal.getChainId() == -1){
                    portal.setChainId(portals.size());
                }
                portals.add(portal);
                portals.sort(Comparator.comparingInt(Portal::getChainId));
            }else{
                List<Portal> portals = getPortals(code);
                if(portal.getChainId() == -1){
                    portal.setChainId(portals.size());
                }
                portals.add(portal);
                portals.sort(Comparator.comparingInt(Portal::getChainId));
            }
        }else{
            unlinked.put(code, portal);
        }
        String name = portal.getName();
        if(name != null){
            Bukkit.broadcastMessage("Registered portal with name \"" + name + "\"");
        }
        PatternPortals.save();
        return true;
    }

    public static boolean isRegistered(Portal portal){
        return centers.contains(portal.getCenter());
    }

    /**
     * True when a different portal waits under the same code or a chain already exists.
     */
    public static boolean canBeLinked(Portal portal){
        PortalCode code = portal.getCode();
        return (unlinked.containsKey(code) && !unlinked.get(code).equals(portal)) || linked.containsKey(code);
    }

    /**
     * Creates and stores an empty chain when none exists, so callers get the live list.
     */
    private static List<Portal> getPortals(PortalCode code){
        return linked.computeIfAbsent(code, c -> new ArrayList<>());
    }

    /**
     * Writes every unlinked and linked portal into one list, replacing the previous file.
     */
    public static void save() throws IOException{
        Tag tag = new Tag();
        List<Tag> portalTags = new ArrayList<>();
        portalTags.addAll(unlinked.values().stream().map(Portal::toTag).collect(Collectors.toList()));
        for(List<Portal> portals : linked.values()){
            portalTags.addAll(portals.stream().map(Portal::toTag).collect(Collectors.toList()));
        }
        tag.setList("portals", portalTags);
        tag.save(new File(PatternPortals.getFolder(), "portals.dat"));
    }

    private static void run(){
        // The validity sweep runs every 20 ticks.
        if(tick % 20 == 0){
            boolean anyRemoved = unlinked.values().removeIf(PortalRegistry::removeIfNotValidFunction);
            anyRemoved = anyRemoved || linked.values().removeIf(it -> {
                // Survivors keep their chain ids. A chain left with one portal sends it back to
                // unlinked; removing it empties the list, so the chain is dropped.
                it.removeIf(PortalRegistry::removeIfNotValidFunction);
                if(it.size() == 1){
                    unlinked.put(it.get(0).getCode(), it.remove(0));
                }
                return it.isEmpty();
            });
            if(anyRemoved) PatternPortals.save();
        }

        // Only chained portals receive onTick.
        for(List<Portal> portals : linked.values()){
            for(Portal portal : portals){
                portal.onTick();
            }
        }

        int entityDetectionRate = PatternPortalsConfig.getEntityDetectionRate();

        // For example, rate 5 checks on ticks 0, 5, 10. The rate is re-read each tick.
        if(tick % entityDetectionRate == 0) {
            for (World world : Bukkit.getWorlds()) {
                for (Entity entity : world.getEntities()) {
                    if (!entity.isValid()) continue;
                    if (entity.isDead()) continue;
                    if (PatternPortalsConfig.getBlacklistedEntities().contains(entity.getType())) continue;
                    boolean teleported = false;
                    List<MetadataValue> metaList = entity.getMetadata("lastPosition");
                    // An entity seen for the first time has no lastPosition, so it is only
                    // recorded this round.
                    if (metaList.size() != 0) {
                        Location currentPos = entity.getLocation();
                        Location lastPos = (Location) metaList.get(0).value();
                        if (lastPos.getWorld() == currentPos.getWorld()) {
                            Portal stuckPortal = null;
                            // currentPortal is the portal the entity last arrived at. It is
                            // skipped as a source so the entity isn't sent straight back. The mark
                            // clears once the entity is outside its large bounds and its latest
                            // movement no longer crosses it.
                            if(entity.hasMetadata("currentPortal")){
                                Object metaValue = entity.getMetadata("currentPortal").get(0).value();
                                if(metaValue instanceof Portal){
                                    stuckPortal = ((Portal) metaValue);
                                    if(!stuckPortal.isInsideLarge(entity.getLocation())){
                                        Vector3f vector = stuckPortal.getCollisionVector(lastPos, currentPos);
                                        if(vector == null){
                                            entity.removeMetadata("currentPortal", PatternPortals.getInstance());
                                            stuckPortal = null;
                                        }
                                    }
                                }
                            }
                            for (List<Portal> portals : linked.values()) {
                                // break portals leaves only the current chain. Remaining chains
                                // are still tested against the same old segment.
                                portals:
                                for (Portal portal : portals) {
                                    if(stuckPortal == portal || portal.getWorld() != currentPos.getWorld()) continue;
                                    Vector3f collision = portal.getCollisionVector(lastPos, currentPos);
                                    if (collision != null) {
                                        Portal nextPortal = getNextPortal(portal, entity);
                                        if (nextPortal != null) {
                                            Vector velocity = entity.getVelocity();
                                            // The exit point is computed from the collision point
                                            // with the entity's facing, then mapped onto the
                                            // destination using velocity and entity size.
                                            Location from = BukkitUtils.toLocation(currentPos.getWorld(), collision);
                                            from.setYaw(currentPos.getYaw());
                                            from.setPitch(currentPos.getPitch());
                                            Location target = portal.getRelativeLocation(from, velocity, nextPortal, entity.getWidth(), entity.getHeight());
                                            // A player whose destination block fails canTeleportTo
                                            // gets a subtitle instead. currentPortal is still set
                                            // below.
                                            if (entity instanceof Player &&
                                                    !PatternPortals.canTeleportTo(nextPortal.axis, target.getBlock(), (Player) entity)) {
                                                ((Player) entity).sendTitle("", "§cThe destination portal is blocked (from here).", 0, 10, 0);
                                            } else {
                                                entity.getWorld().playSound(entity.getLocation(),
                                                        Sound.ENTITY_ENDERMEN_TELEPORT, portal.isQuiet() ? 0.1F : 0.7F, 1.25F);
                                                entity.teleport(target);
                                                target.getWorld().playSound(target,
                                                        Sound.ENTITY_ENDERMEN_TELEPORT, nextPortal.isQuiet() ? 0.1F : 0.7F, 1.25F);
                                                // Restores the velocity captured before the
                                                // teleport.
                                                entity.setVelocity(velocity);
                                                // The source hook runs before the destination hook.
                                                portal.onTeleportFrom(nextPortal, entity);
                                                nextPortal.onTeleportTo(portal, entity);
                                                teleported = true;
                                                String name = nextPortal.getName();
                                                if (entity instanceof Player && name != null) {
                                                    ((Player) entity).sendTitle("", "§e" + name, 0, 60, 0);
                                                }
                                            }
                                            entity.setMetadata("currentPortal", new FixedMetadataValue(PatternPortals.getInstance(), nextPortal));
                                            break portals;
                                        } else {
                                            if (entity instanceof Player) {
                                                ((Player) entity).sendTitle("", "§cThis portal doesn't go anywhere.", 0, 10, 0);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // After a jump, the old position is dropped so the next check doesn't test a
                    // segment spanning both portals.
                    if (teleported) {
                        entity.removeMetadata("lastPosition", PatternPortals.getInstance());
                        entity.removeMetadata("lastVelocity", PatternPortals.getInstance());
                    } else {
                        entity.setMetadata("lastPosition", new FixedMetadataValue(PatternPortals.getInstance(), entity.getLocation()));
                        entity.setMetadata("lastVelocity", new FixedMetadataValue(PatternPortals.getInstance(), entity.getVelocity()));
                    }
                }
            }
        }
        tick++;
    }

    /**
     * Always returns a new mutable list. It is a single-element list for an unlinked portal and
     * empty for an unknown code.
     */
    public static List<Portal> getPortalChain(Portal portal){
        PortalCode code = portal.getCode();
        Portal u = unlinked.get(code);
        if(u != null){
            return new ArrayList<>(Collections.singletonList(u));
        }else{
            List<Portal> portals = linked.get(code);
            if(portals != null){
                return new ArrayList<>(portals);
            }else return new ArrayList<>();
        }
    }

    /**
     * Returns null if the portal is unregistered, refuses the entity, or has no valid destination.
     * A valid override index other than the portal's own wins. Otherwise the next portal in chain
     * order is chosen, wrapping around. For example, in A,B,C from C: (2+1)%3 = 0, giving A. If
     * only the portal itself remains, the result is null. If it was filtered out, indexOf gives
     * -1, and the first portal is chosen.
     */
    public static Portal getNextPortal(Portal portal, Entity entity){
        if(!isRegistered(portal)) return null;
        if(!portal.canTeleportFrom(entity)) return null;
        List<Portal> portals = new ArrayList<>(getPortals(portal.getCode()));
        if(!PatternPortalsConfig.allowBetweenWorlds()){
            portals.removeIf(it -> it.getWorld() != portal.getWorld());
        }
        World fromWorld = portal.getWorld();
        portals.removeIf(it -> !PatternPortalsConfig.canWorldsLink(fromWorld.getName(), it.getWorld().getName()));
        portals.removeIf(p -> !p.canTeleportTo(portal, entity));
        if(portals.size() == 0) return null;
        int overrideIndex = portal.overrideNextIndex(portals, entity);
        int index = portals.indexOf(portal);
        if(overrideIndex >= 0 && overrideIndex < portals.size() && overrideIndex != index){
            return portals.get(overrideIndex);
        }else{
            int to = (portals.indexOf(portal) + 1) % portals.size();
            if(to == index) return null;
            return portals.get(to);
        }
    }

    /**
     * Used as a removeIf predicate. For a portal whose state isn't VALID, it unregisters the
     * portal and clears matching inner blocks, then returns true. A liquid inner type clears any
     * liquid; otherwise only blocks with the exact type and data are cleared. Depending on config,
     * it drops the trigger item and modifier items at the centre.
     */
    private static boolean removeIfNotValidFunction(Portal portal) {
        PortalState state = portal.getState();
        if(state != PortalState.VALID){
            Location center = portal.getCenter();
            World world = portal.getWorld();
            world.playSound(center, Sound.ENTITY_BLAZE_DEATH, 0.5F, 0.5F);
            centers.remove(center);
            innerBlocks.removeAll(Arrays.asList(portal.inside));
            if(PatternPortalsConfig.isReturnTrigger()){
                // A clone is dropped so the configured item isn't handed out itself.
                Item item = world.dropItem(center, PatternPortalsConfig.getTriggerItem().clone());
                item.setTicksLived(100);
                item.setVelocity(new Vector(0, 0, 0));
                item.setGravity(false);
            }
            BlockData innerBlockType = portal.getInnerBlockType(false);
            if(innerBlockType.isLiquid()){
                for(Block block : portal.inside){
                    if(new BlockData(block).isLiquid()){
                        block.setType(Material.AIR);
                    }
                }
            }else{
                for(Block block : portal.inside){
                    if(block.getTypeId() == innerBlockType.type && block.getData() == innerBlockType.data){
                        block.setType(Material.AIR);
                    }
                }
            }
            if(PatternPortalsConfig.isReturnModifiers()){
                for(ItemStack itemStack : portal.getModifierItems()){
                    Item m = world.dropItem(center, itemStack);
                    m.setTicksLived(100);
                    m.setVelocity(new Vector(0, 0, 0));
                }
            }
            return true;
        }
        return false;
    }

    public static boolean isInnerBlock(Block block){
        return innerBlocks.contains(new UnloadableBlock(block));
    }

}

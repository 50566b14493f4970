/*
 * Runs portal activation animations one tick at a time. startAnimation adds a portal and its
 * trigger item to a shared static set. run, which is scheduled as a repeating task, calls update
 * on each state and drops every state that reports it has ended. On each tick a state pulls nearby
 * single-item drops in as modifiers, places them evenly on a circle in the portal plane, spins
 * them around the portal axis and steers the trigger item toward the portal center. Once the item
 * reaches the center, thunder and particle bolts fire at random intervals until enough have
 * sounded, and then the portal is registered with the collected modifier stacks. If the item or
 * the portal becomes invalid first, the animation aborts with an explosion or a sound.
 */
package me.tom.patternportals;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import me.tom.patternportals.modifier.IModifier;
import me.tom.patternportals.modifier.ModifierType;
import me.tom.patternportals.modifier.impl.ModifierImportant;
import me.tom.patternportals.portal.Portal;
import me.tom.patternportals.portal.PortalRegistry;
import me.tom.patternportals.portal.PortalState;
import me.tom.sparse.bukkit.BukkitUtils;
import me.tom.sparse.math.vector.vec2.Vector2f;
import me.tom.sparse.math.vector.vec3.Vector3f;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

public class AnimationHandler implements Runnable {
    /**
     * Shared by all animation states and used only to space out the thunder bolts.
     */
    public static Random random = new Random();

    /**
     * AnimationState does not override equals, so this set compares by identity and can hold two
     * states for the same portal. It is changed by startAnimation and by run, and updateModifiers
     * iterates it, so all of these calls must happen on the same thread.
     */
    private static Set<AnimationState> animations = new HashSet<>();

    public static boolean isAnimating(Portal portal) {
        // Compares portal centers, not Portal objects, so a different Portal instance with the
        // same center also counts as animating.
        return animations.stream().anyMatch(it -> it.portal.getCenter().equals(portal.getCenter()));
    }

    public static boolean isAnimating(Item item) {
        // Reads the tag that the constructor and the modifier re-drop set, which stops
        // updateModifiers from claiming an item that another animation already uses.
        return item.hasMetadata("portalAnimation");
    }

    public static void startAnimation(Portal portal, Item item) {
        // Does not check isAnimating; the next run tick starts updating the new state.
        animations.add(new AnimationState(portal, item));
    }

    @Override
    public void run() {
        // update returns true once the animation has finished or aborted, so finished states leave
        // the set in the same pass that ran them.
        animations.removeIf(AnimationState::update);
    }

    private static class AnimationState {
        private final Portal portal;
        private final Item item;

        /**
         * Counts the update calls that did not end the animation. nextSound holds the tick value
         * at which the next bolt fires.
         */
        private int tick;

        private int nextSound;
        private int soundCount;
        /**
         * The number of bolts needed before the portal is registered. It starts at twice maxSize,
         * so maxSize 5 gives 10.
         */
        private int targetSoundCount;

        private List<Item> modifierItems;
        /**
         * Parallel lists: index i of modifierItems is the entity whose stack produced
         * modifiers.get(i). Both lists only grow.
         */
        private List<IModifier> modifiers;

        /**
         * The center is split into its coordinate along the portal axis and its two in-plane
         * coordinates, so modifier positions can be built as 2D circle points and merged back into
         * 3D.
         */
        private float extractedFaceCoordinate;
        private Vector2f excludedFaceCoordinates;

        private Vector3f center;

        private Vector3f vectorAxis;

        private AnimationState(Portal portal, Item item) {
            this.modifierItems = new ArrayList<>();
            this.modifiers = new ArrayList<>();

            this.portal = portal;
            this.item = item;
            this.targetSoundCount = portal.maxSize * 2;
            this.center = BukkitUtils.fromLocation(portal.getCenter());
            this.extractedFaceCoordinate = BukkitUtils.extractFaceCoordinate(center, portal.axis);
            this.excludedFaceCoordinates = BukkitUtils.excludeFaceCoordinate(center, portal.axis);
            this.vectorAxis = BukkitUtils.fromBlockFace(portal.axis);

            item.setMetadata("portalAnimation", new FixedMetadataValue(PatternPortals.getInstance(), true));
            item.setGravity(false);
        }

        private void updateModifiers() {
            // The scan is skipped once the modifier limit is reached. Otherwise it searches a box
            // reaching half of maxSize around the trigger item and ignores items that are already
            // animating, which includes modifiers collected earlier.
            List<Item> newModifiers = modifierItems.size() == PatternPortalsConfig.getMaxModifiers() ? new ArrayList<>() : item.getNearbyEntities(
                    portal.maxSize / 2.0, portal.maxSize / 2.0, portal.maxSize / 2.0
            ).stream().filter(e -> e instanceof Item && !AnimationHandler.isAnimating((Item) e)).map(e -> (Item) e).collect(Collectors.toList());
            int addedCount = 0;

            modifier_loop : for (Item newModifier : newModifiers) {
                ItemStack itemStack = newModifier.getItemStack();
                // Only stacks of exactly one item can become modifiers.
                if (itemStack != null && itemStack.getAmount() == 1) {
                    ModifierType type = ModifierType.findForItem(itemStack);
                    // The room check is repeated for each candidate because modifierItems grows
                    // inside this loop. ADMIN modifiers also need the validAdminModifier metadata
                    // on the entity.
                    if (type != null && PatternPortalsConfig.isModifierEnabled(type) &&
                            modifierItems.size() < PatternPortalsConfig.getMaxModifiers() &&
                            (type != ModifierType.ADMIN || newModifier.hasMetadata("validAdminModifier"))) {
                        // An IMPORTANT modifier is refused if another running animation for a
                        // portal with the same code already holds one; continue modifier_loop
                        // moves on to the next candidate.
                        if (type == ModifierType.IMPORTANT) {
                            for (AnimationState anim : animations) {
                                if (anim != this && anim.portal.getCode().equals(portal.getCode()) &&
                                        anim.modifiers.stream().anyMatch(it -> it instanceof ModifierImportant)) {
                                    continue modifier_loop;
                                }
                            }
                        }

                        IModifier e = type.create(itemStack);
                        // Compatibility is checked both ways: the new modifier against the portal
                        // and the existing list, and each existing modifier against the new one.
                        if (!e.isIncompatible(portal, modifiers) && !modifiers.stream().anyMatch(it -> it.isIncompatible(e))) {
                            modifierItems.add(newModifier);
                            modifiers.add(e);
                            addedCount++;
                        }
                    }
                }
            }

            if (addedCount > 0) {
                World world = portal.getWorld();
                world.playSound(portal.getCenter(),
                        Sound.BLOCK_NOTE_PLING,
                        PatternPortalsConfig.getVolumeMultiplier(),
                        1.0f + modifierItems.size() * 0.1f);

                // Adds three per item found in this scan, whether or not it was accepted. For
                // example, maxSize 5 with two candidates raises the target from 10 to 16.
                targetSoundCount += newModifiers.size() * 3;

                // Every collected modifier, old and new, is removed and dropped again at an evenly
                // spaced point, so the spacing stays even as the count changes. The radius is a
                // quarter of the portal's width and height, and the new entity replaces the old
                // one at the same index.
                for (int i = 0; i < modifierItems.size(); i++) {
                    Item m = modifierItems.get(i);

                    ItemStack is = m.getItemStack();
                    m.remove();

                    Vector2f circlePoint = circlePoint(i, modifierItems.size()).multiply(portal.width * 0.25f, portal.height * 0.25f);
                    Vector3f vec = BukkitUtils.mergeFaceCoordinate(circlePoint.add(excludedFaceCoordinates), extractedFaceCoordinate, portal.axis);
                    Location target = BukkitUtils.toLocation(world, vec);
                    m = world.dropItem(target, is);
                    m.setMetadata("portalAnimation", new FixedMetadataValue(PatternPortals.getInstance(), true));
                    m.setMetadata("noMerge", new FixedMetadataValue(PatternPortals.getInstance(), true));
                    m.setGravity(false);
                    m.setVelocity(new Vector(0, 0, 0));
                    modifierItems.set(i, m);
                }
            }

            // On every tick each modifier's velocity is set to its offset from the center minus
            // that offset rotated by 1 about the portal axis, which moves it around the center.
            // The pickup delay is renewed each tick so players cannot collect it.
            for (Item modifier : modifierItems) {
                modifier.setPickupDelay(20);
                Vector3f relative = BukkitUtils.fromLocation(modifier.getLocation()).subtract(center);
                Vector3f rotated  = relative.clone().rotate(vectorAxis, 1);
                Vector3f difference = relative.subtract(rotated).multiply(1);
                modifier.setVelocity(new Vector(difference.getX(), difference.getY(), difference.getZ()));
            }
        }

        private boolean update() {
            Location center = portal.getCenter();
            World world = center.getWorld();
            // Aborts when the trigger entity is gone, its stack is no longer a valid trigger, or
            // the portal is no longer VALID.
            if (item.isDead() || !item.isValid() || !PatternPortalsConfig.isValidTriggerItem(item.getItemStack()) || portal.getState() != PortalState.VALID) {
                // Modifier items are released with their tag removed and gravity restored. They
                // stay invulnerable while the explosion or sound happens and become vulnerable
                // again afterwards.
                for (Item m : modifierItems) {
                    m.setInvulnerable(true);
                    m.removeMetadata("portalAnimation", PatternPortals.getInstance());
                    m.setGravity(true);
                }
                item.remove();
                if (PatternPortalsConfig.shouldInvalidAnimationExplode()) {
                    portal.getWorld().createExplosion(center, portal.maxSize * PatternPortalsConfig.getExplosionMultiplier());
                } else {
                    portal.getWorld().playSound(center, Sound.ENTITY_BLAZE_DEATH, 0.5f * PatternPortalsConfig.getVolumeMultiplier(), 0.5f);
                }
                for (Item m : modifierItems) {
                    m.setInvulnerable(false);
                }
                return true;
            } else {
                item.setPickupDelay(20);

                updateModifiers();

                // The atCenter tag marks the arrival phase and is added once the item comes within
                // 0.1 blocks of the center.
                if (item.getScoreboardTags().contains("atCenter")) {
                    // lightning always sets nextSound 1 to 20 ticks past the current tick, so
                    // bolts fire at random gaps.
                    if (tick == nextSound) {
                        lightning(world);
                    }

                    // On completion the trigger item is removed, 8 extra bolts and 8 particles per
                    // inner block are spawned, and the modifier entities are removed before their
                    // stacks and modifiers are passed to the registry.
                    if (soundCount >= targetSoundCount) {
                        item.remove();
                        for (int i = 0; i < 8; i++) {
                            lightning(world);
                        }
                        for (Block block : portal.inside) {
                            for (int i = 0; i < 8; i ++) {
                                world.spawnParticle(Particle.ENCHANTMENT_TABLE, block.getLocation().add(Vector.getRandom()), 0, 0, 0, 0);
                            }
                        }
                        modifierItems.forEach(Entity::remove);
                        PortalRegistry.register(portal, modifierItems.stream().map(Item::getItemStack).collect(Collectors.toList()), modifiers);
                        return true;
                    }
                } else {
                    // Compares squared distance against 0.1 squared to skip a square root. On
                    // arrival the item snaps to the center and the first bolt is scheduled.
                    if (item.getLocation().distanceSquared(center) < 0.1 * 0.1) {
                        item.setVelocity(new Vector(0, 0, 0));
                        item.teleport(center);
                        item.addScoreboardTag("atCenter");
                        updateNextSound();
                    } else {
                        // Moves the item 0.1 blocks per tick toward the center. The direction is
                        // never zero-length here, because this branch only runs at distances of
                        // 0.1 or more.
                        item.setVelocity(center.toVector().subtract(item.getLocation().toVector()).normalize().multiply(0.1));
                    }
                }
            }
            // Only reached when the animation continues.
            tick++;
            return false;
        }

        private void lightning(World world) {
            // Volume scales with portal size; maxSize 7 with multiplier 1 gives 0.6. The pitch is
            // random in [1, 2).
            float volume = portal.maxSize / 7f * 0.6f * PatternPortalsConfig.getVolumeMultiplier();
            soundCount++;
            world.playSound(item.getLocation(), Sound.ENTITY_LIGHTNING_THUNDER, volume, (float)(Math.random() + 1));
            updateNextSound();
            // For the positive axis faces this code produces, the component along the axis becomes
            // 0 and the other two become 1, which keeps the bolt inside the portal plane.
            Vector axisAlignment = new Vector(1 - portal.axis.getModX(), 1 - portal.axis.getModY(), 1 - portal.axis.getModZ());
            // Vector.getRandom gives components in [0, 1), so times 2 minus 1 gives [-1, 1). The
            // vector is then flattened and scaled to a 0.1-block step.
            Vector vector = Vector.getRandom().multiply(2).subtract(new Vector(1, 1, 1)).multiply(axisAlignment).normalize().multiply(0.1);
            Location loc = item.getLocation().add(item.getWidth()/2, item.getHeight()/2, item.getWidth()/2);
            // The bolt walks up to maxSize*20 steps of 0.1 blocks (2*maxSize blocks) and stops at
            // the first block that is not air.
            int count = portal.maxSize * 20;
            for (int i = 0; i < count && loc.getBlock().getType() == Material.AIR; i++) {
                loc.getWorld().spawnParticle(PatternPortalsConfig.getLightningParticle(), loc, 0);
                loc.add(vector);
                // Each step bends the bolt with probability 1.5/maxSize; maxSize 5 gives 30%.
                if (Math.random() < 1.5 / portal.maxSize) {
                    Vector random = Vector.getRandom().multiply(2).subtract(new Vector(1, 1, 1)).multiply(axisAlignment).normalize().multiply(0.1);
                    vector.add(random).normalize().multiply(0.1);
                }
            }
        }

        private void updateNextSound() {
            nextSound = tick + random.nextInt(20) + 1;
        }

        private static Vector2f circlePoint(int current, int max) {
            // Spreads points evenly over a full turn. current 1 of max 4 gives π/2, which is the
            // point (0, 1).
            double v = current / (double) max * Math.PI * 2;
            float x = (float)Math.cos(v);
            float y = (float)Math.sin(v);
            return Vector2f.create(x, y);
        }
    }
}

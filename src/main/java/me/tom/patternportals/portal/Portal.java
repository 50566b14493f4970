/*
 * Models a rectangular portal: a frame of blocks split into four sides, the interior blocks, and
 * the face its plane is perpendicular to. A Portal is built either from blocks found in the world
 * or from a Tag written by toTag. getState checks the frame pattern and the interior and stores
 * the frame's code. Lazily cached geometry (center, bounding corners) feeds createMatrix and
 * getRelativeLocation, which map a position and velocity from this portal onto another one.
 * Modifiers rebuilt from stored items drive the teleport checks and hooks, the choice of target,
 * the interior block, particles and the name.
 */
package me.tom.patternportals.portal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import me.tom.patternportals.BlockData;
import me.tom.patternportals.PatternPortals;
import me.tom.patternportals.PatternPortalsConfig;
import me.tom.patternportals.UnloadableBlock;
import me.tom.patternportals.modifier.IModifier;
import me.tom.patternportals.modifier.ModifierType;
import me.tom.patternportals.modifier.impl.ModifierAdmin;
import me.tom.patternportals.modifier.impl.ModifierBlock;
import me.tom.patternportals.modifier.impl.ModifierImportant;
import me.tom.patternportals.modifier.impl.ModifierName;
import me.tom.patternportals.modifier.impl.ModifierParticle;
import me.tom.patternportals.modifier.impl.ModifierQuiet;
import me.tom.sparse.bukkit.BukkitUtils;
import me.tom.sparse.bukkit.tag.TagUtils;
import me.tom.sparse.bukkit.tag.wrapper.Tag;
import me.tom.sparse.math.Matrix4f;
import me.tom.sparse.math.vector.vec2.Vector2f;
import me.tom.sparse.math.vector.vec3.Vector3f;
import me.tom.sparse.math.vector.vec4.impl.Quaternion;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class Portal {

    /**
     * Index names for the four entries of sides; getCenter and calculateBoundingBox treat the
     * first block of side 0 and of side 2 as opposite corners of the frame.
     */
    public static final int TOP = 0;
    public static final int RIGHT = 1;
    public static final int BOTTOM = 2;
    public static final int LEFT = 3;

    public final int width;
    public final int height;
    /**
     * The larger of width and height, checked against the configured maximum and used to scale the
     * particle count.
     */
    public final int maxSize;

    /**
     * Normal of the portal plane; UP means a horizontal portal, any other face a vertical one.
     */
    public final BlockFace axis;
    /**
     * Frame blocks per side; in the Tag constructor sides 0 and 2 hold w-1 blocks and sides 1 and
     * 3 hold h-1, so a 5 by 4 frame stores 4+3+4+3 = 14 blocks, its full perimeter.
     */
    public final Block[][] sides;
    /**
     * Interior blocks; there must be (width-2)*(height-2) of them, e.g. 9 for a 5 by 5 frame.
     */
    public final Block[] inside;

    /**
     * Kept alongside modifierItems: each item that loads into a compatible modifier stays in
     * modifierItems, and toTag saves only the items.
     */
    private final List<IModifier> modifiers;
    private final List<ItemStack> modifierItems;

    /**
     * Cached on the first getCenter call and never reset, which keeps hashCode and equals stable.
     */
    private Location center;

    private boolean dupeChecking;
    /**
     * Written only when getState runs through every check; the early VALID return for an unloaded
     * center chunk leaves it as it was.
     */
    private PortalCode code;
    /**
     * These four corners are cached by calculateBoundingBox once; the two large corners are cached
     * separately by isInsideLarge.
     */
    private Vector topLeft;
    private Vector topRight;
    private Vector bottomRight;
    private Vector bottomLeft;
    private Vector topLeftLarge;
    private Vector bottomRightLarge;

    /**
     * Cache for getInnerBlockType; it holds type id 0 and data 0 when no block modifier is
     * present.
     */
    private BlockData innerBlockType;
    /**
     * Stays -1 unless the Tag holds a chainId or setChainId is called.
     */
    private int chainId = -1;

    /**
     * The given arrays are stored as they are and their elements are replaced by UnloadableBlock
     * wrappers, so the caller's arrays see the wrapped blocks too.
     */
    public Portal(int width, int height, BlockFace axis, Block[][] sides, Block[] inside) {
        this.width = width;
        this.height = height;
        this.maxSize = Math.max(width, height);
        this.axis = axis;
        this.sides = sides;
        this.inside = inside;

        for (int i = 0; i < sides.length; i++) {
            for (int j = 0; j < sides[i].length; j++) {
                sides[i][j] = new UnloadableBlock(sides[i][j]);
            }
        }
        for (int i = 0; i < inside.length; i++) {
            inside[i] = new UnloadableBlock(inside[i]);
        }

        modifiers = new ArrayList<>();
        modifierItems = new ArrayList<>();
    }

    /**
     * Restores a portal from its saved Tag and throws IllegalStateException when the world is not
     * loaded, when a side or the interior has the wrong block count, or when the restored portal
     * is not VALID.
     */
    public Portal(Tag tag) {
        width = tag.getInt("width");
        height = tag.getInt("height");
        maxSize = Math.max(width, height);
        axis = BlockFace.valueOf(tag.getString("axis"));
        Tag blocksTag = tag.getTag("blocks");
        sides = new Block[4][];
        modifiers = new ArrayList<>();
        modifierItems = new ArrayList<>();

        World world = Bukkit.getWorld(tag.getString("world"));
        if (world == null) {
            throw new IllegalStateException("World \"" + tag.getString("world") + "\" is either not loaded or does not exist.");
        }

        // Side lengths are stored with width and height swapped for vertical portals: with width
        // 4, height 5 and axis NORTH, sides 0 and 2 need 4 blocks and sides 1 and 3 need 3.
        int w = width;
        int h = height;
        if (axis != BlockFace.UP) {
            w = height;
            h = width;
        }

        for (int i = 0; i < 4; i++) {
            List<Tag> blockTags = blocksTag.getList("side" + i);
            if (blockTags.size() != ((i == 0 || i == 2) ? w - 1 : h - 1)) {
                throw new IllegalStateException("Invalid side length.");
            }
            sides[i] = new Block[blockTags.size()];
            for (int j = 0; j < blockTags.size(); j++) {
                Tag blockTag = blockTags.get(j);
                sides[i][j] = new UnloadableBlock(world.getBlockAt(blockTag.getInt("x"), blockTag.getInt("y"), blockTag.getInt("z")));
            }
        }

        List<Tag> blockTags = blocksTag.getList("inside");
        inside = new Block[blockTags.size()];
        for (int i = 0; i < blockTags.size(); i++) {
            Tag blockTag = blockTags.get(i);
            inside[i] = new UnloadableBlock(world.getBlockAt(blockTag.getInt("x"), blockTag.getInt("y"), blockTag.getInt("z")));
        }

        // Each saved item is turned back into a modifier in order; an item with no matching
        // ModifierType, or one whose modifier clashes with an earlier one, is dropped from
        // modifierItems, so the first of two incompatible items wins.
        if (tag.isPresent("modifierItems")) {
            List<ItemStack> modifierItems = tag.getList("modifierItems").stream()
                    .map(TagUtils::toItemStack)
                    .collect(Collectors.toList());

            this.modifierItems.addAll(modifierItems);
            Iterator<ItemStack> iterator = this.modifierItems.iterator();
            while (iterator.hasNext()) {
                ItemStack i = iterator.next();
                ModifierType type = ModifierType.findForItem(i);
                if (type == null) {
                    iterator.remove();
                    continue;
                }
                IModifier e = type.create(i);
                if (modifiers.stream().anyMatch(it -> it.isIncompatible(e))) {
                    iterator.remove();
                    continue;
                }
                modifiers.add(e);
            }
        }

        if (tag.isPresent("chainId")) {
            chainId = tag.getInt("chainId");
        }

        // Uses the unswapped width and height; the product is the same either way.
        if (inside.length != (width - 2) * (height - 2)) {
            throw new IllegalStateException("Invalid number of inside blocks");
        }

        // Must run last: getState reads the modifiers through getInnerBlockType, and it reads the
        // sides and the interior.
        PortalState state = getState();
        if (state != PortalState.VALID) {
            throw new IllegalStateException("Attempted to load invalid portal @ " + getCenter().toVector() + ": " + state);
        }
    }

    /**
     * Runs the checks in order and returns the first failure: config limits, world blacklist,
     * interior blocks, then side 0's blocks, the pattern match across the sides and frame
     * duplication. Unloaded chunks of interior and frame blocks are loaded along the way.
     */
    public PortalState getState() {
        if (PatternPortalsConfig.isStrictPatterns() && width != height) {
            return PortalState.INCONSISTENT_SIZE;
        }
        if (maxSize > PatternPortalsConfig.getMaxSize()) {
            return PortalState.TOO_BIG;
        }
        if (PatternPortalsConfig.getBlacklistedWorlds().contains(getWorld().getName())) {
            return PortalState.INVALID_WORLD;
        }
        if (!getCenter().getChunk().isLoaded()) {
            return PortalState.VALID; // assume everything is fine for unloaded chunks
        }

        // Fills the innerBlockType field; the field is read directly because the method returns
        // null when no block modifier exists.
        getInnerBlockType(false);
        boolean isLiquid = innerBlockType.isLiquid();
        for (Block block : inside) {
            Chunk chunk = block.getChunk();
            if (!chunk.isLoaded()) {
                chunk.load();
            }

            // Skipped only when the expected type id is 0 and the block is a rail, so rails
            // survive in a portal with no block modifier.
            if (innerBlockType.type != 0 || !block.getType().name().contains("RAIL")) { // rails are left untouched
                if (isLiquid) {
                    if (!new BlockData(block).isLiquid()) {
                        return PortalState.INCONSISTENT_INNER_BLOCK;
                    }
                } else {
                    // Any liquid counts as a match for a liquid type; otherwise the type id must
                    // match, and the data must match too unless the block is PORTAL.
                    if (block.getTypeId() != innerBlockType.type ||
                            block.getType() != Material.PORTAL && block.getData() != innerBlockType.data) {
                        return PortalState.INCONSISTENT_INNER_BLOCK;
                    }
                }
                if (!PatternPortals.isInnerBlockAllowed(axis, block.getType())) {
                    return PortalState.INVALID_INNER_BLOCK;
                }
            }
        }
        // Only side 0 is checked for allowed blocks and for every block being the same as its
        // first block; the other sides are then forced equal to it by the code comparison below.
        boolean allSame = true;
        for (int i = 0; i < sides[0].length; i++) {
            Chunk chunk = sides[0][i].getChunk();
            if (!chunk.isLoaded()) {
                chunk.load();
            }
            if (i > 0 && (sides[0][i].getType() != sides[0][0].getType() || sides[0][i].getData() != sides[0][0].getData())) {
                allSame = false;
            }
            if (!PatternPortals.isBlockAllowed(sides[0][i])) {
                System.out.println("Found invalid block type: " + sides[0][i].getType());
                return PortalState.INVALID_BLOCK_TYPE;
            }
        }
        if (allSame && PatternPortalsConfig.shouldPreventAllSame()) {
            return PortalState.ALL_SAME;
        }

        // Each side yields a PortalCode, and sides 1 to 3 must equal side 0 exactly, so all four
        // sides carry the same pattern.
        PortalCode[] codes = new PortalCode[sides.length];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = new PortalCode(sides[i]);
        }

        for (int i = 1; i < codes.length; i++) {
            if (!codes[0].equalsExact(codes[i])) {
                return PortalState.NO_PATTERN;
            }
        }

        // Stays true only if every frame block has an identical BlockData neighbour in front of it
        // or behind it, as in a frame built two layers thick. The break leaves only the inner
        // loop, but a false value is never set back to true.
        boolean duplicate = true;
        for (Block[] side : sides) {
            for (Block block : side) {
                BlockData o = new BlockData(block);
                if (!new BlockData(block.getRelative(axis)).equals(o) &&
                        !new BlockData(block.getRelative(axis.getOppositeFace())).equals(o)) {
                    duplicate = false;
                    break;
                }
            }
        }
        if (duplicate) {
            return PortalState.DUPLICATE_TOUCHING_FRAME;
        }

        code = codes[0];
        return PortalState.VALID;
    }

    /**
     * Midpoint of the block centers of sides[0][0] and sides[2][0], computed as (a-b)/2+b; for
     * (10.5,70.5,3.5) and (13.5,66.5,3.5) that gives (12,68.5,3.5). Callers get a clone, so they
     * cannot alter the cache.
     */
    public Location getCenter() {
        if (center == null) {
            Vector topLeft = sides[0][0].getLocation().add(0.5, 0.5, 0.5).toVector();
            Vector bottomRight = sides[2][0].getLocation().add(0.5, 0.5, 0.5).toVector();
            center = topLeft.clone().subtract(bottomRight).multiply(0.5).add(bottomRight).toLocation(getWorld());
            return center.clone();
        }
        return center.clone();
    }

    /**
     * Needs a non-empty interior, so the frame must be at least 3 by 3.
     */
    public World getWorld() {
        return inside[0].getWorld();
    }

    /**
     * Uses any ModifierBlock present. Without one it caches type id 0 yet returns null, so callers
     * that need a value read the field.
     */
    public BlockData getInnerBlockType(boolean forceUpdate) {
        if(innerBlockType != null && !forceUpdate) {
            return innerBlockType;
        }
        ModifierBlock blockModifier = (ModifierBlock) modifiers.stream().filter(it -> it instanceof ModifierBlock).findAny().orElse(null);
        if (blockModifier != null) {
            BlockData block = blockModifier.getBlock(this);
            innerBlockType = block;
            return block;
        }

        innerBlockType = new BlockData(0, (byte) 0);
        return null;
    }

    public boolean isRegistered() {
        return PortalRegistry.isRegistered(this);
    }

    /**
     * Refreshes the cached type, refuses types not allowed for this axis, then sets every interior
     * block without physics, keeping the same rail exception as getState.
     */
    public boolean updateInnerBlock() {
        getInnerBlockType(true);
        if (!PatternPortals.isInnerBlockAllowed(axis, Material.getMaterial(innerBlockType.type))) {
            return false;
        }
        for (Block block : inside) {
            if (innerBlockType.type != 0 || !block.getType().name().contains("RAIL")) { // rails are left untouched
                block.setTypeIdAndData(innerBlockType.type, innerBlockType.data, false);
            }
        }
        return true;
    }

    /**
     * Both getFront calls set hasBack on their portal, so the hasBack reads below depend on these
     * two lines running first. Portals facing the same way get the identity only when neither has
     * a back and their in-plane coordinates match. Otherwise the result is a mirror (y flipped for
     * horizontal portals, a 180 degree turn about y for vertical ones). Portals facing different
     * ways get a 270 degree turn about the cross product of their fronts.
     */
    public Matrix4f createRotationMatrix(Portal other) {
        Matrix4f matrix;

        Vector3f axis = BukkitUtils.fromBlockFace(getFront());
        Vector3f otherAxis = BukkitUtils.fromBlockFace(other.getFront());

        if (axis.equals(otherAxis)) {
            if (hasBack || other.hasBack) {
                // continue
            } else {
                Vector2f u = BukkitUtils.excludeFaceCoordinate(BukkitUtils.fromLocation(getCenter()), this.axis);
                Vector2f v = BukkitUtils.excludeFaceCoordinate(BukkitUtils.fromLocation(other.getCenter()), this.axis);

                if (u.equals(v)) {
                    return Matrix4f.identity();
                }
            }

            if (this.axis == BlockFace.UP) {
                matrix = Matrix4f.scale(1, -1, 1);
            } else {
                matrix = new Quaternion(Vector3f.create(0, 1, 0), 180).toRotationMatrix();
            }
        } else {
            Vector3f rotationAxis = axis.cross(otherAxis);
            matrix = new Quaternion(rotationAxis, 270).toRotationMatrix();
        }
        return matrix;
    }

    /**
     * Applied right to left: move this center to the origin, shrink by this portal's size to unit
     * scale, rotate, grow to the other portal's size, then move to the other center, so this
     * center always maps onto the other center.
     */
    public Matrix4f createMatrix(Portal other) {
        Location center = getCenter();
        Matrix4f translate1 = Matrix4f.translation((float) -center.getX(), (float) -center.getY(), (float) -center.getZ());
        Vector3f size3D = BukkitUtils.fromVector(getSize());
        Matrix4f scale1 = Matrix4f.scale(1 / size3D.getX(), 1 / size3D.getY(), 1 / size3D.getZ());
        Matrix4f rotate = createRotationMatrix(other);
        Vector3f otherSize3D = BukkitUtils.fromVector(other.getSize());
        Matrix4f scale2 = Matrix4f.scale(otherSize3D.getX(), otherSize3D.getY(), otherSize3D.getZ());
        Location otherCenter = other.getCenter();
        Matrix4f translate2 = Matrix4f.translation((float) otherCenter.getX(), (float) otherCenter.getY(), (float) otherCenter.getZ());
        return Matrix4f.multiplyAll(translate2, scale2, rotate, scale1, translate1);
    }

    /**
     * Maps an entity position through createMatrix and rotates its view and velocity for the
     * destination portal. The velocity Vector passed in is overwritten with the rotated value.
     */
    public Location getRelativeLocation(Location from, Vector velocity, Portal other, double entityWidth, double entityHeight) {
        Matrix4f matrix = createMatrix(other);
        
        Vector3f fromVec = BukkitUtils.fromLocation(from);

        // move entity out from portal
        if (axis != BlockFace.UP && (fromVec.getY() + entityHeight / 2) > getCenter().getY()) { // if entities head is in top part of portal
            fromVec.add(0, (float) entityHeight, 0);
        }
        
        Vector3f newLocation = matrix.multiply(fromVec);

        // move entity into portal
        if (other.axis != BlockFace.UP && (newLocation.getY() + entityHeight / 2) > other.getCenter().getY()) { // if entities head is in top part of portal
            newLocation.subtract(0, (float) entityHeight, 0);
        }
        
        Matrix4f rotation = createRotationMatrix(other);

        Location result = BukkitUtils.toLocation(other.getWorld(), newLocation);

        // A vertical destination turns the look direction with the rotation; a horizontal one
        // keeps the original pitch and yaw.
        if (other.axis != BlockFace.UP) {
            Vector3f lookingDir = BukkitUtils.fromVector(from.getDirection());
            result.setDirection(BukkitUtils.toVector(rotation.multiply(lookingDir)));
        } else {
            result.setPitch(from.getPitch());
            result.setYaw(from.getYaw());
        }
        
        Vector3f newVelocity = rotation.multiply(BukkitUtils.fromVector(velocity));
        velocity.setX(newVelocity.getX());
        velocity.setY(newVelocity.getY());
        velocity.setZ(newVelocity.getZ());

        return result;
    }

    /**
     * Absolute extent of the opening box. A component of 0 becomes 1 so that the 1/size scale in
     * createMatrix stays finite; a horizontal portal, for example, has zero height.
     */
    public Vector getSize() {
        calculateBoundingBox();

        Vector result = topLeft.clone().subtract(bottomRight);

        if (result.getX() < 0) {
            result.setX(-result.getX());
        }
        if (result.getY() < 0) {
            result.setY(-result.getY());
        }
        if (result.getZ() < 0) {
            result.setZ(-result.getZ());
        }

        if (result.getX() == 0) {
            result.setX(1);
        }
        if (result.getY() == 0) {
            result.setY(1);
        }
        if (result.getZ() == 0) {
            result.setZ(1);
        }

        return result;
    }

    /**
     * Computes the box once from the two corner frame blocks. For axis UP with corners (10,64,3)
     * and (13,64,6), topLeft is (13,64.5,6) and bottomRight is (11,64.5,4), spanning just the
     * interior opening at half-block depth. The other two corners swap the in-plane coordinates
     * while keeping the coordinate along the axis.
     */
    private void calculateBoundingBox() {
        if (topLeft == null || bottomRight == null) {
            Vector a = sides[0][0].getLocation().toVector();
            Vector b = sides[2][0].getLocation().toVector();

            Vector unit = new Vector(1, 1, 1);
            Vector axisVec = new Vector(axis.getModX(), axis.getModY(), axis.getModZ()).multiply(0.5);

            topLeft = Vector.getMaximum(a, b).add(axisVec);
            bottomRight = Vector.getMinimum(a, b).add(unit).subtract(axisVec);

            Vector3f tl3D = BukkitUtils.fromVector(topLeft);
            Vector3f br3D = BukkitUtils.fromVector(bottomRight);
            float m = BukkitUtils.extractFaceCoordinate(tl3D, axis);
            Vector2f tl = BukkitUtils.excludeFaceCoordinate(tl3D, axis);
            Vector2f br = BukkitUtils.excludeFaceCoordinate(br3D, axis);
            Vector2f tr = Vector2f.create(br.getX(), tl.getY());
            Vector2f bl = Vector2f.create(tl.getX(), br.getY());
            topRight = BukkitUtils.toVector(BukkitUtils.mergeFaceCoordinate(tr, m, axis));
            bottomLeft = BukkitUtils.toVector(BukkitUtils.mergeFaceCoordinate(bl, m, axis));
        }
    }

    /**
     * Writes the same keys the Tag constructor reads; chainId is written even when it is -1.
     */
    public Tag toTag() {
        return new Tag(
          "width", width,
          "height", height,
          "axis", axis.name(),
          "world", getWorld().getName(),
          "chainId", chainId,
          "blocks", new Tag((t) -> {
            for (int i = 0; i < sides.length; i++) {
                List<Tag> blockTags = new ArrayList<>();
                for (int j = 0; j < sides[i].length; j++) {
                    Block b = sides[i][j];
                    blockTags.add(new Tag("x", b.getX(), "y", b.getY(), "z", b.getZ()));
                }
                t.setList("side" + i, blockTags);
            }
            List<Tag> blockTags = new ArrayList<>();
            for (int i = 0; i < inside.length; i++) {
                Block b = inside[i];
                blockTags.add(new Tag("x", b.getX(), "y", b.getY(), "z", b.getZ()));
            }
            t.setList("inside", blockTags);
          }),
          "modifierItems", modifierItems.stream()
            .map(TagUtils::toTag)
            .collect(Collectors.toList())
        );
    }

    /**
     * Set as a side effect of getFront; true when one side of the interior has more non-air
     * neighbours than the other.
     */
    private boolean hasBack = false;

    /**
     * Counts non-air blocks next to the interior on both sides and returns the side with fewer of
     * them, with ties going to axis; with 4 blocked on the axis side and 0 on the opposite side,
     * the opposite face is returned.
     */
    public BlockFace getFront() {
        BlockFace a = axis;
        BlockFace b = axis.getOppositeFace();
        int aCount = 0;
        int bCount = 0;
        for (Block block : inside) {
            Block m = block.getRelative(a);
            if (m.getType() != Material.AIR) {
                aCount++;
            }
            m = block.getRelative(b);
            if (m.getType() != Material.AIR) {
                bCount++;
            }
        }

        hasBack = aCount != bCount;

        return aCount != bCount && aCount >= bCount ? b : a;
    }

    /**
     * True only in the same world and inside the cached opening box from calculateBoundingBox.
     */
    public boolean isInside(Location location) {
        World world = location.getWorld();
        if (!world.equals(getWorld())) {
            return false;
        }

        calculateBoundingBox();
        return location.toVector().isInAABB(bottomRight, topLeft);
    }

    /**
     * Intersects the movement from one location to the next with the portal's rectangle. The plane
     * coordinates are turned back into a world point as an offset from the top-right corner,
     * scaled by the diagonal to the bottom-left corner.
     */
    public Vector3f getCollisionVector(Location from, Location to) {
        Vector3f S1 = BukkitUtils.fromVector(getTopLeft());
        Vector3f S2 = BukkitUtils.fromVector(getTopRight());
        Vector3f S3 = BukkitUtils.fromVector(getBottomLeft());
        Vector3f R1 = BukkitUtils.fromLocation(from);
        Vector3f R2 = BukkitUtils.fromLocation(to);
        Vector3f dir = R2.clone().subtract(R1);

        Vector2f intersection = getIntersectionPoint(R1, R2, S1, S2, S3);

        if (intersection != null) {
            Vector3f i3D = BukkitUtils.mergeFaceCoordinate(intersection, 0, axis)
                    .multiply(S2.clone().subtract(S3))
                    .add(S2);
            Vector3f collisionDir = R2.clone().subtract(i3D);

            // The two rejections keep the hit between from and to: a negative dot means the point
            // lies past to, and a longer remaining distance than the whole step means it lies
            // before from.
            if (dir.dot(collisionDir) < 0) {
                return null;
            }

            if (collisionDir.lengthSquared() > dir.lengthSquared()) {
                return null;
            }

            return i3D;
        }
        return null;
    }

    public Vector getTopLeft() {
        calculateBoundingBox();
        return topLeft;
    }

    public Vector getTopRight() {
        calculateBoundingBox();
        return topRight;
    }

    public Vector getBottomLeft() {
        calculateBoundingBox();
        return bottomLeft;
    }

    /**
     * Intersects the infinite line through R1 and R2 with the plane spanned by S1, S2 and S3,
     * solving n·(R1+t(R1-R2)-S1)=0 for t, and returns null when the line is nearly parallel to the
     * plane.
     */
    public static Vector2f getIntersectionPoint(Vector3f R1, Vector3f R2, Vector3f S1, Vector3f S2, Vector3f S3) {
        Vector3f dS21 = S2.clone().subtract(S1);
        Vector3f dS31 = S3.clone().subtract(S1);
        Vector3f n = dS21.cross(dS31);
        Vector3f dR = R1.clone().subtract(R2);

        float ndotdr = n.dot(dR);
        if (Math.abs(ndotdr) < 0.000001f) { // Epsilon
            return null;
        }

        float t = -n.dot(R1.clone().subtract(S1)) / ndotdr;
        Vector3f M = R1.clone().add(dR.clone().multiply(t));
        Vector3f dMS1 = M.clone().subtract(S1);
        // u and v are projections onto the two edges from S1, which measure position inside the
        // rectangle because its edges are perpendicular; u 0.25 and v 0.5 give (-0.75,-0.5).
        float u = dMS1.dot(dS21) / dS21.dot(dS21);
        float v = dMS1.dot(dS31) / dS31.dot(dS31);

        if (u >= 0.0f && u <= 1.0f && v >= 0.0f && v <= 1.0f) {
            return Vector2f.create(-(1 - u), -v);
        }

        return null;
    }

    public Vector getBottomRight() {
        calculateBoundingBox();
        return bottomRight;
    }

    /**
     * Uses a box larger than isInside's, covering the whole frame plus one block on each side
     * along the axis; for axis UP with corners (10,64,3) and (13,64,6) it spans (10,63,3) to
     * (14,66,7). It is cached once.
     */
    public boolean isInsideLarge(Location location) {
        World world = location.getWorld();
        if (!world.equals(getWorld())) {
            return false;
        }

        if (topLeftLarge == null || bottomRightLarge == null) {
            Vector a = sides[0][0].getLocation().toVector();
            Vector b = sides[2][0].getLocation().toVector();

            Vector unit = new Vector(1, 1, 1);
            Vector axisVec = new Vector(axis.getModX(), axis.getModY(), axis.getModZ());

            topLeftLarge = Vector.getMaximum(a, b).add(unit).add(axisVec);
            bottomRightLarge = Vector.getMinimum(a, b).subtract(axisVec);
        }
        return location.toVector().isInAABB(bottomRightLarge, topLeftLarge);
    }

    /**
     * Returns clones, so callers cannot change the stored items.
     */
    public List<ItemStack> getModifierItems() {
        List<ItemStack> result = new ArrayList<>();
        for (ItemStack modifierItem : modifierItems) {
            result.add(modifierItem.clone());
        }
        return result;
    }

    /**
     * Any modifier can veto a departure; all of them must allow it.
     */
    public boolean canTeleportFrom(Entity entity) {
        for (IModifier modifier : modifiers) {
            if (!modifier.canTeleportFrom(this, entity)) {
                return false;
            }
        }
        return true;
    }

    public boolean canTeleportTo(Portal from, Entity entity) {
        for (IModifier modifier : modifiers) {
            if (!modifier.canTeleportTo(this, from, entity)) {
                return false;
            }
        }
        return true;
    }

    public void onTeleportFrom(Portal to, Entity entity) {
        for (IModifier modifier : modifiers) {
            modifier.onTeleportFrom(this, to, entity);
        }
    }

    public void onTeleportTo(Portal from, Entity entity) {
        for (IModifier modifier : modifiers) {
            modifier.onTeleportTo(this, from, entity);
        }
    }

    /**
     * Narrows the possible list in place to portals with the same admin status as this one. The
     * first modifier returning an index other than -1 decides. Otherwise a portal without
     * ModifierImportant points to the first important candidate, and indexOf(null) gives -1 when
     * there is none. A portal with ModifierImportant returns -1, the same value modifiers use for
     * no override.
     */
    public int overrideNextIndex(List<Portal> possible, Entity entity) {
        if (isAdminPortal()) {
            possible.removeIf(it -> !it.isAdminPortal());
        } else {
            possible.removeIf(Portal::isAdminPortal);
        }

        boolean hasImportantMod = false;
        for (IModifier modifier : modifiers) {
            if (modifier instanceof ModifierImportant) {
                hasImportantMod = true;
            }
            int n = modifier.overrideNextIndex(this, possible, entity);
            if (n != -1) {
                return n;
            }
        }

        if (!hasImportantMod) {
            Portal important = possible.stream().filter(it -> it.getModifiers().stream().anyMatch(m -> m instanceof ModifierImportant)).findFirst().orElse(null);
            return possible.indexOf(important);
        }

        return -1;
    }

    public boolean isAdminPortal() {
        return modifiers.stream().anyMatch(it -> it instanceof ModifierAdmin);
    }

    public boolean isImportant() {
        return modifiers.stream().anyMatch(it -> it instanceof ModifierImportant);
    }

    public List<IModifier> getModifiers() {
        return Collections.unmodifiableList(modifiers);
    }

    /**
     * Every modifier ticks, and the default enchantment particles appear only when no
     * ModifierParticle is present.
     */
    public void onTick() {
        boolean particle = false;
        for (IModifier modifier : modifiers) {
            modifier.onTick(this);
            if (modifier instanceof ModifierParticle) {
                particle = true;
            }
        }
        if (!particle) {
            showParticles(Particle.ENCHANTMENT_TABLE, null);
        }
    }

    public void showParticles(Particle particle, Object arg) {
        World world = getWorld();
        calculateBoundingBox();
        Vector size = topLeft.clone().subtract(bottomRight);
        // One particle per 4 blocks of the larger side, at least one; maxSize 10 gives 2, each at
        // a random point in the opening box.
        int count = maxSize / 4;
        if (count == 0) count = 1;
        for (int i = 0; i < count; i++) {
            Vector pos = Vector.getRandom().multiply(size).add(bottomRight);
            world.spawnParticle(particle, pos.toLocation(world), 0, arg);
        }
    }

    public boolean hasName() {
        return getName() != null;
    }

    /**
     * Taken from whichever ModifierName findAny returns; null when there is none.
     */
    public String getName() {
        Optional<IModifier> nameMod = modifiers.stream().filter(it -> it instanceof ModifierName).findAny();
        return nameMod.map(iModifier -> ((ModifierName) iModifier).name).orElse(null);
    }

    public boolean isQuiet() {
        return modifiers.stream().anyMatch(it -> it instanceof ModifierQuiet);
    }

    /**
     * Replaces both lists without checking that they match each other, and does not refresh the
     * innerBlockType cache; updateInnerBlock refreshes it.
     */
    void setModifiers(Collection<ItemStack> modifierItems, Collection<IModifier> modifiers) {
        this.modifiers.clear();
        this.modifiers.addAll(modifiers);
        this.modifierItems.clear();
        this.modifierItems.addAll(modifierItems);
    }

    void setChainId(int chainId) {
        this.chainId = chainId;
    }

    public int getChainId() {
        return chainId;
    }

    /**
     * Identity rests on the cached center, so two portals sharing a center are equal.
     */
    @Override
    public int hashCode() {
        return getCenter().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Portal that = (Portal) o;
        return that.getCenter().equals(getCenter());
    }

    /**
     * Calls getState, which may load chunks and store the code.
     */
    @Override
    public String toString() {
        return "Portal {\n" +
                "  Size:  " + width + " * " + height + "\n" +
                "  Size 3D:  " + getSize() + "\n" +
                "  Axis:  " + axis + "\n" +
                "  State: " + getState() + "\n" +
                "  Code:  " + getCode() + "\n" +
                "}";
    }

    /**
     * Runs the full validation on every call and returns the stored code only when it reports
     * VALID.
     */
    public PortalCode getCode() {
        if (getState() != PortalState.VALID) {
            return null;
        }
        return code;
    }

}

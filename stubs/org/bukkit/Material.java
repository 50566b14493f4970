package org.bukkit;
// Stand-in of the Bukkit 1.11 API for PatternPortals' build, tests and example: not the real server.

import java.util.HashMap;
import java.util.Map;

public enum Material {
    AIR(0), STONE(1, true), GRASS(2, true), DIRT(3, true), COBBLESTONE(4, true), WOOD(5, true), SAPLING(6), BEDROCK(7, true),
    WATER(8), STATIONARY_WATER(9), LAVA(10), STATIONARY_LAVA(11), SAND(12, true), GRAVEL(13, true), GOLD_ORE(14, true),
    IRON_ORE(15, true), COAL_ORE(16, true), LOG(17, true), LEAVES(18, true), SPONGE(19, true), GLASS(20, true),
    LAPIS_ORE(21, true), LAPIS_BLOCK(22, true), DISPENSER(23, true), SANDSTONE(24, true), NOTE_BLOCK(25, true),
    BED_BLOCK(26, true), POWERED_RAIL(27), DETECTOR_RAIL(28), PISTON_STICKY_BASE(29, true), WEB(30), LONG_GRASS(31),
    DEAD_BUSH(32), PISTON_BASE(33, true), PISTON_EXTENSION(34, true), WOOL(35, true), PISTON_MOVING_PIECE(36),
    YELLOW_FLOWER(37), RED_ROSE(38), BROWN_MUSHROOM(39), RED_MUSHROOM(40), GOLD_BLOCK(41, true), IRON_BLOCK(42, true),
    DOUBLE_STEP(43, true), STEP(44, true), BRICK(45, true), TNT(46, true), BOOKSHELF(47, true), MOSSY_COBBLESTONE(48, true),
    OBSIDIAN(49, true), TORCH(50), FIRE(51), MOB_SPAWNER(52, true), WOOD_STAIRS(53, true), CHEST(54, true),
    REDSTONE_WIRE(55), DIAMOND_ORE(56, true), DIAMOND_BLOCK(57, true), WORKBENCH(58, true), CROPS(59), SOIL(60, true),
    FURNACE(61, true), BURNING_FURNACE(62, true), SIGN_POST(63, true), WOODEN_DOOR(64, true), LADDER(65), RAILS(66),
    COBBLESTONE_STAIRS(67, true), WALL_SIGN(68, true), LEVER(69), STONE_PLATE(70, true), IRON_DOOR_BLOCK(71, true),
    WOOD_PLATE(72, true), REDSTONE_ORE(73, true), GLOWING_REDSTONE_ORE(74, true), REDSTONE_TORCH_OFF(75),
    REDSTONE_TORCH_ON(76), STONE_BUTTON(77), SNOW(78), ICE(79, true), SNOW_BLOCK(80, true), CACTUS(81, true), CLAY(82, true),
    SUGAR_CANE_BLOCK(83), JUKEBOX(84, true), FENCE(85, true), PUMPKIN(86, true), NETHERRACK(87, true), SOUL_SAND(88, true),
    GLOWSTONE(89, true), PORTAL(90), JACK_O_LANTERN(91, true), CAKE_BLOCK(92, true), DIODE_BLOCK_OFF(93), DIODE_BLOCK_ON(94),
    STAINED_GLASS(95, true), TRAP_DOOR(96, true), MONSTER_EGGS(97, true), SMOOTH_BRICK(98, true), HUGE_MUSHROOM_1(99, true),
    HUGE_MUSHROOM_2(100, true), IRON_FENCE(101, true), THIN_GLASS(102), MELON_BLOCK(103, true), PUMPKIN_STEM(104),
    MELON_STEM(105), VINE(106), FENCE_GATE(107, true), BRICK_STAIRS(108, true), SMOOTH_STAIRS(109, true), MYCEL(110, true),
    WATER_LILY(111), NETHER_BRICK(112, true), NETHER_FENCE(113, true), NETHER_BRICK_STAIRS(114, true), NETHER_WARTS(115),
    ENCHANTMENT_TABLE(116, true), BREWING_STAND(117, true), CAULDRON(118, true), ENDER_PORTAL(119),
    ENDER_PORTAL_FRAME(120, true), ENDER_STONE(121, true), DRAGON_EGG(122, true), REDSTONE_LAMP_OFF(123, true),
    REDSTONE_LAMP_ON(124, true), WOOD_DOUBLE_STEP(125, true), WOOD_STEP(126, true), COCOA(127), SANDSTONE_STAIRS(128, true),
    EMERALD_ORE(129, true), ENDER_CHEST(130, true), TRIPWIRE_HOOK(131), TRIPWIRE(132), EMERALD_BLOCK(133, true),
    SPRUCE_WOOD_STAIRS(134, true), BIRCH_WOOD_STAIRS(135, true), JUNGLE_WOOD_STAIRS(136, true), COMMAND(137, true),
    BEACON(138, true), COBBLE_WALL(139, true), FLOWER_POT(140), CARROT(141), POTATO(142), WOOD_BUTTON(143), SKULL(144),
    ANVIL(145, true), TRAPPED_CHEST(146, true), GOLD_PLATE(147, true), IRON_PLATE(148, true), REDSTONE_COMPARATOR_OFF(149),
    REDSTONE_COMPARATOR_ON(150), DAYLIGHT_DETECTOR(151, true), REDSTONE_BLOCK(152, true), QUARTZ_ORE(153, true),
    HOPPER(154, true), QUARTZ_BLOCK(155, true), QUARTZ_STAIRS(156, true), ACTIVATOR_RAIL(157), DROPPER(158, true),
    STAINED_CLAY(159, true), STAINED_GLASS_PANE(160), LEAVES_2(161, true), LOG_2(162, true), ACACIA_STAIRS(163, true),
    DARK_OAK_STAIRS(164, true), SLIME_BLOCK(165, true), BARRIER(166, true), IRON_TRAPDOOR(167, true), PRISMARINE(168, true),
    SEA_LANTERN(169, true), HAY_BLOCK(170, true), CARPET(171), HARD_CLAY(172, true), COAL_BLOCK(173, true),
    PACKED_ICE(174, true), DOUBLE_PLANT(175), STANDING_BANNER(176), WALL_BANNER(177), DAYLIGHT_DETECTOR_INVERTED(178, true),
    RED_SANDSTONE(179, true), RED_SANDSTONE_STAIRS(180, true), DOUBLE_STONE_SLAB2(181, true), STONE_SLAB2(182, true),
    SPRUCE_FENCE_GATE(183, true), BIRCH_FENCE_GATE(184, true), JUNGLE_FENCE_GATE(185, true), DARK_OAK_FENCE_GATE(186, true),
    ACACIA_FENCE_GATE(187, true), SPRUCE_FENCE(188, true), BIRCH_FENCE(189, true), JUNGLE_FENCE(190, true),
    DARK_OAK_FENCE(191, true), ACACIA_FENCE(192, true), SPRUCE_DOOR(193, true), BIRCH_DOOR(194, true),
    JUNGLE_DOOR(195, true), ACACIA_DOOR(196, true), DARK_OAK_DOOR(197, true), END_ROD(198), CHORUS_PLANT(199, true),
    CHORUS_FLOWER(200, true), PURPUR_BLOCK(201, true), PURPUR_PILLAR(202, true), PURPUR_STAIRS(203, true),
    PURPUR_DOUBLE_SLAB(204, true), PURPUR_SLAB(205, true), END_BRICKS(206, true), BEETROOT_BLOCK(207), GRASS_PATH(208, true),
    END_GATEWAY(209), COMMAND_REPEATING(210, true), COMMAND_CHAIN(211, true), FROSTED_ICE(212, true), MAGMA(213, true),
    NETHER_WART_BLOCK(214, true), RED_NETHER_BRICK(215, true), BONE_BLOCK(216, true), STRUCTURE_VOID(217),
    OBSERVER(218, true), WHITE_SHULKER_BOX(219, true, 1),
    ORANGE_SHULKER_BOX(220, true, 1), MAGENTA_SHULKER_BOX(221, true, 1), LIGHT_BLUE_SHULKER_BOX(222, true, 1),
    YELLOW_SHULKER_BOX(223, true, 1), LIME_SHULKER_BOX(224, true, 1), PINK_SHULKER_BOX(225, true, 1),
    GRAY_SHULKER_BOX(226, true, 1), SILVER_SHULKER_BOX(227, true, 1), CYAN_SHULKER_BOX(228, true, 1),
    PURPLE_SHULKER_BOX(229, true, 1), BLUE_SHULKER_BOX(230, true, 1), BROWN_SHULKER_BOX(231, true, 1),
    GREEN_SHULKER_BOX(232, true, 1), RED_SHULKER_BOX(233, true, 1),
    BLACK_SHULKER_BOX(234, true, 1), STRUCTURE_BLOCK(255, true),
    // items
    IRON_SPADE(256, false, 1), IRON_PICKAXE(257, false, 1), IRON_AXE(258, false, 1), FLINT_AND_STEEL(259, false, 1),
    APPLE(260), BOW(261, false, 1), ARROW(262), COAL(263), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266),
    IRON_SWORD(267, false, 1), WOOD_SWORD(268, false, 1), DIAMOND_SWORD(276, false, 1), DIAMOND_PICKAXE(278, false, 1),
    STICK(280), BOWL(281), STRING(287), FEATHER(288), SULPHUR(289), SEEDS(295), WHEAT(296), BREAD(297), FLINT(318),
    GOLDEN_APPLE(322), SIGN(323, false, 16), WOOD_DOOR(324), BUCKET(325, false, 16), WATER_BUCKET(326, false, 1),
    LAVA_BUCKET(327, false, 1), MINECART(328, false, 1), SADDLE(329, false, 1), IRON_DOOR(330), REDSTONE(331),
    SNOW_BALL(332, false, 16), BOAT(333, false, 1), LEATHER(334), MILK_BUCKET(335, false, 1), CLAY_BRICK(336),
    CLAY_BALL(337), SUGAR_CANE(338), PAPER(339), BOOK(340), SLIME_BALL(341), EGG(344, false, 16), COMPASS(345),
    WATCH(347), GLOWSTONE_DUST(348), INK_SACK(351), BONE(352), SUGAR(353), BED(355, false, 1), DIODE(356),
    ENDER_PEARL(368, false, 16), BLAZE_ROD(369), GHAST_TEAR(370), GOLD_NUGGET(371), NETHER_STALK(372), POTION(373, false, 1),
    GLASS_BOTTLE(374), SPIDER_EYE(375), BLAZE_POWDER(377), MAGMA_CREAM(378), EYE_OF_ENDER(381), EXP_BOTTLE(384),
    FIREBALL(385), EMERALD(388), ITEM_FRAME(389), NETHER_STAR(399), FIREWORK(401), REDSTONE_COMPARATOR(404), QUARTZ(406),
    PRISMARINE_SHARD(409), PRISMARINE_CRYSTALS(410), LEASH(420), NAME_TAG(421), CHORUS_FRUIT(432), CHORUS_FRUIT_POPPED(433),
    DRAGONS_BREATH(437), SPLASH_POTION(438, false, 1), LINGERING_POTION(441, false, 1), SHIELD(442, false, 1),
    ELYTRA(443, false, 1), TOTEM(449, false, 1), SHULKER_SHELL(450);

    private static final Map<Integer, Material> BY_ID = new HashMap<>();
    static {
        for (Material m : values()) BY_ID.put(m.id, m);
    }

    private final int id;
    private final boolean solid;
    private final int maxStack;

    Material(int id) { this(id, false, 64); }
    Material(int id, boolean solid) { this(id, solid, 64); }
    Material(int id, boolean solid, int maxStack) { this.id = id; this.solid = solid; this.maxStack = maxStack; }

    public int getId() { return id; }
    public boolean isSolid() { return solid; }
    public boolean isBlock() { return id < 256; }
    public int getMaxStackSize() { return maxStack; }

    public static Material getMaterial(String name) {
        if (name == null) return null;
        try { return valueOf(name); } catch (IllegalArgumentException e) { return null; }
    }

    public static Material getMaterial(int id) { return BY_ID.get(id); }
}

/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit;

/** The blocks and items Battlefield and its shipped files name, with their 1.7 ids. */
public enum Material {
	AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), BEDROCK(7), WATER(8), SAND(12), GRAVEL(13),
	LOG(17), GLASS(20), WOOL(35), GOLD_BLOCK(41), IRON_BLOCK(42), TNT(46), CHEST(54), DIAMOND_BLOCK(57), REDSTONE_TORCH_ON(76), FENCE(85),
	BEACON(138), ANVIL(145), STAINED_CLAY(159), IRON_SPADE(256), FLINT_AND_STEEL(259), APPLE(260), BOW(261),
	ARROW(262), COAL(263), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), IRON_SWORD(267), WOOD_SWORD(268),
	STONE_SWORD(272), STONE_PICKAXE(274), DIAMOND_SWORD(276), STICK(280), MUSHROOM_SOUP(282), GOLD_SWORD(283), FEATHER(288),
	SULPHUR(289), WOOD_HOE(290), STONE_HOE(291), IRON_HOE(292), DIAMOND_HOE(293), GOLD_HOE(294),
	BREAD(297), LEATHER_HELMET(298), LEATHER_CHESTPLATE(299), IRON_CHESTPLATE(307), FLINT(318),
	GOLDEN_APPLE(322), WOOD_DOOR(324), MINECART(328), SADDLE(329), REDSTONE(331), SNOW_BALL(332), BOAT(333),
	CLAY_BALL(337), PAPER(339), BOOK(340), SLIME_BALL(341), EGG(344), COMPASS(345), WATCH(347), BONE(352),
	MAP(358), SHEARS(359), ENDER_PEARL(368), BLAZE_ROD(369), GHAST_TEAR(370), EMERALD(388), SKULL_ITEM(397),
	NETHER_STAR(399), FIREWORK(401);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public boolean isBlock() {
		return id < 256;
	}

	/** Blocks that stop entities; air and water do not. */
	public boolean isSolid() {
		return isBlock() && this != AIR && this != WATER;
	}

	public static Material getMaterial(int id) {
		for (Material m : values())
			if (m.id == id)
				return m;
		return null;
	}

	public static Material getMaterial(String name) {
		try {
			return valueOf(name.toUpperCase());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}

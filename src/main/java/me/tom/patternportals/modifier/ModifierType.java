/*
 * Maps items to modifier kinds. Each constant pairs a predicate that recognises an item with a
 * factory that builds the IModifier. findForItem tests the constants in declaration order and
 * returns the first whose predicate accepts, or null, so order decides the winner when two
 * predicates overlap. create then hands the item to the chosen factory. Factories that do not need
 * the item are wrapped from a Supplier.
 */
package me.tom.patternportals.modifier;

import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import me.tom.patternportals.modifier.impl.ModifierAdmin;
import me.tom.patternportals.modifier.impl.ModifierBlock;
import me.tom.patternportals.modifier.impl.ModifierHopper;
import me.tom.patternportals.modifier.impl.ModifierImportant;
import me.tom.patternportals.modifier.impl.ModifierMilk;
import me.tom.patternportals.modifier.impl.ModifierName;
import me.tom.patternportals.modifier.impl.ModifierOneTime;
import me.tom.patternportals.modifier.impl.ModifierOnlyFrom;
import me.tom.patternportals.modifier.impl.ModifierOnlyTo;
import me.tom.patternportals.modifier.impl.ModifierParticle;
import me.tom.patternportals.modifier.impl.ModifierPlayers;
import me.tom.patternportals.modifier.impl.ModifierPotion;
import me.tom.patternportals.modifier.impl.ModifierQuiet;
import me.tom.patternportals.modifier.impl.ModifierRandom;
import me.tom.patternportals.modifier.impl.ModifierRedstoneOutput;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public enum ModifierType {
	/**
	 * singleItem entries also require durability 0, so damaged or data-variant stacks of the same
	 * material are not matched.
	 */
	COMPARATOR(singleItem(Material.REDSTONE_COMPARATOR), ModifierRedstoneOutput::new),
	ONLY_FROM(singleItem(Material.IRON_DOOR), ModifierOnlyFrom::new),
	ONLY_TO(singleItem(Material.WOOD_DOOR), ModifierOnlyTo::new),
	HOPPER(singleItem(Material.HOPPER), ModifierHopper::new),
	RANDOM(singleItem(Material.CHORUS_FRUIT), ModifierRandom::new),
	ONE_TIME(singleItem(Material.TNT), ModifierOneTime::new),
	PLAYERS_ONLY(singleItem(Material.GOLDEN_APPLE), ModifierPlayers::new),
	POTION(ModifierPotion::isValidPotion, ModifierPotion::new),
	IMPORTANT(singleItem(Material.EMERALD_BLOCK), ModifierImportant::new),
	MILK(singleItem(Material.MILK_BUCKET), ModifierMilk::new),
	PARTICLE(ModifierParticle::isParticleItem, ModifierParticle::new),
	NAME(ModifierName::isValidNameItem, ModifierName::new),
	/**
	 * Only the type is tested, so wool of any durability (any colour) is accepted, unlike the
	 * singleItem entries.
	 */
	QUIET(it -> it.getType() == Material.WOOL, ModifierQuiet::new),
	BLOCK(ModifierBlock::isValidItem, ModifierBlock::new),
	ADMIN(singleItem(Material.BEDROCK), ModifierAdmin::new);

	private Predicate<ItemStack> acceptsItem;
	private Function<ItemStack, IModifier> constructor;

	/**
	 * Used by modifiers that read data from the item, such as potion, particle, name and block.
	 */
	ModifierType(Predicate<ItemStack> initialItemFilter, Function<ItemStack, IModifier> constructor) {
		this.acceptsItem = initialItemFilter;
		this.constructor = constructor;
	}

	/**
	 * The wrapping lambda discards the item, so these modifiers are built the same way whatever
	 * stack is used.
	 */
	ModifierType(Predicate<ItemStack> initialItemFilter, Supplier<IModifier> constructor) {
		this.acceptsItem = initialItemFilter;
		this.constructor = (item) -> constructor.get();
	}

	/**
	 * Item-reading factories such as ModifierBlock, ModifierParticle and ModifierPotion throw
	 * IllegalArgumentException on items they cannot use, so check acceptsItem or use findForItem
	 * first.
	 */
	public IModifier create(ItemStack item) {
		return constructor.apply(item);
	}

	public boolean acceptsItem(ItemStack item) {
		return acceptsItem.test(item);
	}

	private static Predicate<ItemStack> singleItem(Material mat) {
		return singleItem(mat, 0);
	}

	/**
	 * The short durability widens to int for the comparison with dmg.
	 */
	private static Predicate<ItemStack> singleItem(Material mat, int dmg) {
		return item -> item.getType() == mat && item.getDurability() == dmg;
	}

	/**
	 * The first match wins. A null item reaches COMPARATOR's predicate first, which calls getType
	 * on it.
	 */
	public static ModifierType findForItem(ItemStack item) {
		for (ModifierType modifierType : values()) {
			if (modifierType.acceptsItem(item)) {
				return modifierType;
			}
		}
		return null;
	}
}

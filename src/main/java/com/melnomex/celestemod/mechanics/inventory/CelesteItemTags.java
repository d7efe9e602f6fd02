/*
 * Defines three item tag keys in the celestemod namespace, filled from data. The special inventory
 * checks COINS and AMMO to decide which stacks go into its coin and ammo slots.
 */
package com.melnomex.celestemod.mechanics.inventory;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class CelesteItemTags {
	public static final TagKey<Item> AMMO = itemTag("ammo");
	public static final TagKey<Item> ACCESSORIES = itemTag("accessories");
	public static final TagKey<Item> COINS = itemTag("coins");

	private CelesteItemTags() {
	}

	private static TagKey<Item> itemTag(String name) {
		return TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("celestemod", name));
	}
}

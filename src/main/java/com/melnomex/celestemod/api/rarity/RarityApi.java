/*
 * Contract for reading and assigning the Rarity of an item id.
 */
package com.melnomex.celestemod.api.rarity;

import net.minecraft.resources.ResourceLocation;

public interface RarityApi {
    Rarity get(ResourceLocation itemId);

    void register(ResourceLocation itemId, Rarity rarity);
}

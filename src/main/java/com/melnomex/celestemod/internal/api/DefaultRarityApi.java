/*
 * Bridges the public rarity API and the internal rarity loader by translating between the public
 * Rarity and the internal ItemRarity through their shared string ids. Both lookups and
 * registrations go through static RarityLoader calls, so the class keeps no state of its own.
 */
package com.melnomex.celestemod.internal.api;

import com.melnomex.celestemod.api.rarity.Rarity;
import com.melnomex.celestemod.api.rarity.RarityApi;
import com.melnomex.celestemod.mechanics.rarity.ItemRarity;
import com.melnomex.celestemod.mechanics.rarity.RarityLoader;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/** Delegates external rarity access to the internal rarity loader. */
public final class DefaultRarityApi implements RarityApi {

    @Override
    public Rarity get(ResourceLocation itemId) {
        // The result relies on Rarity.fromId recognising the id of whichever internal rarity the
        // loader returns for this item.
        return Rarity.fromId(RarityLoader.getRarity(itemId).getId());
    }

    @Override
    public void register(ResourceLocation itemId, Rarity rarity) {
        Objects.requireNonNull(itemId, "item id");
        Objects.requireNonNull(rarity, "rarity");
        // Linear search for the internal rarity with the same id. The first match is registered
        // and the method returns; if nothing matches, it throws and registers nothing.
        for (ItemRarity internalRarity : ItemRarity.values()) {
            if (internalRarity.getId().equals(rarity.getId())) {
                RarityLoader.registerExternalRarity(itemId, internalRarity);
                return;
            }
        }
        throw new IllegalStateException("Celeste implementation does not support rarity: " + rarity.getId());
    }
}

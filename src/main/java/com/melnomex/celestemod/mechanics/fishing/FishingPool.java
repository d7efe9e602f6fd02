/*
 * Pairs a biome filter, made of tag keys and exact biome ids, with the weighted loot list it
 * supplies. matches decides whether the pool applies to a given biome. The lists are stored as
 * passed in.
 */
package com.melnomex.celestemod.mechanics.fishing;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

public class FishingPool {

    private final List<TagKey<Biome>> biomeTags;
    private final List<ResourceLocation> biomeIds;
    private final List<FishingPoolLoot> loot;

    public FishingPool(
            List<TagKey<Biome>> biomeTags,
            List<ResourceLocation> biomeIds,
            List<FishingPoolLoot> loot
    ) {
        this.biomeTags = biomeTags;
        this.biomeIds = biomeIds;
        this.loot = loot;
    }

    public boolean matches(Holder<Biome> biome) {

        // A pool with neither tags nor ids is a catch-all and matches any biome.
        if (biomeTags.isEmpty() && biomeIds.isEmpty()) {
            return true;
        }

        // 1️⃣ Check tags
        for (TagKey<Biome> tag : biomeTags) {
            // One matching tag is enough; ids are checked only when no tag matches. A holder
            // without a registry key cannot match by id and yields false.
            if (biome.is(tag)) return true;
        }

        // 2️⃣ Check specific biome ids
        return biome.unwrapKey()
                .map(key -> biomeIds.contains(key.location()))
                .orElse(false);
    }

    public List<FishingPoolLoot> getLoot() {
        return loot;
    }
}

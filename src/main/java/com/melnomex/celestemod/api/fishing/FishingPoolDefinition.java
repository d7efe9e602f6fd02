/*
 * Builds a pool from biome tags, biome ids and weighted loot, copying each list so later changes
 * to the caller's lists do not reach it, and rejects an empty loot list or a weight total too
 * large for an int.
 */
package com.melnomex.celestemod.api.fishing;

import java.util.List;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/**
 * An immutable biome-targeted fishing loot pool.
 */
public record FishingPoolDefinition(List<ResourceLocation> biomeTags, List<ResourceLocation> biomeIds,
                                    List<FishingLootEntry> loot) {
    public FishingPoolDefinition {
        // List.copyOf also throws on any null element; both biome lists may be empty.
        biomeTags = List.copyOf(Objects.requireNonNull(biomeTags, "biomeTags"));
        biomeIds = List.copyOf(Objects.requireNonNull(biomeIds, "biomeIds"));
        loot = List.copyOf(Objects.requireNonNull(loot, "loot"));
        if (loot.isEmpty()) {
            throw new IllegalArgumentException("Fishing pools must contain at least one loot entry");
        }
        // Summed as a long, so two entries of weight Integer.MAX_VALUE total 4294967294 and are
        // rejected instead of wrapping to a negative int.
        long totalWeight = loot.stream().mapToLong(FishingLootEntry::weight).sum();
        if (totalWeight > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Fishing pool total weight exceeds Integer.MAX_VALUE");
        }
    }
}

/*
 * Validates one loot candidate at construction, so every instance has a positive weight and a
 * count range within 1 to 999; the shorter constructors delegate to the canonical one and inherit
 * its checks.
 */
package com.melnomex.celestemod.api.fishing;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/** One weighted item candidate and its quantity range. */
public record FishingLootEntry(ResourceLocation itemId, int weight, int minCount, int maxCount) {
    public FishingLootEntry {
        Objects.requireNonNull(itemId, "itemId");
        if (weight <= 0) {
            throw new IllegalArgumentException("Fishing loot weight must be positive");
        }
        // For example, counts 3..2 fail because maxCount is below minCount, and 0..5 fails because
        // minCount is below 1.
        if (minCount < 1 || maxCount < minCount || maxCount > 999) {
            throw new IllegalArgumentException("Fishing quantity must satisfy 1 <= minCount <= maxCount <= 999");
        }
    }

    /** Creates a single-quantity weighted entry. */
    public FishingLootEntry(ResourceLocation itemId, int weight) {
        this(itemId, weight, 1, 1);
    }

    /** Creates a fixed-quantity weighted entry. */
    public FishingLootEntry(ResourceLocation itemId, int weight, int count) {
        // A count of 4 becomes the range 4..4, and a count of 0 is rejected by the canonical
        // check.
        this(itemId, weight, count, count);
    }
}

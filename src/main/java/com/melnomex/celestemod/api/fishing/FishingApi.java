/*
 * Contract for adding, removing and listing fishing loot pools keyed by resource id; the behaviour
 * comes from the implementation.
 */
package com.melnomex.celestemod.api.fishing;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Registers additions to Celeste's fishing loot.
 */
public interface FishingApi {
    void registerPool(ResourceLocation id, FishingPoolDefinition definition);

    boolean unregisterPool(ResourceLocation id);

    Map<ResourceLocation, FishingPoolDefinition> registeredPools();
}

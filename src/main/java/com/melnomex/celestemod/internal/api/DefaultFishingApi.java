/*
 * Validates fishing pool definitions and turns them into FishingPool objects registered with
 * FishingLootManager. It keeps a static, insertion-ordered record of the accepted definitions by
 * id. Every access to that record is synchronized on the map itself. Registering an equal
 * definition again does nothing, and a different definition under a taken id is refused.
 * Unregistering removes the pool from both the record and the manager, and registeredPools returns
 * a read-only snapshot.
 */
package com.melnomex.celestemod.internal.api;

import com.melnomex.celestemod.api.fishing.FishingApi;
import com.melnomex.celestemod.api.fishing.FishingLootEntry;
import com.melnomex.celestemod.api.fishing.FishingPoolDefinition;
import com.melnomex.celestemod.mechanics.fishing.FishingLootManager;
import com.melnomex.celestemod.mechanics.fishing.FishingPool;
import com.melnomex.celestemod.mechanics.fishing.FishingPoolLoot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;

public final class DefaultFishingApi implements FishingApi {
    /**
     * Static, so it is shared by all instances; the LinkedHashMap keeps registration order in
     * snapshots.
     */
    private static final Map<ResourceLocation, FishingPoolDefinition> REGISTERED = new LinkedHashMap<>();

    @Override
    public void registerPool(ResourceLocation id, FishingPoolDefinition definition) {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(definition, "definition");

        synchronized (REGISTERED) {
            FishingPoolDefinition existing = REGISTERED.get(id);
            if (existing != null) {
                // Re-registering an equal definition is a no-op, so repeated identical calls are
                // harmless; a different one throws and leaves the existing pool in place.
                if (existing.equals(definition)) return;
                throw new IllegalStateException("A different fishing pool is already registered as " + id);
            }

            // Biome tag ids become biome-registry tag keys; plain biome ids are passed through
            // unchanged.
            List<TagKey<Biome>> biomeTags = definition.biomeTags().stream()
                    .map(tag -> TagKey.create(Registries.BIOME, tag))
                    .toList();
            List<FishingPoolLoot> loot = new ArrayList<>();
            for (FishingLootEntry entry : definition.loot()) {
                // The key is checked for existence before get.
                if (!BuiltInRegistries.ITEM.containsKey(entry.itemId()))
                    throw new IllegalArgumentException("Unknown fishing loot item ID: " + entry.itemId());
                Item item = BuiltInRegistries.ITEM.get(entry.itemId());
                if (item == Items.AIR)
                    throw new IllegalArgumentException("Fishing loot cannot contain air");
                // An item that stacks to 16 with maxCount 20 is rejected; maxCount 16 passes.
                // Weight and minCount are not checked here.
                int stackLimit = item.getDefaultInstance().getMaxStackSize();
                if (entry.maxCount() > stackLimit) {
                    throw new IllegalArgumentException("Fishing quantity for " + entry.itemId()
                            + " exceeds its maximum stack size of " + stackLimit);
                }
                // Any entry that fails throws before the manager call, so nothing is registered or
                // recorded for that id.
                loot.add(new FishingLootManager.RangedPoolLoot(item, entry.weight(), entry.minCount(), entry.maxCount()));
            }
            FishingLootManager.registerExternalPool(id, new FishingPool(biomeTags, definition.biomeIds(), List.copyOf(loot)));
            // The record is written only after the manager accepts the pool, so an exception from
            // registerExternalPool leaves no record.
            REGISTERED.put(id, definition);
        }
    }

    @Override
    public boolean unregisterPool(ResourceLocation id) {
        Objects.requireNonNull(id, "id");
        synchronized (REGISTERED) {
            // Ids not in this record return false without touching the manager, so only pools
            // registered through this API can be removed here.
            if (REGISTERED.remove(id) == null) return false;
            FishingLootManager.unregisterExternalPool(id);
            return true;
        }
    }

    @Override
    public Map<ResourceLocation, FishingPoolDefinition> registeredPools() {
        synchronized (REGISTERED) {
            // The copy is made inside the lock and wrapped read-only, so callers get a stable
            // snapshot.
            return Collections.unmodifiableMap(new LinkedHashMap<>(REGISTERED));
        }
    }
}

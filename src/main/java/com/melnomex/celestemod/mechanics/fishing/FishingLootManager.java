/*
 * Holds the fishing pools and rolls a catch for a biome: the first pool whose biome filter matches
 * supplies one weighted random item stack. Built-in pools come from the loader and are wiped by
 * clear. External pools are keyed by id and survive reloads. Registration and the ordered snapshot
 * are synchronized, so rollLoot iterates over a copy and holds no lock while rolling.
 */
package com.melnomex.celestemod.mechanics.fishing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public class FishingLootManager {

    private static final List<FishingPool> POOLS = new ArrayList<>();
    /**
     * LinkedHashMap keeps insertion order, so external pools are tried in the order they were
     * registered. Each id can be registered at most once until it is unregistered.
     */
    private static final Map<ResourceLocation, FishingPool> EXTERNAL_POOLS = new LinkedHashMap<>();

    /**
     * Clears only the built-in pools.
     */
    public static synchronized void clear() {
        POOLS.clear();
    }

    public static synchronized void registerPool(FishingPool pool) {
        POOLS.add(pool);
    }

    public static synchronized void registerExternalPool(ResourceLocation id, FishingPool pool) {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(pool, "pool");
        if (EXTERNAL_POOLS.containsKey(id)) {
            throw new IllegalStateException("A fishing pool is already registered as " + id);
        }
        EXTERNAL_POOLS.put(id, pool);
    }

    public static synchronized void unregisterExternalPool(ResourceLocation id) {
        EXTERNAL_POOLS.remove(id);
    }

    /**
     * External pools come first, so one that covers a biome overrides any built-in pool for it. A
     * pool with an empty biome filter matches everything and hides every pool after it.
     */
    private static synchronized List<FishingPool> orderedPools() {
        ArrayList<FishingPool> ordered = new ArrayList<>(EXTERNAL_POOLS.values());
        ordered.addAll(POOLS);
        return ordered;
    }

    public static ItemStack rollLoot(Level level, BlockPos pos) {

        Holder<Biome> biome = level.getBiome(pos);

        for (FishingPool pool : orderedPools()) {
            if (pool.matches(biome)) {
                return rollFromPool(level, pool);
            }
        }

        return ItemStack.EMPTY;
    }

    private static ItemStack rollFromPool(Level level, FishingPool pool) {

        // Negative weights are clamped to zero, so they neither reduce the total nor get chosen.
        int total = 0;

        for (FishingPoolLoot loot : pool.getLoot()) {
            total += Math.max(0, loot.getWeight());
        }

        if (total <= 0) return ItemStack.EMPTY;

        // For weights 3, 0 and 7 the total is 10. Rolls 0 to 2 pick the first entry and rolls 3 to
        // 9 pick the third; the zero-weight entry has an empty range.
        int roll = level.getRandom().nextInt(total);
        int current = 0;

        for (FishingPoolLoot loot : pool.getLoot()) {
            current += Math.max(0, loot.getWeight());

            if (roll < current) {
                // Plain entries give one item; ranged entries roll their own count.
                int amount = loot instanceof RangedPoolLoot ranged
                        ? ranged.rollCount(level.getRandom()) : 1;
                return new ItemStack(loot.getItem(), amount);
            }
        }

        return ItemStack.EMPTY;
    }

    public static final class RangedPoolLoot extends FishingPoolLoot {
        private final int minCount;
        private final int maxCount;

        public RangedPoolLoot(Item item, int weight, int minCount, int maxCount) {
            super(Objects.requireNonNull(item, "item"), weight);
            // Unlike JSON entries, ranged entries need a positive weight and a count from 1 to
            // 999, with min not above max.
            if (weight <= 0 || minCount < 1 || maxCount < minCount || maxCount > 999) {
                throw new IllegalArgumentException("Invalid addon fishing loot weight or quantity");
            }
            this.minCount = minCount;
            this.maxCount = maxCount;
        }

        private int rollCount(RandomSource random) {
            // With min 2 and max 5 this is 2 + nextInt(4), giving 2 to 5 inclusive.
            return minCount == maxCount ? minCount : minCount + random.nextInt(maxCount - minCount + 1);
        }
    }
}

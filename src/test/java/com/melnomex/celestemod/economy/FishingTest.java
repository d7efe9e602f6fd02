/*
 * Tests what fishing catches in an ocean biome and that a pool registered through CelesteApi takes
 * priority. The test swaps the biome at a fixed position for an ocean reference, seeds the level
 * random, and lands hundreds of hooks through fish, which tallies the angler's inventory by item
 * id. Roughly one catch in ten must be the wooden crate, and all others must come from the ocean
 * pool. After a pool tied to is_ocean is registered, prismite must be the only non-crate catch.
 * The finally block unregisters the pool and puts the original biome back.
 */
package com.melnomex.celestemod.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.api.CelesteApi;
import com.melnomex.celestemod.api.fishing.FishingLootEntry;
import com.melnomex.celestemod.api.fishing.FishingPoolDefinition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import host.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;

import org.junit.jupiter.api.Test;

/** J22: a catch is replaced by a crate one time in ten, else by the pool of the hook's biome; API pools come first. */
class FishingTest {
    /**
     * Every item the ocean pool may give; any other item id in the tally fails the test.
     */
    private static final Set<String> OCEAN_POOL = Set.of("minecraft:cod", "minecraft:salmon", "celestemod:damselfish",
            "celestemod:double_cod", "celestemod:shark_fin", "celestemod:lata", "celestemod:old_shoe");
    private static final String CRATE = "celestemod:wooden_crate";

    @Test
    void oceanCatchesComeFromTheOceanPoolOrACrateAndApiPoolsComeFirst() {
        Launcher game = TestHost.game();
        ServerLevel level = game.server.overworld();
        BlockPos pos = new BlockPos(2100, 64, 100);
        // The biome is saved so it can be put back in finally.
        Holder<Biome> before = level.getBiome(pos);
        // A reference keyed minecraft:ocean, with a plain temperate climate and no mob spawns,
        // takes the place of the real biome.
        level.setBiome(pos, new Holder.Reference<>(null,
                ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("ocean")),
                new Biome(new Biome.ClimateSettings(true, 0.5F, 0.5F), MobSpawnSettings.EMPTY)));
        ResourceLocation apiPool = ResourceLocation.fromNamespaceAndPath("economytest", "ocean_prismite");
        try {
            // A fixed seed, so the crate count does not depend on what earlier tests drew.
            level.getRandom().setSeed(10L);
            Map<String, Integer> caught = fish(game, level, 300);
            int crates = caught.getOrDefault(CRATE, 0);
            // Of 300 catches about 30 are expected to be crates; the accepted range is 10 to 55.
            assertTrue(crates >= 10 && crates <= 55, "about one catch in ten is a crate: " + crates);
            caught.remove(CRATE);
            assertTrue(OCEAN_POOL.containsAll(caught.keySet()), caught.toString());
            // At least one mod-only fish is required, so the pool cannot be vanilla loot alone.
            assertTrue(caught.containsKey("celestemod:damselfish") || caught.containsKey("celestemod:shark_fin"));

            // The pool is tied to is_ocean and gives only prismite, so it is easy to tell apart
            // from the biome pool.
            CelesteApi.fishing().registerPool(apiPool, new FishingPoolDefinition(
                    List.of(ResourceLocation.withDefaultNamespace("is_ocean")), List.of(),
                    List.of(new FishingLootEntry(ResourceLocation.fromNamespaceAndPath("celestemod", "prismite"), 1, 2))));
            caught = fish(game, level, 40);
            caught.remove(CRATE);
            // Once registered, the API pool replaces the ocean pool for every non-crate catch.
            assertEquals(Set.of("celestemod:prismite"), caught.keySet());
        } finally {
            // The pool is unregistered first, so other tests never see it, and then the biome is
            // restored.
            CelesteApi.fishing().unregisterPool(apiPool);
            level.setBiome(pos, before);
        }
    }

    /** Casts from the test area and reels in the given number of catches; counts what the angler got. */
    private static Map<String, Integer> fish(Launcher game, ServerLevel level, int catches) {
        // The angler is only created and positioned; it is not added to the player list or the
        // level.
        ServerPlayer angler = new ServerPlayer(game.server, level, UUID.randomUUID(), "Angler");
        angler.setPos(2100.5, 65, 100.5);
        Map<String, Integer> counts = new HashMap<>();
        for (int i = 0; i < catches; i++) {
            FishingHook hook = new FishingHook(angler, level, 0, 0);
            hook.setPos(2100.5, 63.5, 100.5);
            level.addFreshEntity(hook);
            // The test relies on retrieve putting a catch straight into the angler's inventory.
            hook.retrieve(ItemStack.EMPTY);
            // Every slot is emptied after each cast, so each catch is counted once and the
            // inventory never fills up.
            for (int slot = 0; slot < angler.getInventory().getContainerSize(); slot++) {
                ItemStack stack = angler.getInventory().removeItemNoUpdate(slot);
                if (!stack.isEmpty()) {
                    // Counts are keyed by registry id string, the same form as OCEAN_POOL and
                    // CRATE.
                    counts.merge(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(), stack.getCount(), Integer::sum);
                }
            }
        }
        return counts;
    }
}

/*
 * Reads a fixed list of fishing pool JSON files from the classpath and turns each one into a
 * FishingPool registered with FishingLootManager. Each file holds an optional "biomes" array of
 * biome ids or "#"-prefixed tag ids, and a "loot" array of objects with an item id and an optional
 * weight. load first clears the manager's built-in pools, so calling it again rebuilds them rather
 * than duplicating them; externally registered pools are left alone. A file that is missing, fails
 * to parse or has no valid loot registers nothing, and the other files still load.
 */
package com.melnomex.celestemod.mechanics.fishing;

import com.melnomex.celestemod.CelesteMod;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;

public class FishingLootLoader {

    private static final Gson GSON = new Gson();
    /**
     * This is the registration order. rollLoot takes the first matching pool, so where biome lists
     * overlap, the earlier pool here wins.
     */
    private static final List<String> BUILTIN_POOLS = List.of(
            "ocean",
            "river",
            "swamp",
            "lake"
    );

    public static void load() {
        FishingLootManager.clear();

        for (String name : BUILTIN_POOLS) {
            loadPool(name);
        }
    }

    private static void loadPool(String poolName) {

        // The leading slash makes getResourceAsStream resolve from the classpath root rather than
        // from this class's package. For example, "river" reads
        // /data/celestemod/fishing/river.json.
        String path = "/data/celestemod/fishing/" + poolName + ".json";

        try (InputStream stream = FishingLootLoader.class.getResourceAsStream(path)) {

            if (stream == null) {
                CelesteMod.LOGGER.warn("Fishing pool file not found: {}", path);
                return;
            }

            JsonObject root = GSON.fromJson(
                    new InputStreamReader(stream, StandardCharsets.UTF_8),
                    JsonObject.class
            );

            // Gson returns null for an empty file, and that file is skipped without a warning.
            if (root == null) return;

            // =====================
            // Parse biomes
            // =====================

            List<TagKey<Biome>> biomeTags = new ArrayList<>();
            List<ResourceLocation> biomeIds = new ArrayList<>();

            // A missing or non-array "biomes" leaves both lists empty, which FishingPool treats as
            // matching every biome.
            if (root.has("biomes") && root.get("biomes").isJsonArray()) {

                for (JsonElement element : root.getAsJsonArray("biomes")) {

                    String value = element.getAsString();

                    // "#minecraft:is_ocean" becomes a biome tag key, while "minecraft:river" is
                    // kept as an exact biome id. Strings that tryParse rejects are dropped without
                    // a warning.
                    if (value.startsWith("#")) {
                        ResourceLocation tagId = ResourceLocation.tryParse(value.substring(1));

                        if (tagId != null) {
                            biomeTags.add(
                                    TagKey.create(Registries.BIOME, tagId)
                            );
                        }

                    } else {
                        ResourceLocation biomeId = ResourceLocation.tryParse(value);

                        if (biomeId != null) {
                            biomeIds.add(biomeId);
                        }
                    }
                }
            }

            // =====================
            // Parse loot
            // =====================

            JsonArray lootArray = root.has("loot") && root.get("loot").isJsonArray()
                    ? root.getAsJsonArray("loot")
                    : new JsonArray();

            List<FishingPoolLoot> lootList = new ArrayList<>();

            for (JsonElement element : lootArray) {

                if (!element.isJsonObject()) continue;

                JsonObject entry = element.getAsJsonObject();

                // An entry without "item", or with a non-string value, throws here. The outer
                // catch then logs the error and abandons the whole file, not just this entry.
                ResourceLocation itemId =
                        ResourceLocation.tryParse(
                                entry.get("item").getAsString()
                        );

                // Weight defaults to 1. Zero or negative weights are kept and count as zero when
                // rolling.
                int weight = entry.has("weight")
                        ? entry.get("weight").getAsInt()
                        : 1;

                // An id that parses but names no registered item is skipped with a warning. The
                // check comes before get because the lookup would otherwise fall back to the
                // registry's default item.
                if (itemId == null || !BuiltInRegistries.ITEM.containsKey(itemId)) {

                    CelesteMod.LOGGER.warn(
                            "Ignoring invalid fishing loot item id in {}: {}",
                            poolName,
                            itemId
                    );

                    continue;
                }

                Item item =
                        BuiltInRegistries.ITEM.get(itemId);

                lootList.add(
                        new FishingPoolLoot(
                                item,
                                weight
                        )
                );
            }

            // =====================
            // Register pool
            // =====================

            if (!lootList.isEmpty()) {

                // Only pools with at least one resolved item are registered, so a file whose
                // entries are all invalid behaves like a missing one.
                FishingLootManager.registerPool(
                        new FishingPool(
                                biomeTags,
                                biomeIds,
                                lootList
                        )
                );
            }

        } catch (Exception e) {

            // A parse or lookup failure ends only this pool; load goes on with the next name.
            CelesteMod.LOGGER.error(
                    "Failed to load fishing pool {}",
                    poolName,
                    e
            );
        }
    }
}

/*
 * Maps item ids to rarities from two sources: per-tier JSON lists on the classpath, built by load
 * into an immutable snapshot, and ids registered at runtime. getRarity checks the runtime
 * registrations first, then the snapshot, and falls back to COMMON, so common items never need
 * listing.
 */
package com.melnomex.celestemod.mechanics.rarity;

import com.melnomex.celestemod.CelesteMod;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class RarityLoader {
    private static final Gson GSON = new Gson();
    private static final Type STRING_LIST = new TypeToken<List<String>>() {}.getType();

    /**
     * Replaced whole by load; volatile publishes the finished copy to other threads, which never
     * see a half-filled map.
     */
    private static volatile Map<ResourceLocation, ItemRarity> defaultRarities = Map.of();

    private static final Map<ResourceLocation, ItemRarity> externalRarities = new ConcurrentHashMap<>();

    public static void load() {
        Map<ResourceLocation, ItemRarity> loaded = new HashMap<>();

        for (ItemRarity rarity : ItemRarity.values()) {
            // COMMON has no file because unlisted ids already resolve to it. An id listed in
            // several files keeps the last tier in enum order, since put overwrites.
            if (rarity == ItemRarity.COMMON) continue;
            loadRarityFile(rarity, loaded);
        }

        defaultRarities = Map.copyOf(loaded);
    }

    private static void loadRarityFile(ItemRarity rarity, Map<ResourceLocation, ItemRarity> loaded) {
        String path = "/data/celestemod/rarity/" + rarity.getId() + ".json";

        try (InputStream stream = RarityLoader.class.getResourceAsStream(path)) {
            if (stream == null) {
                CelesteMod.LOGGER.warn("Rarity file not found: {}", path);
                return;
            }

            List<String> itemIds = GSON.fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), STRING_LIST);
            // An empty file or a bare JSON null parses to null, which would break the loop.
            if (itemIds == null) return;

            for (String itemId : itemIds) {
                ResourceLocation id = itemId == null ? null : ResourceLocation.tryParse(itemId);

                // Ids not yet in the item registry when load runs are dropped with a warning, so
                // load must run after items are registered.
                if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
                    CelesteMod.LOGGER.warn("Ignoring invalid rarity item id: {}", itemId);
                    continue;
                }

                loaded.put(id, rarity);
            }
        } catch (Exception e) {
            CelesteMod.LOGGER.error("Failed to load rarity file {}", rarity.getId(), e);
        }
    }

    public static ItemRarity getRarity(ResourceLocation id) {
        Objects.requireNonNull(id, "item id");

        ItemRarity assigned = externalRarities.get(id);
        return assigned != null ? assigned : defaultRarities.getOrDefault(id, ItemRarity.COMMON);
    }

    public static void registerExternalRarity(ResourceLocation id, ItemRarity rarity) {
        Objects.requireNonNull(id, "item id");
        Objects.requireNonNull(rarity, "rarity");

        // putIfAbsent makes check and insert atomic: registering the same rarity again is
        // accepted, while a different one throws and the first assignment stays.
        ItemRarity previous = externalRarities.putIfAbsent(id, rarity);
        if (previous != null && previous != rarity) {
            throw new IllegalStateException(
                    "Conflicting Celeste rarity assignment for " + id + ": already " + previous.getId() + ", requested " + rarity.getId()
            );
        }
    }
}

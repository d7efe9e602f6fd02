/*
 * Keeps the remaining stock of each NPC shop per world, caches one ledger per world file, and
 * rewrites that file after each change. Every read or purchase first runs refresh. Refresh
 * restarts a shop's stock when the refresh period moves forward and adds any sellable item the
 * shop lacks at its configured amount. The public methods are synchronized on the class, which
 * guards the shared ledger cache and the mutable stock maps.
 */
package com.melnomex.celestemod.screen;

import com.melnomex.celestemod.CelesteMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Persists finite NPC stock per world in a JSON file, saving after every
 * change. Stock refills when the refresh period advances, and a purchase is
 * rejected if its quoted period has passed or the remaining stock is too low.
 */
public final class NpcShopStockLedger {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type FILE_TYPE = new TypeToken<Map<String, StoredShop>>() {}.getType();
    /**
     * Keyed by the normalized absolute file path, so each world maps to one cached ledger; entries
     * are never removed here.
     */
    private static final Map<Path, Ledger> LEDGERS = new HashMap<>();

    private NpcShopStockLedger() {}

    public static synchronized int getStock(ServerLevel level, String npcId, ResourceLocation itemId,
                                            NpcShopOffers.NpcShopConfig config) {
        Ledger ledger = ledger(level);
        ShopState state = ledger.refresh(npcId, gameDay(level), config);
        // Refresh may create or reset this shop and save it; an item the shop does not track reads
        // as 0.
        return state.stock.getOrDefault(itemId.toString(), 0);
    }

    public static synchronized boolean tryConsume(ServerLevel level, String npcId,
                                                  Map<ResourceLocation, Integer> requested, long quotedGameDay,
                                                  NpcShopOffers.NpcShopConfig config) {
        long currentGameDay = gameDay(level);
        // A quote from an earlier refresh period is refused even if stock remains: with a 3-day
        // interval, quoted day 5 is period 1 while current day 6 is period 2.
        if (period(quotedGameDay, config) != period(currentGameDay, config)) return false;
        // An empty request succeeds without loading or saving the ledger.
        if (requested.isEmpty()) return true;
        Ledger ledger = ledger(level);
        ShopState state = ledger.refresh(npcId, currentGameDay, config);
        // All amounts are checked before any is deducted, so a request either takes everything or
        // changes nothing; negative amounts count as 0.
        for (Map.Entry<ResourceLocation, Integer> entry : requested.entrySet()) {
            int amount = Math.max(0, entry.getValue());
            if (state.stock.getOrDefault(entry.getKey().toString(), 0) < amount) return false;
        }
        for (Map.Entry<ResourceLocation, Integer> entry : requested.entrySet()) {
            String itemId = entry.getKey().toString();
            state.stock.put(itemId, state.stock.getOrDefault(itemId, 0) - Math.max(0, entry.getValue()));
        }
        ledger.save();
        return true;
    }

    static long gameDay(ServerLevel level) {
        // Uses 24000 ticks per day, with negative day time treated as 0; a day time of 50000 is
        // day 2.
        return Math.floorDiv(Math.max(0L, level.getDayTime()), 24000L);
    }

    static long period(long gameDay, NpcShopOffers.NpcShopConfig config) {
        // An interval below 1 is treated as 1, making each day its own period; day 7 with a 3-day
        // interval is period 2.
        return Math.floorDiv(Math.max(0L, gameDay), Math.max(1, config.refreshIntervalDays()));
    }

    private static Ledger ledger(ServerLevel level) {
        Path file = level.getServer().getWorldPath(LevelResource.ROOT)
                .resolve("data").resolve("celestemod_shop_stock.json").toAbsolutePath().normalize();
        return LEDGERS.computeIfAbsent(file, Ledger::load);
    }

    private static final class Ledger {
        private final Path file;
        private final Map<String, ShopState> shops;
        private final boolean readFailed;

        private Ledger(Path file, Map<String, ShopState> shops, boolean readFailed) {
            this.file = file;
            this.shops = shops;
            this.readFailed = readFailed;
        }

        private static Ledger load(Path file) {
            Map<String, ShopState> shops = new HashMap<>();
            // A missing file, or one that parses to null, starts an empty ledger that saves
            // normally.
            if (Files.exists(file)) {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    Map<String, StoredShop> stored = GSON.fromJson(reader, FILE_TYPE);
                    if (stored != null) {
                        // Stock is copied into a mutable map because refresh and tryConsume write
                        // into it.
                        stored.forEach((npcId, shop) -> shops.put(npcId,
                                new ShopState(shop.period(), new LinkedHashMap<>(shop.stock()))));
                    }
                } catch (Exception exception) {
                    CelesteMod.LOGGER.error("Failed to load NPC shop stock from {}", file, exception);
                    // The shops start from full stock, and the unreadable file is never saved over.
                    return new Ledger(file, new HashMap<>(), true);
                }
            }
            return new Ledger(file, shops, false);
        }

        private ShopState refresh(String npcId, long gameDay, NpcShopOffers.NpcShopConfig config) {
            long period = NpcShopStockLedger.period(gameDay, config);
            ShopState state = shops.get(npcId);
            boolean changed = false;
            // Stock restarts only when the period grows, so a stored period ahead of the current
            // one keeps its counts.
            if (state == null || period > state.period) {
                state = new ShopState(period, new LinkedHashMap<>());
                shops.put(npcId, state);
                changed = true;
            }
            // Tracked items keep their counts and items dropped from the config stay in the map;
            // only missing items are added at their configured stock.
            for (ResourceLocation itemId : config.sellableItems()) {
                if (!state.stock.containsKey(itemId.toString())) {
                    state.stock.put(itemId.toString(), config.stockFor(itemId));
                    changed = true;
                }
            }
            if (changed) save();
            return state;
        }

        private void save() {
            if (readFailed) return;
            // Opening the writer replaces the file's contents, so every shop is written each time.
            // A failed write is only logged and leaves the in-memory stock as it is.
            try {
                Files.createDirectories(file.getParent());
                Map<String, StoredShop> stored = new LinkedHashMap<>();
                shops.forEach((npcId, state) -> stored.put(npcId,
                        new StoredShop(state.period, Map.copyOf(state.stock))));
                try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                    GSON.toJson(stored, FILE_TYPE, writer);
                }
            } catch (IOException exception) {
                CelesteMod.LOGGER.error("Failed to save NPC shop stock to {}", file, exception);
            }
        }
    }

    private static final class ShopState {
        private final long period;
        /**
         * Maps item id strings to remaining counts; only this map changes, and the period is fixed
         * for each state.
         */
        private final Map<String, Integer> stock;

        private ShopState(long period, Map<String, Integer> stock) {
            this.period = period;
            this.stock = stock;
        }
    }

    private record StoredShop(long period, Map<String, Integer> stock) {
        private StoredShop {
            // A null stock becomes an empty map.
            stock = stock == null ? Map.of() : stock;
        }
    }
}

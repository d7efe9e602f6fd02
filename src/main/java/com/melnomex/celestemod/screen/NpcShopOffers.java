/*
 * Keeps the economy's price table and each NPC's shop settings in two static maps, filled on first
 * use by ensureLoaded, or replaced wholesale by applySyncedData. forNpc turns one NPC's configured
 * item list into offers. It filters by time of day, hardmode, blood moon and flare-gun ownership,
 * drops items that have no buy price or no registered item, and trims the list to the stock size
 * with a shuffle seeded by the refresh period. It then applies a seeded percentage price change.
 * Sell-price queries read the same price map. Line-based helpers write default YAML files, append
 * missing entries to them, and parse prices and shop files without a YAML library.
 */
package com.melnomex.celestemod.screen;

import com.melnomex.celestemod.CelesteMod;
import com.melnomex.celestemod.config.ConfigPaths;
import com.melnomex.celestemod.config.EconomyConfigDomain;
import com.melnomex.celestemod.config.UnifiedConfig;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.currency.CoinEconomy;
import com.melnomex.celestemod.mechanics.grappling.HookVariant;
import com.melnomex.celestemod.mechanics.mobs.WorldProgressionData;
import com.melnomex.celestemod.mechanics.progression.WorldProgression;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Static holder with a private constructor; all state lives in the static maps and flags below and
 * is shared by every caller.
 */
public final class NpcShopOffers {
    public static final String ARMS_DEALER = "arms_dealer";
    public static final String MERCHANT = "merchant";
    /**
     * Location of the economy price table that createDefaultPricesFile writes and loadPrices
     * reads.
     */
    private static final Path PRICES_FILE = ConfigPaths.ECONOMY.resolve("prices.yml");
    /**
     * Used both as the stock size when a shop sets none and as the hard upper bound applied in
     * forNpc, so no shop shows more than 40 entries.
     */
    private static final int DEFAULT_STOCK_SIZE = 40;
    private static final int DEFAULT_REFRESH_DAYS = 3;
    private static final int DEFAULT_ITEM_STOCK = 20;
    private static final int DEFAULT_PRICE_VARIATION_PERCENT = 8;
    /**
     * Upper bound for price_variation_percent, enforced both in parseLegacyShop and in the
     * NpcShopConfig constructor.
     */
    private static final int MAX_PRICE_VARIATION_PERCENT = 40;
    private static final int DEFAULT_PRICE_HISTORY_PERIODS = 7;
    /**
     * Matches an amount followed by a unit, with optional spaces between them. Longer unit names
     * come before their one-letter forms in the alternation, so "1pt" takes "pt" whole and
     * "3silver" takes "silver" rather than stopping at the first letter.
     */
    private static final Pattern CURRENCY_TOKEN = Pattern.compile("(\\d+)\\s*(platinum|platina|silver|prata|copper|cobre|gold|ouro|pt|p|g|s|c)");
    /**
     * Items that may still have a buy price but can never be sold to a shop; saleAllowedPrice
     * zeroes their sell price and both sellPriceFor variants return empty for them.
     */
    private static final Set<ResourceLocation> UNSELLABLE_ITEMS = Set.of(
            ResourceLocation.fromNamespaceAndPath("celestemod", "snow_globe"),
            ResourceLocation.fromNamespaceAndPath("celestemod", "dog_whistle"));
    /**
     * Item id to price. A LinkedHashMap, so iteration follows the order in which entries were
     * stored.
     */
    private static final Map<ResourceLocation, ShopPrice> PRICES = new LinkedHashMap<>();
    /**
     * NPC id to shop settings; an id with no entry falls back to NpcShopConfig.empty, which sells
     * nothing.
     */
    private static final Map<String, NpcShopConfig> SHOP_CONFIGS = new HashMap<>();
    /**
     * Set only by applySyncedData and cleared by reload; while false, every public read first runs
     * ensureLoaded.
     */
    private static boolean loaded;
    /**
     * Incremented on every applySyncedData, so a caller can compare the value with one it saved
     * earlier to learn whether prices or shops were replaced.
     */
    private static long revision;

    private NpcShopOffers() {
    }

    /**
     * Clears the flag before calling ensureLoaded, so the load runs again even when data is
     * already present.
     */
    public static void reload() {
        loaded = false;
        ensureLoaded();
    }

    /**
     * Goes through ensureLoaded first, so the first call can itself trigger the initial load and
     * bump the counter.
     */
    public static long revision() {
        ensureLoaded();
        return revision;
    }

    /**
     * Hands out immutable snapshots of both maps, so later changes to PRICES or SHOP_CONFIGS do
     * not alter a snapshot already sent.
     */
    public static SyncData exportSyncData() {
        ensureLoaded();
        return new SyncData(Map.copyOf(PRICES), Map.copyOf(SHOP_CONFIGS));
    }

    /**
     * Replaces both maps completely instead of merging, so any item or shop missing from the
     * incoming data disappears locally.
     */
    public static void applySyncedData(SyncData data) {
        PRICES.clear();
        // The unsellable rule is applied again on receipt, so a sell price for those items is
        // zeroed here even if the sender supplied one.
        data.prices().forEach((id, price) -> PRICES.put(id, saleAllowedPrice(id, price)));
        SHOP_CONFIGS.clear();
        SHOP_CONFIGS.putAll(data.shops());
        loaded = true;
        // Marks the data as loaded so ensureLoaded stops, and bumps the revision even when the
        // content is identical.
        revision++;
    }

    /**
     * The cast picks the Player overload; a null player gives a context with hardmode, blood moon
     * and flare gun all false.
     */
    public static List<NpcShopOffer> forNpc(String npcId, long gameDay, boolean isNight) {
        return forNpc(npcId, gameDay, isNight, (Player) null);
    }

    public static List<NpcShopOffer> forNpc(String npcId, long gameDay, boolean isNight, @Nullable Player player) {
        return forNpc(npcId, gameDay, isNight, contextFor(player));
    }

    /**
     * Reads world progression and the blood-moon state only when a player is given. Without a
     * player, items restricted to hardmode, blood moon or flare-gun owners are all hidden.
     */
    public static ShopContext contextFor(@Nullable Player player) {
        if (player == null) return new ShopContext(false, false, false);
        boolean hardmode = WorldProgression.isAtLeast(player.level(), WorldProgressionData.Stage.HARDMODE);
        boolean bloodMoon = EconomyConfigDomain.bloodMoonActive();
        return new ShopContext(hardmode, bloodMoon, hasFlareGun(player));
    }

    /**
     * An item is shown only when it is listed under sells and every condition it is tagged with
     * holds. For example, the Merchant's glowstick is night-only, so it needs isNight true; flares
     * and blue flares also need the customer to own a flare gun. An unknown NPC id gets the empty
     * config and always yields false.
     */
    public static boolean isAvailable(String npcId, ResourceLocation itemId, boolean isNight, ShopContext context) {
        ensureLoaded();
        NpcShopConfig config = SHOP_CONFIGS.getOrDefault(npcId, NpcShopConfig.empty());
        return config.sellableItems().contains(itemId)
                && (isNight || !config.nightOnlyItems().contains(itemId))
                && (context.hardmode() || !config.hardmodeOnlyItems().contains(itemId))
                && (context.bloodMoon() || !config.bloodMoonOnlyItems().contains(itemId))
                && (!isFlareAmmo(itemId) || context.hasFlareGun());
    }

    /**
     * Builds offers in three stages: collect available, priced and registered items in sells
     * order, trim to the stock size when there are too many, and then price each entry for the
     * current refresh period.
     */
    public static List<NpcShopOffer> forNpc(String npcId, long gameDay, boolean isNight, ShopContext context) {
        ensureLoaded();
        NpcShopConfig config = SHOP_CONFIGS.getOrDefault(npcId, NpcShopConfig.empty());
        List<NpcShopEntry> entries = new ArrayList<>();
        for (ResourceLocation id : config.sellableItems()) {
            if (!isAvailable(npcId, id, isNight, context)) {
                continue;
            }

            ShopPrice price = PRICES.get(id);
            if (price == null || price.buyPrice() <= 0) {
                continue;
            }

            Item item = BuiltInRegistries.ITEM.getOptional(id).orElse(null);
            if (item == null) {
                continue;
            }
            // The bundle size defaults to 1 and is never below 1; the unit buy and sell prices are
            // later multiplied by it.
            int count = Math.max(1, config.countFor(id));
            entries.add(new NpcShopEntry(item, count, price));
        }

        // The configured size is clamped to 1..40. A shop asking for 100 still shows at most 40
        // entries, and with 40 or fewer available entries nothing is rotated.
        int stockSize = Math.min(Math.max(1, config.stockSize()), DEFAULT_STOCK_SIZE);
        if (entries.size() > stockSize) {
            long interval = Math.max(1L, config.refreshIntervalDays());
            // The refresh period is the whole number of intervals elapsed; with interval 3, days 6
            // to 8 are period 2. Negative days count as day 0.
            long period = Math.floorDiv(Math.max(0L, gameDay), interval);
            List<NpcShopEntry> flareAmmo = entries.stream()
                    .filter(entry -> isFlareAmmo(BuiltInRegistries.ITEM.getKey(entry.item())))
                    .toList();
            List<NpcShopEntry> rotating = new ArrayList<>(entries.stream()
                    .filter(entry -> !isFlareAmmo(BuiltInRegistries.ITEM.getKey(entry.item())))
                    .toList());
            // Seeding by NPC and period makes the selection the same for every call within a
            // period and for every player, and it changes only when the period advances. Flare
            // ammo is kept out of the shuffle.
            Collections.shuffle(rotating, new Random(31L * npcId.hashCode() + period));
            // Flare ammo is kept first and the shuffled items fill the remaining slots. For
            // example, with stock size 7, two flares and seven other entries, five shuffled
            // entries are taken and then both flares are appended.
            int guaranteedAmmo = Math.min(stockSize, flareAmmo.size());
            entries = new ArrayList<>(rotating.subList(0, Math.min(rotating.size(), stockSize - guaranteedAmmo)));
            entries.addAll(flareAmmo.subList(0, guaranteedAmmo));
        }

        List<NpcShopOffer> offers = new ArrayList<>();
        for (NpcShopEntry entry : entries) {
            ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(entry.item());
            // Same period formula as the rotation above, recomputed per entry so the price change
            // follows the same refresh boundaries as the stock.
            long period = Math.floorDiv(Math.max(0L, gameDay), Math.max(1, config.refreshIntervalDays()));
            boolean fixedFlarePrice = isFlareCommerceItem(itemId);
            // Flares, blue flares and the flare gun keep their base price; every other item gets a
            // change in the range of minus to plus the shop's variation percent, and the previous
            // period's change is also computed for the offer.
            int priceChange = fixedFlarePrice ? 0 : priceChangeFor(npcId, itemId, period, config.priceVariationPercent());
            int previousPriceChange = fixedFlarePrice ? 0 : priceChangeFor(npcId, itemId, period - 1L, config.priceVariationPercent());
            // The bundle price is computed before the percentage is applied. A unit buy price of
            // 50 with count 1 and a +8 change gives a base of 50 and a shown price of 54.
            long baseBuyPrice = saturatedMultiply(entry.price().buyPrice(), entry.count());
            long baseSellPrice = saturatedMultiply(entry.price().sellPrice(), entry.count());
            // The offer receives the item as a supplier, the adjusted buy and sell prices, the
            // unadjusted bundle prices, and the changes for this period and the one before.
            offers.add(new NpcShopOffer(
                    () -> entry.item(),
                    entry.count(),
                    applyPriceChange(baseBuyPrice, priceChange),
                    applyPriceChange(baseSellPrice, priceChange),
                    baseBuyPrice,
                    baseSellPrice,
                    priceChange,
                    previousPriceChange));
        }
        return offers;
    }

    /**
     * Price for the whole stack, with the unit sell price multiplied by the stack count and capped
     * at Long.MAX_VALUE. Empty stacks, unsellable items and items without a positive sell price
     * give empty.
     */
    public static Optional<Long> sellPriceFor(ItemStack stack) {
        if (stack.isEmpty()) return Optional.empty();
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (UNSELLABLE_ITEMS.contains(id)) {
            return Optional.empty();
        }
        ShopPrice price = PRICES.get(id);
        if (price != null && price.sellPrice() > 0) {
            return Optional.of(saturatedMultiply(price.sellPrice(), stack.getCount()));
        }
        return Optional.empty();
    }

    /**
     * Same rules as sellPriceFor but returns the price of a single unit regardless of stack size.
     */
    public static Optional<Long> sellPriceForSingle(ItemStack stack) {
        if (stack.isEmpty()) return Optional.empty();
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (UNSELLABLE_ITEMS.contains(id)) {
            return Optional.empty();
        }
        ShopPrice price = PRICES.get(id);
        if (price != null && price.sellPrice() > 0) {
            return Optional.of(price.sellPrice());
        }
        return Optional.empty();
    }

    /**
     * Unit sell price with the NPC's current-period percentage applied. A base of 10 with a -8
     * change gives 9.2, which rounds to 9.
     */
    public static Optional<Long> sellPriceForSingle(ItemStack stack, String npcId, long gameDay) {
        Optional<Long> basePrice = sellPriceForSingle(stack);
        if (basePrice.isEmpty()) return Optional.empty();
        NpcShopConfig config = getConfig(npcId);
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        long period = Math.floorDiv(Math.max(0L, gameDay), Math.max(1, config.refreshIntervalDays()));
        int change = priceChangeFor(npcId, itemId, period, config.priceVariationPercent());
        // Flare commerce items ignore the computed change, matching how forNpc prices them.
        if (isFlareCommerceItem(itemId)) change = 0;
        return Optional.of(applyPriceChange(basePrice.get(), change));
    }

    /**
     * Unknown NPC ids get the empty default config, which lists no sellable items.
     */
    public static NpcShopConfig getConfig(String npcId) {
        ensureLoaded();
        return SHOP_CONFIGS.getOrDefault(npcId, NpcShopConfig.empty());
    }

    /**
     * Returns the built-in data without storing it; ensureLoaded applies it only when the economy
     * domain of the unified config is not active.
     */
    public static SyncData builtInDefaults() {
        return NpcShopDefaults.data();
    }

    /**
     * Only the built-in defaults path goes through applySyncedData here; when the economy domain
     * is active, loading is handed to EconomyConfigDomain.apply with that domain's config.
     */
    private static void ensureLoaded() {
        if (loaded) {
            return;
        }

        if (UnifiedConfig.isActive("economy")) {
            new EconomyConfigDomain().apply(UnifiedConfig.get("economy"));
            return;
        }
        applySyncedData(builtInDefaults());
    }

    /**
     * Writes the price table only when the file does not exist yet, so edits made to an existing
     * file are kept.
     */
    private static void createDefaultPricesFile() throws IOException {
        if (Files.exists(PRICES_FILE)) {
            return;
        }

        // The text block uses '\n'. Trailing whitespace is stripped, each newline is converted to
        // the platform separator, and exactly one separator is added at the end, so appended
        // entries start on their own line.
        Files.writeString(PRICES_FILE, """
                # CelesteMod economy price table.
                # Values are stored as copper coins. You can also write values like: 2g 11c, 80s, 1p.
                # Having a price here does not automatically put the item in any NPC shop.
                prices:
                  "minecraft:torch":
                    buy: 50
                    sell: 10
                  "minecraft:oak_log":
                    buy: 2s
                    sell: 40
                  "minecraft:coal":
                    buy: 2s 40c
                    sell: 48
                  "minecraft:raw_copper":
                    buy: 0
                    sell: 50c
                  "minecraft:copper_ingot":
                    buy: 0
                    sell: 1s 50c
                  "celestemod:raw_tungsten":
                    buy: 0
                    sell: 2s 25c
                  "celestemod:tungsten_ingot":
                    buy: 0
                    sell: 9s
                  "minecraft:bread":
                    buy: 1s 20c
                    sell: 24
                  "minecraft:cooked_beef":
                    buy: 1s 80c
                    sell: 36
                  "minecraft:arrow":
                    buy: 5
                    sell: 1
                  "minecraft:bow":
                    buy: 5s
                    sell: 1s
                  "minecraft:iron_ingot":
                    buy: 4s
                    sell: 80
                  "minecraft:gold_ingot":
                    buy: 8s
                    sell: 1s 60c
                  "celestemod:mushroom":
                    buy: 0
                    sell: 2s 30c
                  "celestemod:minor_healing_potion":
                    buy: 3s
                    sell: 60c
                  "celestemod:healing_potion":
                    buy: 10s
                    sell: 2s
                  "celestemod:restoration_potion":
                    buy: 0
                    sell: 3s
                  "celestemod:dark_oak_wooden_bow":
                    buy: 9s
                    sell: 1s 80c
                  "celestemod:copper_bow":
                    buy: 15s
                    sell: 3s
                  "celestemod:tin_bow":
                    buy: 18s
                    sell: 3s 60c
                  "celestemod:old_shoe":
                    buy: 20s
                    sell: 4s
                  "celestemod:lata":
                    buy: 20s
                    sell: 4s
                  "celestemod:amethyst_staff":
                    buy: 80s
                    sell: 16s
                  "celestemod:topaz_staff":
                    buy: 80s
                    sell: 16s
                  "celestemod:sapphire_staff":
                    buy: 1g 10s
                    sell: 22s
                  "celestemod:emerald_staff":
                    buy: 1g 40s
                    sell: 28s
                  "celestemod:wooden_crate":
                    buy: 0
                    sell: 10s
                  "celestemod:iron_crate":
                    buy: 0
                    sell: 50s
                  "celestemod:mythril_crate":
                    buy: 0
                    sell: 50s
                  "celestemod:golden_crate":
                    buy: 0
                    sell: 2g
                  "celestemod:titanium_crate":
                    buy: 0
                    sell: 2g
                  "celestemod:bramble_crate":
                    buy: 0
                    sell: 1g
                  "celestemod:frozen_crate":
                    buy: 0
                    sell: 1g
                  "celestemod:ocean_crate":
                    buy: 0
                    sell: 1g
                  "celestemod:grenade":
                    buy: 75
                    sell: 15
                  "celestemod:bouncy_grenade":
                    buy: 0
                    sell: 20s
                  "celestemod:sticky_grenade":
                    buy: 0
                    sell: 15
                  "celestemod:dynamite":
                    buy: 40s
                    sell: 4s
                  "celestemod:red_ryder":
                    buy: 0
                    sell: 2g
                  "celestemod:flintlock_pistol":
                    buy: 5g
                    sell: 1g
                  "celestemod:handgun":
                    buy: 0
                    sell: 1g 75s
                  "celestemod:phoenix_blaster":
                    buy: 0
                    sell: 3g 50s
                  "celestemod:umbrella":
                    buy: 1g
                    sell: 20s
                  "celestemod:musket":
                    buy: 0
                    sell: 1g 50s
                  "celestemod:revolver":
                    buy: 15g
                    sell: 3g
                  "celestemod:minishark":
                    buy: 35g
                    sell: 7g
                  "celestemod:boomstick":
                    buy: 0
                    sell: 2g
                  "celestemod:quad_barrel_shotgun":
                    buy: 35g
                    sell: 7g
                  "celestemod:musket_ball":
                    buy: 7
                    sell: 1
                  "celestemod:silver_bullet":
                    buy: 15
                    sell: 3
                  "celestemod:tungsten_bullet":
                    buy: 18
                    sell: 3
                  "celestemod:meteor_bullet":
                    buy: 0
                    sell: 1
                  "celestemod:tsunami_in_a_bottle":
                    buy: 0
                    sell: 1g
                  "celestemod:illegal_gun_parts":
                    buy: 20g
                    sell: 4g
                """.stripTrailing().replace("\n", System.lineSeparator()) + System.lineSeparator(), StandardCharsets.UTF_8);
    }

    /**
     * Writes the default shop file for the given NPC id only when it is missing, with stock_size 7
     * and night-only illegal gun parts.
     */
    private static void createDefaultNpcShopFile(String npcId) throws IOException {
        Path file = ConfigPaths.NPC_SHOPS.resolve(npcId + ".yml");
        if (Files.exists(file)) {
            return;
        }

        Files.writeString(file, """
                # Items this NPC is allowed to sell. Prices come from economy/prices.yml.
                # Pre-Hardmode Arms Dealer stock. Prices come from economy/prices.yml.
                # Items under night_only are hidden while the world is in daytime.
                refresh_interval_days: 3
                stock_size: 7
                default_stock: 20
                price_variation_percent: 8
                price_history_periods: 7
                sells:
                  - "celestemod:musket_ball"
                  - "celestemod:silver_bullet"
                  - "celestemod:tungsten_bullet"
                  - "celestemod:flintlock_pistol"
                  - "celestemod:minishark"
                  - "celestemod:quad_barrel_shotgun"
                  - "celestemod:illegal_gun_parts"
                night_only:
                  - "celestemod:illegal_gun_parts"
                counts:
                stock:
                  "celestemod:musket_ball": 999
                  "celestemod:silver_bullet": 999
                  "celestemod:tungsten_bullet": 999
                  "celestemod:flintlock_pistol": 5
                  "celestemod:minishark": 2
                  "celestemod:quad_barrel_shotgun": 2
                  "celestemod:illegal_gun_parts": 3
                """.stripTrailing().replace("\n", System.lineSeparator()) + System.lineSeparator(), StandardCharsets.UTF_8);
    }

    /**
     * Adds only the settings that are absent, judging presence by trimmed lines that start with
     * each key. A missing stock section is appended whole, with its item limits.
     */
    private static void appendStockDefaultsIfMissing(String npcId) throws IOException {
        Path file = ConfigPaths.NPC_SHOPS.resolve(npcId + ".yml");
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        boolean hasStock = lines.stream().map(String::trim).anyMatch("stock:"::equals);
        boolean hasDefaultStock = lines.stream().map(String::trim).anyMatch(line -> line.startsWith("default_stock:"));
        boolean hasVariation = lines.stream().map(String::trim).anyMatch(line -> line.startsWith("price_variation_percent:"));
        boolean hasHistory = lines.stream().map(String::trim).anyMatch(line -> line.startsWith("price_history_periods:"));
        List<String> additions = new ArrayList<>();
        if (!hasDefaultStock) additions.add("default_stock: " + DEFAULT_ITEM_STOCK);
        if (!hasVariation) additions.add("price_variation_percent: " + DEFAULT_PRICE_VARIATION_PERCENT);
        if (!hasHistory) additions.add("price_history_periods: " + DEFAULT_PRICE_HISTORY_PERIODS);
        if (!hasStock) {
            additions.add("stock:");
            additions.add("  \"celestemod:musket_ball\": 999");
            additions.add("  \"celestemod:silver_bullet\": 999");
            additions.add("  \"celestemod:tungsten_bullet\": 999");
            additions.add("  \"celestemod:flintlock_pistol\": 5");
            additions.add("  \"celestemod:minishark\": 2");
            additions.add("  \"celestemod:quad_barrel_shotgun\": 2");
            additions.add("  \"celestemod:illegal_gun_parts\": 3");
        }
        if (!additions.isEmpty()) {
            // The leading separator makes sure the first added line does not join an existing last
            // line that has no trailing newline.
            Files.writeString(file, System.lineSeparator() + String.join(System.lineSeparator(), additions)
                    + System.lineSeparator(), StandardCharsets.UTF_8, StandardOpenOption.APPEND);
        }
    }

    /**
     * Makes sure flares and blue flares are listed under sells and have a stock limit of 999, and
     * rewrites the file only when something was added.
     */
    private static void appendFlareShopDefaults(String npcId) throws IOException {
        Path file = ConfigPaths.NPC_SHOPS.resolve(npcId + ".yml");
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        // Non-short-circuit '|' runs all four checks; with '||' the first insertion would stop the
        // remaining entries from being added in the same pass.
        boolean changed = ensureYamlListEntry(lines, "sells", "celestemod:flare")
                | ensureYamlListEntry(lines, "sells", "celestemod:blue_flare")
                | ensureYamlMapEntry(lines, "stock", "celestemod:flare", "999")
                | ensureYamlMapEntry(lines, "stock", "celestemod:blue_flare", "999");
        if (changed) Files.write(file, lines, StandardCharsets.UTF_8);
    }

    /**
     * Looks for the quoted list item only between the section header and the next top-level key.
     * Returns true when a line was added, and edits the list in place.
     */
    private static boolean ensureYamlListEntry(List<String> lines, String section, String value) {
        String marker = "- \"" + value + "\"";
        int sectionIndex = sectionIndex(lines, section);
        if (sectionIndex >= 0) {
            for (String line : lines.subList(sectionIndex + 1, sectionEnd(lines, sectionIndex))) {
                if (marker.equals(line.trim())) return false;
            }
        }
        // With no section, a blank line, the header and the item are appended at the end of the
        // file. Otherwise the item is inserted right after the section's last line, so it stays
        // inside the section.
        if (sectionIndex < 0) {
            lines.add("");
            lines.add(section + ":");
            lines.add("  " + marker);
        } else lines.add(sectionEnd(lines, sectionIndex), "  " + marker);
        return true;
    }

    /**
     * Same logic as ensureYamlListEntry for a quoted map key; an existing key keeps its value,
     * since the check matches only the key prefix.
     */
    private static boolean ensureYamlMapEntry(List<String> lines, String section, String key, String value) {
        String marker = "\"" + key + "\":";
        int sectionIndex = sectionIndex(lines, section);
        if (sectionIndex >= 0) {
            for (String line : lines.subList(sectionIndex + 1, sectionEnd(lines, sectionIndex))) {
                if (line.trim().startsWith(marker)) return false;
            }
        }
        if (sectionIndex < 0) {
            lines.add("");
            lines.add(section + ":");
            lines.add("  \"" + key + "\": " + value);
        } else lines.add(sectionEnd(lines, sectionIndex), "  \"" + key + "\": " + value);
        return true;
    }

    /**
     * Returns the first line whose trimmed text is exactly the header, or -1 when the section is
     * absent.
     */
    private static int sectionIndex(List<String> lines, String section) {
        for (int index = 0; index < lines.size(); index++) {
            if (lines.get(index).trim().equals(section + ":")) return index;
        }
        return -1;
    }

    /**
     * A section ends at the next line that is not blank, not a comment and starts in column zero;
     * if no such line exists, it runs to the end of the list.
     */
    private static int sectionEnd(List<String> lines, int sectionIndex) {
        for (int index = sectionIndex + 1; index < lines.size(); index++) {
            String line = lines.get(index);
            if (!line.isBlank() && !line.stripLeading().startsWith("#") && leadingSpaces(line) == 0) return index;
        }
        return lines.size();
    }

    /**
     * Null-safe and compares against the registry keys of the flare and blue flare items, so it
     * works for any id, including items not found in the registry.
     */
    public static boolean isFlareAmmo(@Nullable ResourceLocation itemId) {
        return itemId != null && (itemId.equals(BuiltInRegistries.ITEM.getKey(ModItems.FLARE.get()))
                || itemId.equals(BuiltInRegistries.ITEM.getKey(ModItems.BLUE_FLARE.get())));
    }

    /**
     * Flare ammo plus the flare gun itself; these items are the ones exempt from periodic price
     * changes.
     */
    private static boolean isFlareCommerceItem(@Nullable ResourceLocation itemId) {
        return isFlareAmmo(itemId) || itemId != null && itemId.equals(BuiltInRegistries.ITEM.getKey(ModItems.FLARE_GUN.get()));
    }

    /**
     * Checks the main inventory list and the offhand slot; armour slots are not examined.
     */
    public static boolean hasFlareGun(@Nullable Player player) {
        return player != null && (player.getInventory().items.stream()
                .anyMatch(stack -> stack.is(ModItems.FLARE_GUN.get())) || player.getOffhandItem().is(ModItems.FLARE_GUN.get()));
    }

    /**
     * Shortcut for appending a missing price to the main prices file.
     */
    private static void appendPriceIfMissing(String itemId, String buy, String sell) throws IOException {
        appendPriceIfMissing(PRICES_FILE, itemId, buy, sell);
    }

    /**
     * Adds the Merchant's catalogue prices one item at a time, so existing entries, including
     * edited ones, are never overwritten.
     */
    static void appendMerchantPriceDefaults(Path file) throws IOException {
        // Runs before the appends so it sees only entries the file already had; an arrow entry
        // added just below is not migrated.
        migrateDefaultArrowPrice(file);
        String[][] prices = {
                {"celestemod:mining_helmet", "4g", "80s"},
                {"celestemod:piggy_bank", "1g 50s", "30s"},
                {"minecraft:anvil", "1g", "20s"},
                {"celestemod:copper_pickaxe", "11s", "2s 20c"},
                {"celestemod:copper_axe", "10s", "2s"},
                {"celestemod:copper_shovel", "9s", "1s 80c"},
                {"minecraft:torch", "50c", "10c"},
                {"celestemod:minor_healing_potion", "3s", "60c"},
                {"celestemod:healing_potion", "10s", "2s"},
                {"celestemod:lesser_mana_potion", "1s", "20c"},
                {"celestemod:mana_potion", "2s 50c", "50c"},
                {"minecraft:arrow", "5c", "1c"},
                {"celestemod:shuriken", "15c", "3c"},
                {"minecraft:furnace", "3s", "60c"},
                {"celestemod:throwing_knife", "5c", "1c"},
                {"celestemod:glowstick", "10c", "2c"},
                {"celestemod:flare", "7c", "1c"},
                {"celestemod:blue_flare", "7c", "1c"},
                {"celestemod:gold_dust", "17s", "3s 40c"},
                {"minecraft:lead", "20s", "4s"}
        };
        for (String[] price : prices) {
            appendPriceIfMissing(file, price[0], price[1], price[2]);
        }
    }

    // Raises an unchanged arrow entry of buy 3 / sell 1 to a buy price of 5, keeping any trailing comment.
    private static void migrateDefaultArrowPrice(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        boolean arrow = false;
        int buyLine = -1;
        long buy = -1L;
        long sell = -1L;
        // Runs one step past the last line with an empty string, so an arrow entry at the very end
        // of the file is still closed and checked.
        for (int index = 0; index <= lines.size(); index++) {
            String line = index < lines.size() ? stripComment(lines.get(index)) : "";
            int indent = leadingSpaces(line);
            String trimmed = line.trim();
            // Any non-blank line at indent 0 or 2 starts a new item or section, which closes the
            // arrow entry being read.
            boolean nextEntry = index == lines.size() || !line.isBlank() && indent <= 2;
            if (arrow && nextEntry) {
                // Only the exact buy 3 and sell 1 pair is rewritten; a plain "3" parses to 3
                // through the digits-only path of parseCurrency. Any other value is left
                // untouched, and the method returns after the first arrow entry whether or not it
                // wrote anything.
                if (buyLine >= 0 && buy == 3L && sell == 1L) {
                    String original = lines.get(buyLine);
                    int comment = original.indexOf('#');
                    // The buy line is rewritten at four-space indent, and any comment from the
                    // first '#' onward is carried over.
                    lines.set(buyLine, "    buy: 5" + (comment < 0 ? "" : " " + original.substring(comment)));
                    Files.write(file, lines, StandardCharsets.UTF_8);
                }
                return;
            }
            // This check comes after the end-of-entry test, so the arrow header itself does not
            // close the entry it opens.
            if (indent == 2 && trimmed.equals("\"minecraft:arrow\":")) arrow = true;
            if (!arrow || indent < 4) continue;
            KeyValue value = splitKeyValue(trimmed);
            if (value != null && value.key().equals("buy")) {
                buyLine = index;
                buy = parseCurrency(value.value());
            } else if (value != null && value.key().equals("sell")) {
                sell = parseCurrency(value.value());
            }
        }
    }

    /**
     * Writes the Merchant catalogue only when absent. Price variation is 0 here, so Merchant
     * prices do not fluctuate unless the file is edited.
     */
    static void createDefaultMerchantShopFile(Path file) throws IOException {
        if (Files.exists(file)) return;
        Files.writeString(file, """
                # Merchant catalog. Prices come from economy/prices.yml.
                # Piggy Bank is available immediately and opens the customer's personal coin storage.
                # Unregistered products are reserved for future implementation and stay hidden.
                # Flares also require a Flare Gun in the customer's inventory.
                refresh_interval_days: 3
                stock_size: 40
                default_stock: 20
                price_variation_percent: 0
                price_history_periods: 7
                sells:
                  - "celestemod:mining_helmet"
                  - "celestemod:piggy_bank"
                  - "minecraft:anvil"
                  - "celestemod:copper_pickaxe"
                  - "celestemod:copper_axe"
                  - "celestemod:copper_shovel"
                  - "minecraft:torch"
                  - "celestemod:minor_healing_potion"
                  - "celestemod:healing_potion"
                  - "celestemod:lesser_mana_potion"
                  - "celestemod:mana_potion"
                  - "minecraft:arrow"
                  - "celestemod:shuriken"
                  - "minecraft:furnace"
                  - "celestemod:throwing_knife"
                  - "celestemod:glowstick"
                  - "celestemod:flare"
                  - "celestemod:blue_flare"
                  - "celestemod:gold_dust"
                  - "minecraft:lead"
                night_only:
                  - "celestemod:glowstick"
                hardmode_only:
                  - "celestemod:healing_potion"
                  - "celestemod:mana_potion"
                  - "celestemod:gold_dust"
                blood_moon_only:
                  - "celestemod:throwing_knife"
                counts:
                stock:
                  "minecraft:torch": 999
                  "minecraft:arrow": 999
                  "celestemod:shuriken": 999
                  "celestemod:throwing_knife": 999
                  "celestemod:glowstick": 999
                  "celestemod:flare": 999
                  "celestemod:blue_flare": 999
                  "celestemod:gold_dust": 999
                """.stripTrailing().replace("\n", System.lineSeparator()) + System.lineSeparator(), StandardCharsets.UTF_8);
    }

    /**
     * Every hook variant gets an entry. Only the GRAPPLING variant is buyable, at 2g; CANDY_CANE
     * sells for 2g and all others for 40s.
     */
    static void appendHookPriceDefaults(Path file) throws IOException {
        for (HookVariant variant : HookVariant.values()) {
            appendPriceIfMissing(file, "celestemod:" + variant.itemId(),
                    variant == HookVariant.GRAPPLING ? "2g" : "0",
                    variant == HookVariant.CANDY_CANE ? "2g" : "40s");
        }
    }

    /**
     * All of these have buy 0, making them sell-only; with buy 0, ShopPrice does not cap the sell
     * price.
     */
    static void appendHolidayEquipmentPriceDefaults(Path file) throws IOException {
        appendPriceIfMissing(file, "celestemod:fruitcake_chakram", "0", "1g");
        appendPriceIfMissing(file, "celestemod:hand_warmer", "0", "1g");
        appendPriceIfMissing(file, "celestemod:toolbox", "0", "1g");
        appendPriceIfMissing(file, "celestemod:reindeer_antlers", "0", "20s");
        appendPriceIfMissing(file, "celestemod:holly", "0", "10s");
        appendPriceIfMissing(file, "celestemod:snow_hat", "0", "60s");
        appendPriceIfMissing(file, "celestemod:ugly_sweater", "0", "60s");
        appendPriceIfMissing(file, "celestemod:christmas_pudding", "0", "2s");
        appendPriceIfMissing(file, "celestemod:sugar_cookie", "0", "5s");
        appendPriceIfMissing(file, "celestemod:gingerbread_cookie", "0", "5s");
        appendPriceIfMissing(file, "celestemod:eggnog", "0", "8c");
        appendPriceIfMissing(file, "celestemod:star_anise", "0", "5c");
    }

    /**
     * Only the magic hat and the mystic robe get a buy price; the other robes and the wizard hat
     * are sell-only.
     */
    static void appendMagicArmorPriceDefaults(Path file) throws IOException {
        appendPriceIfMissing(file, "celestemod:magic_hat", "3g", "60s");
        appendPriceIfMissing(file, "celestemod:wizard_hat", "0", "20s");
        appendPriceIfMissing(file, "celestemod:amethyst_robe", "0", "50s");
        appendPriceIfMissing(file, "celestemod:topaz_robe", "0", "1g");
        appendPriceIfMissing(file, "celestemod:sapphire_robe", "0", "1g 50s");
        appendPriceIfMissing(file, "celestemod:emerald_robe", "0", "2g");
        appendPriceIfMissing(file, "celestemod:ruby_robe", "0", "2g 50s");
        appendPriceIfMissing(file, "celestemod:amber_robe", "0", "3g");
        appendPriceIfMissing(file, "celestemod:diamond_robe", "0", "3g 50s");
        appendPriceIfMissing(file, "celestemod:mystic_robe", "3g 50s", "70s");
    }

    /**
     * Appends a buy and sell block for an item whose quoted key line is not yet anywhere in the
     * file.
     */
    private static void appendPriceIfMissing(Path file, String itemId, String buy, String sell) throws IOException {
        String marker = "\"" + itemId + "\":";
        // Presence is a trimmed exact match on the quoted key line, so an entry written without
        // quotes is not recognised.
        boolean present = Files.readAllLines(file, StandardCharsets.UTF_8).stream()
                .map(String::trim)
                .anyMatch(marker::equals);
        if (present) return;
        // The final empty element makes the joined text end with a separator, so the next append
        // begins on a fresh line.
        Files.writeString(file, String.join(System.lineSeparator(),
                "  \"" + itemId + "\":",
                "    buy: " + buy,
                "    sell: " + sell,
                ""), StandardCharsets.UTF_8, StandardOpenOption.APPEND);
    }

    /**
     * Line-by-line state machine over the prices file. The current item id and its buy and sell
     * values are held until the next item or top-level key, and are then stored.
     */
    private static void loadPrices() throws IOException {
        ResourceLocation currentId = null;
        long currentBuy = -1L;
        long currentSell = -1L;
        boolean inPrices = false;

        for (String rawLine : Files.readAllLines(PRICES_FILE, StandardCharsets.UTF_8)) {
            String line = stripComment(rawLine);
            if (line.isBlank()) {
                continue;
            }

            int indent = leadingSpaces(line);
            String trimmed = line.trim();
            // Any top-level key stores the pending entry and ends it. Only the "prices:" key turns
            // on entry reading; other sections are skipped.
            if (indent == 0) {
                storePrice(currentId, currentBuy, currentSell);
                currentId = null;
                currentBuy = -1L;
                currentSell = -1L;
                inPrices = trimmed.equals("prices:");
                continue;
            }

            if (!inPrices) {
                continue;
            }

            // A line at indent 2 ending with ':' starts a new item after storing the previous one.
            // An id that cannot be parsed becomes null, and its buy and sell lines are then
            // ignored.
            if (indent == 2 && trimmed.endsWith(":")) {
                storePrice(currentId, currentBuy, currentSell);
                currentId = ResourceLocation.tryParse(unquote(trimmed.substring(0, trimmed.length() - 1).trim()));
                currentBuy = -1L;
                currentSell = -1L;
                continue;
            }

            // Buy and sell values must be indented at least four spaces; a value seen before any
            // valid item id is ignored.
            if (currentId == null || indent < 4) {
                continue;
            }

            KeyValue keyValue = splitKeyValue(trimmed);
            if (keyValue == null) {
                continue;
            }

            if (keyValue.key().equals("buy")) {
                currentBuy = parseCurrency(keyValue.value());
            } else if (keyValue.key().equals("sell")) {
                currentSell = parseCurrency(keyValue.value());
            }
        }

        // Flushes the last entry, which has no following header to trigger its storage.
        storePrice(currentId, currentBuy, currentSell);
        CelesteMod.LOGGER.info("Loaded {} CelesteMod economy prices", PRICES.size());
    }

    /**
     * Parses a shop file already on disk into a config.
     */
    public static NpcShopConfig loadNpcShop(Path file) throws IOException {
        return parseLegacyShop(Files.readAllLines(file, StandardCharsets.UTF_8));
    }

    private static NpcShopConfig loadNpcShop(String npcId) throws IOException {
        return loadNpcShop(ConfigPaths.NPC_SHOPS.resolve(npcId + ".yml"));
    }

    /**
     * Starts from the built-in defaults and overrides them with each recognised top-level key.
     * Section headers switch which list or map the following indented lines fill; an unknown
     * top-level key ends any section.
     */
    static NpcShopConfig parseLegacyShop(List<String> lines) {
        int refreshDays = DEFAULT_REFRESH_DAYS;
        int stockSize = DEFAULT_STOCK_SIZE;
        int defaultStock = DEFAULT_ITEM_STOCK;
        int priceVariationPercent = DEFAULT_PRICE_VARIATION_PERCENT;
        int priceHistoryPeriods = DEFAULT_PRICE_HISTORY_PERIODS;
        List<ResourceLocation> sellableItems = new ArrayList<>();
        List<ResourceLocation> nightOnlyItems = new ArrayList<>();
        List<ResourceLocation> hardmodeOnlyItems = new ArrayList<>();
        List<ResourceLocation> bloodMoonOnlyItems = new ArrayList<>();
        Map<ResourceLocation, Integer> counts = new HashMap<>();
        Map<ResourceLocation, Integer> stock = new HashMap<>();
        String section = "";

        for (String rawLine : lines) {
            String line = stripComment(rawLine);
            if (line.isBlank()) {
                continue;
            }

            int indent = leadingSpaces(line);
            String trimmed = line.trim();
            if (indent == 0) {
                if (trimmed.equals("sells:")) {
                    section = "sells";
                } else if (trimmed.equals("counts:")) {
                    section = "counts";
                } else if (trimmed.equals("night_only:")) {
                    section = "night_only";
                } else if (trimmed.equals("hardmode_only:")) {
                    section = "hardmode_only";
                } else if (trimmed.equals("blood_moon_only:")) {
                    section = "blood_moon_only";
                } else if (trimmed.equals("stock:")) {
                    section = "stock";
                } else {
                    section = "";
                    KeyValue keyValue = splitKeyValue(trimmed);
                    if (keyValue != null) {
                        if (keyValue.key().equals("refresh_interval_days")) {
                            // Unparsable values fall back to the default, and every numeric
                            // setting is then clamped: the refresh interval, stock size and
                            // default stock are at least 1.
                            refreshDays = Math.max(1, parseInt(keyValue.value(), DEFAULT_REFRESH_DAYS));
                        } else if (keyValue.key().equals("stock_size")) {
                            stockSize = Math.max(1, parseInt(keyValue.value(), DEFAULT_STOCK_SIZE));
                        } else if (keyValue.key().equals("default_stock")) {
                            defaultStock = Math.max(1, parseInt(keyValue.value(), DEFAULT_ITEM_STOCK));
                        } else if (keyValue.key().equals("price_variation_percent")) {
                            // A variation of 55 becomes 40 and -3 becomes 0.
                            priceVariationPercent = Math.max(0, Math.min(MAX_PRICE_VARIATION_PERCENT,
                                    parseInt(keyValue.value(), DEFAULT_PRICE_VARIATION_PERCENT)));
                        } else if (keyValue.key().equals("price_history_periods")) {
                            // History length is clamped to 1..30 periods.
                            priceHistoryPeriods = Math.max(1, Math.min(30,
                                    parseInt(keyValue.value(), DEFAULT_PRICE_HISTORY_PERIODS)));
                        }
                    }
                }
                continue;
            }

            if (section.equals("sells") && trimmed.startsWith("- ")) {
                ResourceLocation id = ResourceLocation.tryParse(unquote(trimmed.substring(2).trim()));
                if (id != null) {
                    sellableItems.add(id);
                }
                continue;
            }

            if (section.equals("night_only") && trimmed.startsWith("- ")) {
                ResourceLocation id = ResourceLocation.tryParse(unquote(trimmed.substring(2).trim()));
                if (id != null) nightOnlyItems.add(id);
                continue;
            }

            // List items must start with "- "; invalid ids are dropped silently.
            if ((section.equals("hardmode_only") || section.equals("blood_moon_only")) && trimmed.startsWith("- ")) {
                ResourceLocation id = ResourceLocation.tryParse(unquote(trimmed.substring(2).trim()));
                if (id != null) (section.equals("hardmode_only") ? hardmodeOnlyItems : bloodMoonOnlyItems).add(id);
                continue;
            }

            if (section.equals("counts")) {
                // Splits at the last colon because the key itself contains one.
                // "\"celestemod:flare\": 999" splits into the key celestemod:flare and the value
                // 999.
                KeyValue keyValue = splitLastKeyValue(trimmed);
                if (keyValue != null) {
                    ResourceLocation id = ResourceLocation.tryParse(unquote(keyValue.key()));
                    if (id != null) {
                        counts.put(id, Math.max(1, parseInt(keyValue.value(), 1)));
                    }
                }
            } else if (section.equals("stock")) {
                KeyValue keyValue = splitLastKeyValue(trimmed);
                if (keyValue != null) {
                    ResourceLocation id = ResourceLocation.tryParse(unquote(keyValue.key()));
                    // Stock limits may be 0. An unparsable value uses the default_stock read so
                    // far, so a default_stock line placed after the stock section does not affect
                    // earlier entries.
                    if (id != null) stock.put(id, Math.max(0, parseInt(keyValue.value(), defaultStock)));
                }
            }
        }

        return new NpcShopConfig(refreshDays, stockSize, defaultStock, priceVariationPercent, priceHistoryPeriods,
                List.copyOf(sellableItems), Map.copyOf(counts), Map.copyOf(stock), List.copyOf(nightOnlyItems),
                List.copyOf(hardmodeOnlyItems), List.copyOf(bloodMoonOnlyItems));
    }

    /**
     * Stores only ids that exist in the item registry and have a positive buy or sell price. A buy
     * of 50 with no sell line is stored as buy 50, sell 10.
     */
    private static void storePrice(@Nullable ResourceLocation id, long buyPrice, long sellPrice) {
        if (id == null) {
            return;
        }

        if (!BuiltInRegistries.ITEM.containsKey(id)) {
            // Known Merchant product ids that are not registered are logged at debug level; any
            // other unknown id is logged as a warning. Both are skipped.
            if (Set.of("mana_potion", "shuriken", "throwing_knife", "glowstick", "gold_dust").contains(id.getPath())
                    && id.getNamespace().equals("celestemod")) {
                CelesteMod.LOGGER.debug("Reserved Merchant product {} is not implemented yet", id);
            } else {
                CelesteMod.LOGGER.warn("Ignoring economy price for unknown item id {}", id);
            }
            return;
        }

        long buy = Math.max(0L, buyPrice);
        // A missing sell value, held as -1, defaults to a fifth of the buy price, rounded down.
        long sell = sellPrice >= 0L ? sellPrice : Math.max(0L, buy / 5L);
        // Entries with both prices at zero are not stored, so lookups treat them as having no
        // price.
        if (buy > 0L || sell > 0L) {
            PRICES.put(id, saleAllowedPrice(id, new ShopPrice(buy, sell)));
        }
    }

    /**
     * Keeps the buy price but zeroes the sell price for unsellable items.
     */
    private static ShopPrice saleAllowedPrice(ResourceLocation id, ShopPrice price) {
        return UNSELLABLE_ITEMS.contains(id)
                ? new ShopPrice(price.buyPrice(), 0L)
                : price;
    }

    /**
     * Plain digits are returned as they are. Otherwise each amount-and-unit token is multiplied by
     * its coin value and the results are summed, so "2g 11c" is two gold values plus eleven copper
     * values. Matching is case-insensitive, text between tokens is ignored, and a value with no
     * tokens gives 0.
     */
    private static long parseCurrency(String rawValue) {
        String value = unquote(rawValue).trim().toLowerCase(Locale.ROOT);
        if (value.matches("\\d+")) {
            return Long.parseLong(value);
        }

        long total = 0L;
        Matcher matcher = CURRENCY_TOKEN.matcher(value);
        while (matcher.find()) {
            long amount = Long.parseLong(matcher.group(1));
            String unit = matcher.group(2);
            long unitValue = switch (unit) {
                case "platinum", "platina", "pt", "p" -> CoinEconomy.PLATINUM_VALUE;
                case "gold", "ouro", "g" -> CoinEconomy.GOLD_VALUE;
                case "silver", "prata", "s" -> CoinEconomy.SILVER_VALUE;
                default -> CoinEconomy.COPPER_VALUE;
            };
            total += amount * unitValue;
        }
        return total;
    }

    /**
     * Strips quotes before parsing; any non-integer text yields the fallback.
     */
    private static int parseInt(String rawValue, int fallback) {
        try {
            return Integer.parseInt(unquote(rawValue).trim());
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    // Deterministic percentage change per npc, item and refresh period.
    private static int priceChangeFor(String npcId, ResourceLocation itemId, long period, int maximumPercent) {
        // A maximum of 0 or less disables variation entirely.
        if (maximumPercent <= 0) return 0;
        long seed = 0x9E3779B97F4A7C15L;
        seed ^= npcId.hashCode() * 0xBF58476D1CE4E5B9L;
        seed ^= itemId.hashCode() * 0x94D049BB133111EBL;
        seed ^= period * 0xD6E8FEB86659FD93L;
        // nextInt(2m+1) gives 0..2m, which is shifted to -m..m; with m = 8 the change falls
        // between -8 and 8 percent, both ends included.
        return new Random(seed).nextInt(maximumPercent * 2 + 1) - maximumPercent;
    }

    /**
     * Non-positive bases give 0; otherwise the result is rounded and never less than 1. A base of
     * 50 at -8% gives 46, and a base of 1 at -40% still gives 1.
     */
    private static long applyPriceChange(long basePrice, int percent) {
        if (basePrice <= 0) return 0L;
        // The product is computed in double, so very large bases lose precision; min against
        // Long.MAX_VALUE keeps the rounded value within the long range.
        double adjusted = basePrice * (1.0 + percent / 100.0);
        return Math.max(1L, Math.round(Math.min(Long.MAX_VALUE, adjusted)));
    }

    /**
     * Non-positive values or multipliers give 0, and a product that would overflow is capped at
     * Long.MAX_VALUE instead of wrapping. For example, 10 times 64 gives 640.
     */
    private static long saturatedMultiply(long value, int multiplier) {
        if (value <= 0L || multiplier <= 0) return 0L;
        return value > Long.MAX_VALUE / multiplier ? Long.MAX_VALUE : value * multiplier;
    }

    /**
     * Splits at the first colon; the key is unquoted but the value is only trimmed. Returns null
     * when the line has no colon.
     */
    @Nullable
    private static KeyValue splitKeyValue(String line) {
        int separator = line.indexOf(':');
        if (separator < 0) {
            return null;
        }
        return new KeyValue(unquote(line.substring(0, separator).trim()), line.substring(separator + 1).trim());
    }

    /**
     * Like splitKeyValue but splits at the last colon, for keys that are namespaced ids.
     */
    @Nullable
    private static KeyValue splitLastKeyValue(String line) {
        int separator = line.lastIndexOf(':');
        if (separator < 0) {
            return null;
        }
        return new KeyValue(unquote(line.substring(0, separator).trim()), line.substring(separator + 1).trim());
    }

    /**
     * Drops everything from the first '#', including one inside a quoted value.
     */
    private static String stripComment(String line) {
        int comment = line.indexOf('#');
        return comment >= 0 ? line.substring(0, comment) : line;
    }

    /**
     * Counts only space characters; a tab ends the count.
     */
    private static int leadingSpaces(String line) {
        int count = 0;
        while (count < line.length() && line.charAt(count) == ' ') {
            count++;
        }
        return count;
    }

    /**
     * Removes one pair of matching outer double or single quotes after trimming; other text is
     * returned trimmed.
     */
    private static String unquote(String value) {
        String trimmed = value.trim();
        if (trimmed.startsWith("\"") && trimmed.endsWith("\"") || trimmed.startsWith("'") && trimmed.endsWith("'")) {
            return trimmed.substring(1, trimmed.length() - 1);
        }
        return trimmed;
    }

    /**
     * Unit prices in the smallest coin value. The constructor clamps both to at least 0 and caps
     * the sell price by the buy price.
     */
    public record ShopPrice(long buyPrice, long sellPrice) {
        public ShopPrice {
            buyPrice = Math.max(0L, buyPrice);
            sellPrice = Math.max(0L, sellPrice);
            // For buyable items, sell is at most a quarter of buy and at least 1 when buy is 3 or
            // more; buy 50 allows up to 12, while buy 1 or 2 forces sell to 0. Items with buy 0
            // keep their sell price as given.
            if (buyPrice > 0L) {
                sellPrice = Math.min(sellPrice, buyPrice >= 3L ? Math.max(1L, buyPrice / 4L) : 0L);
            }
        }
    }

    /**
     * Settings for one NPC shop. counts is the bundle size per offer and stock the per-item limit;
     * the three extra lists restrict items to night, hardmode or blood moon.
     */
    public record NpcShopConfig(int refreshIntervalDays, int stockSize, int defaultStock, int priceVariationPercent,
                                int priceHistoryPeriods, List<ResourceLocation> sellableItems,
                                Map<ResourceLocation, Integer> counts, Map<ResourceLocation, Integer> stock,
                                List<ResourceLocation> nightOnlyItems, List<ResourceLocation> hardmodeOnlyItems,
                                List<ResourceLocation> bloodMoonOnlyItems) {
        /**
         * Clamps the variation again, so configs built without parseLegacyShop, such as synced
         * ones, stay within 0..40, and stores immutable copies of every collection.
         */
        public NpcShopConfig {
            priceVariationPercent = Math.max(0, Math.min(MAX_PRICE_VARIATION_PERCENT, priceVariationPercent));
            sellableItems = List.copyOf(sellableItems);
            counts = Map.copyOf(counts);
            stock = Map.copyOf(stock);
            nightOnlyItems = List.copyOf(nightOnlyItems);
            hardmodeOnlyItems = List.copyOf(hardmodeOnlyItems);
            bloodMoonOnlyItems = List.copyOf(bloodMoonOnlyItems);
        }

        /**
         * Shorter form with no hardmode-only or blood-moon-only items.
         */
        public NpcShopConfig(int refreshIntervalDays, int stockSize, int defaultStock, int priceVariationPercent,
                             int priceHistoryPeriods, List<ResourceLocation> sellableItems,
                             Map<ResourceLocation, Integer> counts, Map<ResourceLocation, Integer> stock,
                             List<ResourceLocation> nightOnlyItems) {
            this(refreshIntervalDays, stockSize, defaultStock, priceVariationPercent, priceHistoryPeriods,
                    sellableItems, counts, stock, nightOnlyItems, List.of(), List.of());
        }

        /**
         * Default settings with nothing to sell, so an NPC without a config produces no offers.
         */
        private static NpcShopConfig empty() {
            return new NpcShopConfig(DEFAULT_REFRESH_DAYS, DEFAULT_STOCK_SIZE, DEFAULT_ITEM_STOCK,
                    DEFAULT_PRICE_VARIATION_PERCENT, DEFAULT_PRICE_HISTORY_PERIODS,
                    List.of(), Map.of(), Map.of(), List.of());
        }

        /**
         * Items missing from counts are sold one at a time.
         */
        private int countFor(ResourceLocation id) {
            return counts.getOrDefault(id, 1);
        }

        /**
         * Items missing from stock use the shop's default_stock.
         */
        public int stockFor(ResourceLocation id) {
            return stock.getOrDefault(id, defaultStock);
        }
    }

    /**
     * World and customer conditions checked by isAvailable against the hardmode-only,
     * blood-moon-only and flare-ammo rules.
     */
    public record ShopContext(boolean hardmode, boolean bloodMoon, boolean hasFlareGun) {
    }

    /**
     * Both maps together, as exported by exportSyncData and consumed by applySyncedData.
     */
    public record SyncData(Map<ResourceLocation, ShopPrice> prices, Map<String, NpcShopConfig> shops) {
    }

    /**
     * An available item, its bundle size and its unit price, held between filtering and final
     * pricing in forNpc.
     */
    private record NpcShopEntry(Item item, int count, ShopPrice price) {
    }

    /**
     * Key and raw value from one "key: value" line; the key is unquoted, the value is not.
     */
    private record KeyValue(String key, String value) {
    }
}

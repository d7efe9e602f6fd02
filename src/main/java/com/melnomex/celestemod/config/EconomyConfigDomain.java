/*
 * Turns NPC economy settings into the price and shop data that NpcShopOffers uses. The settings
 * are overrides layered on a built-in catalog. defaults writes only empty commented tables.
 * migrate imports legacy YAML into the same prices/shops layout. validate checks types and ranges.
 * apply calls resolve, which merges overrides onto NpcShopOffers.builtInDefaults() and hands the
 * result to NpcShopOffers.applySyncedData. resolve casts entries to tables without validate's
 * checks, so it expects a config that has already passed validate. One parser, currency, handles
 * copper amounts for migration, validation and resolution.
 */
package com.melnomex.celestemod.config;

import com.melnomex.celestemod.mechanics.currency.CoinEconomy;
import com.melnomex.celestemod.screen.NpcShopOffers;
import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/** Declarative NPC economy overrides over the inherited built-in catalog. */
public final class EconomyConfigDomain implements UnifiedConfig.Domain {
    /**
     * Matches one amount-unit pair, with optional whitespace between them. Longer spellings come
     * before their one-letter forms, so "1pt" matches pt rather than p, and "1gold" matches gold
     * rather than g.
     */
    private static final Pattern CURRENCY =
            Pattern.compile("(\\d+)\\s*(platinum|platina|silver|prata|copper|cobre|gold|ouro|pt|p|g|s|c)");

    /**
     * Both tables start empty, so a fresh config overrides nothing and every price and shop comes
     * from the built-in catalog.
     */
    @Override public CommentedConfig defaults() {
        CommentedConfig config = CommentedConfig.inMemory();
        config.set("prices", CommentedConfig.inMemory());
        config.setComment("prices", """
                Optional price overrides by item ID, in copper coins (or quoted values such as 2g 50s).
                Built-in catalog stays in code. Use enabled=false to disable a price; deletion restores inheritance.
                Example: [prices."minecraft:torch"] buy_copper=50, sell_copper=10.""");
        config.set("shops", CommentedConfig.inMemory());
        config.setComment("shops", """
                Optional NPC overrides. Built-in IDs: merchant, arms_dealer.
                Offer fields: enabled, count, stock, night_only, hardmode_only, blood_moon_only.
                replace_offers=true replaces the inherited catalog. Reload never replenishes spent stock.""");
        return config;
    }

    /**
     * Prices are imported first, then every .yml file in npc_shops in sorted file-name order, so
     * output and notes are deterministic. A shop's ID is its file name without .yml.
     */
    @Override public void migrate(CommentedConfig target, Path legacyRoot, List<String> notes) throws Exception {
        Path economy = legacyRoot.resolve("economy/prices.yml");
        if (Files.isRegularFile(economy))
            migratePrices(target, economy);

        Path shops = legacyRoot.resolve("npc_shops");
        if (Files.isDirectory(shops)) try (Stream<Path> files = Files.list(shops)) {
            for (Path file : files.filter(path -> path.getFileName().toString().endsWith(".yml")).sorted().toList()) {
                String id = file.getFileName().toString().replaceFirst("\\.yml$", "");
                NpcShopOffers.NpcShopConfig shop = NpcShopOffers.loadNpcShop(file);
                // Each legacy field is copied into the same keys that validate and resolve read,
                // so an imported shop passes the same range checks as a hand-written one.
                target.set(List.of("shops", id, "refresh_interval_days"), shop.refreshIntervalDays());
                target.set(List.of("shops", id, "stock_size"), shop.stockSize());
                target.set(List.of("shops", id, "default_stock"), shop.defaultStock());
                target.set(List.of("shops", id, "price_variation_percent"), shop.priceVariationPercent());
                // Set to true because the legacy file lists the whole offer set, so resolve starts
                // from it alone instead of adding to the built-in catalog.
                target.set(List.of("shops", id, "replace_offers"), true);
                for (ResourceLocation item : shop.sellableItems()) {
                    String key = item.toString();
                    target.set(List.of("shops", id, "offers", key, "enabled"), true);
                    // Items with no legacy count are written with count 1, the same default that
                    // validate uses.
                    target.set(List.of("shops", id, "offers", key, "count"),
                            shop.counts().getOrDefault(item, 1));
                    target.set(List.of("shops", id, "offers", key, "stock"), shop.stockFor(item));
                    target.set(List.of("shops", id, "offers", key, "night_only"),
                            shop.nightOnlyItems().contains(item));
                    target.set(List.of("shops", id, "offers", key, "hardmode_only"),
                            shop.hardmodeOnlyItems().contains(item));
                    target.set(List.of("shops", id, "offers", key, "blood_moon_only"),
                            shop.bloodMoonOnlyItems().contains(item));
                }
                notes.add("Imported shop " + id + "; inactive legacy price_history_periods="
                        + shop.priceHistoryPeriods() + " is retained in the backup only.");
            }
        }
    }

    /**
     * Reads a small YAML subset line by line. An unindented "prices:" opens the section, a
     * two-space "id:" line starts an entry, and deeper "key: value" lines are its fields. Only buy
     * and sell are kept, converted to copper. Example: "  minecraft:torch:" then "    buy: 2g 50s"
     * sets prices."minecraft:torch".buy_copper to 2 × GOLD_VALUE + 50 × SILVER_VALUE.
     */
    private static void migratePrices(CommentedConfig target, Path file) throws Exception {
        boolean inPrices = false;
        String current = null;
        Set<String> seen = new HashSet<>();
        for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String line = EquipmentConfigDomain.withoutComment(raw);
            if (line.isBlank()) continue;
            int indent = line.length() - line.stripLeading().length();
            String text = line.trim();
            // Any unindented line clears current, so fields after another top-level key can't
            // attach to the last price entry.
            if (indent == 0) { inPrices = text.equals("prices:"); current = null; continue; }
            if (!inPrices) continue;
            if (indent == 2 && text.endsWith(":")) {
                current = EquipmentConfigDomain.unquote(text.substring(0, text.length() - 1));
                EquipmentConfigDomain.requireId(current);
                // A repeated ID fails the whole import instead of silently keeping the later
                // value.
                if (!seen.add(current))
                    throw new IllegalArgumentException("Duplicate economy price " + current);
            } else if (current != null && indent >= 4) {
                // The first colon splits key from value. Keys other than buy and sell are skipped
                // without error.
                int colon = text.indexOf(':');
                if (colon < 0) throw new IllegalArgumentException("Invalid price: " + raw);
                String key = text.substring(0, colon).trim();
                if (key.equals("buy") || key.equals("sell"))
                    target.set(List.of("prices", current, key + "_copper"),
                            currency(EquipmentConfigDomain.unquote(text.substring(colon + 1))));
            }
        }
    }

    /**
     * Checks shape only, and the fallbacks passed here are discarded. Price keys and offer keys
     * must parse as registry IDs, but shop keys are free names. The integer bounds match the ones
     * resolve applies, so a config that passes here won't throw for range in resolve.
     */
    @Override public void validate(UnmodifiableConfig config) {
        UnmodifiableConfig prices = table(config, "prices");
        if (prices != null) for (UnmodifiableConfig.Entry entry : prices.entrySet()) {
            EquipmentConfigDomain.requireId(entry.getKey());
            UnmodifiableConfig price = requireTable(entry.getValue(), "price " + entry.getKey());
            bool(price, "enabled", true);
            for (String key : List.of("buy_copper", "sell_copper"))
                if (price.contains(key)) currency(price.get(key));
        }
        UnmodifiableConfig shops = table(config, "shops");
        if (shops != null) for (UnmodifiableConfig.Entry entry : shops.entrySet()) {
            UnmodifiableConfig shop = requireTable(entry.getValue(), "shop " + entry.getKey());
            bool(shop, "enabled", true); bool(shop, "replace_offers", false);
            integer(shop, "refresh_interval_days", 3, 1, Integer.MAX_VALUE);
            integer(shop, "stock_size", 40, 1, 40);
            integer(shop, "default_stock", 20, 0, Integer.MAX_VALUE);
            integer(shop, "price_variation_percent", 8, 0, 40);
            UnmodifiableConfig offers = table(shop, "offers");
            if (offers != null) for (UnmodifiableConfig.Entry offerEntry : offers.entrySet()) {
                EquipmentConfigDomain.requireId(offerEntry.getKey());
                UnmodifiableConfig offer = requireTable(offerEntry.getValue(), "offer " + offerEntry.getKey());
                for (String key : List.of("enabled", "night_only", "hardmode_only", "blood_moon_only"))
                    bool(offer, key, false);
                integer(offer, "count", 1, 1, 999);
                integer(offer, "stock", 20, 0, Integer.MAX_VALUE);
            }
        }
    }

    @Override public void apply(UnmodifiableConfig config) {
        NpcShopOffers.applySyncedData(resolve(config));
    }

    /** Resolves inherited code defaults into the self-contained data synchronized to clients. */
    public static NpcShopOffers.SyncData resolve(UnmodifiableConfig config) {
        // A configured price with enabled=false drops the item entirely. Otherwise each missing
        // field keeps the inherited value, or 0 for an item with no built-in price. Example: with
        // a built-in buy of 60 and sell of 12, setting only sell_copper=10 yields buy 60, sell 10.
        NpcShopOffers.SyncData defaults = NpcShopOffers.builtInDefaults();
        Map<ResourceLocation, NpcShopOffers.ShopPrice> prices = new LinkedHashMap<>(defaults.prices());
        UnmodifiableConfig configuredPrices = table(config, "prices");
        if (configuredPrices != null) for (UnmodifiableConfig.Entry entry : configuredPrices.entrySet()) {
            ResourceLocation id = ResourceLocation.parse(entry.getKey());
            UnmodifiableConfig price = (UnmodifiableConfig) entry.getValue();
            NpcShopOffers.ShopPrice fallback = prices.getOrDefault(id, new NpcShopOffers.ShopPrice(0, 0));
            if (!bool(price, "enabled", true))
                prices.remove(id);
            else
                prices.put(id, new NpcShopOffers.ShopPrice(
                        price.contains("buy_copper") ? currency(price.get("buy_copper")) : fallback.buyPrice(),
                        price.contains("sell_copper") ? currency(price.get("sell_copper")) : fallback.sellPrice()));
        }

        // Shops follow the same pattern: a disabled shop removes the inherited entry, and an
        // unknown ID starts from the fallback built below.
        Map<String, NpcShopOffers.NpcShopConfig> shops = new LinkedHashMap<>(defaults.shops());
        UnmodifiableConfig configuredShops = table(config, "shops");
        if (configuredShops != null) for (UnmodifiableConfig.Entry entry : configuredShops.entrySet()) {
            UnmodifiableConfig shop = (UnmodifiableConfig) entry.getValue();
            if (!bool(shop, "enabled", true)) { shops.remove(entry.getKey()); continue; }
            // The first four fallback values match the defaults validate checks (3, 40, 20, 8).
            // The fifth value is 7 here and in the rebuilt config, and no key sets it.
            NpcShopOffers.NpcShopConfig fallback = shops.getOrDefault(entry.getKey(),
                    new NpcShopOffers.NpcShopConfig(3, 40, 20, 8, 7,
                            List.of(), Map.of(), Map.of(), List.of()));
            // Resolved before the offers loop so the rebuilt shop carries a single default_stock
            // value.
            int defaultStock = integer(shop, "default_stock", fallback.defaultStock(), 0, Integer.MAX_VALUE);
            Set<ResourceLocation> sellable = new LinkedHashSet<>();
            Set<ResourceLocation> night = new LinkedHashSet<>();
            Set<ResourceLocation> hardmode = new LinkedHashSet<>();
            Set<ResourceLocation> bloodMoon = new LinkedHashSet<>();
            Map<ResourceLocation, Integer> counts = new LinkedHashMap<>();
            Map<ResourceLocation, Integer> stock = new LinkedHashMap<>();
            // With replace_offers false the offer collections start as copies of the inherited
            // ones. With true they start empty, so only enabled offers listed here survive.
            boolean replace = bool(shop, "replace_offers", false);
            if (!replace) {
                sellable.addAll(fallback.sellableItems());
                counts.putAll(fallback.counts());
                stock.putAll(fallback.stock());
                night.addAll(fallback.nightOnlyItems());
                hardmode.addAll(fallback.hardmodeOnlyItems());
                bloodMoon.addAll(fallback.bloodMoonOnlyItems());
            }
            UnmodifiableConfig offers = table(shop, "offers");
            if (offers != null) for (UnmodifiableConfig.Entry offerEntry : offers.entrySet()) {
                ResourceLocation item = ResourceLocation.parse(offerEntry.getKey());
                UnmodifiableConfig offer = (UnmodifiableConfig) offerEntry.getValue();
                // Disabling an offer strips the item from every collection, including flags
                // inherited from the built-in catalog.
                if (!bool(offer, "enabled", true)) {
                    sellable.remove(item); counts.remove(item); stock.remove(item);
                    night.remove(item); hardmode.remove(item); bloodMoon.remove(item);
                } else {
                    // LinkedHashSet keeps an inherited item in its old position, and new items are
                    // appended. Count and stock are replaced only when given, so an omitted field
                    // keeps the inherited value.
                    sellable.add(item);
                    if (offer.contains("count")) counts.put(item, integer(offer, "count", 1, 1, 999));
                    if (offer.contains("stock")) stock.put(item, integer(offer, "stock", defaultStock, 0, Integer.MAX_VALUE));
                    condition(night, item, offer, "night_only");
                    condition(hardmode, item, offer, "hardmode_only");
                    condition(bloodMoon, item, offer, "blood_moon_only");
                }
            }
            // The shop-level integers fall back to the inherited shop's values and are bounded
            // exactly as in validate.
            shops.put(entry.getKey(), new NpcShopOffers.NpcShopConfig(
                    integer(shop, "refresh_interval_days", fallback.refreshIntervalDays(), 1, Integer.MAX_VALUE),
                    integer(shop, "stock_size", fallback.stockSize(), 1, 40), defaultStock,
                    integer(shop, "price_variation_percent", fallback.priceVariationPercent(), 0, 40),
                    7, List.copyOf(sellable), Map.copyOf(counts), Map.copyOf(stock),
                    List.copyOf(night), List.copyOf(hardmode), List.copyOf(bloodMoon)));
        }
        // Map.copyOf makes the result unmodifiable but does not keep insertion order. Item order
        // survives only in the List.copyOf lists above.
        return new NpcShopOffers.SyncData(Map.copyOf(prices), Map.copyOf(shops));
    }

    /**
     * Leaves the set untouched when the key is absent, so an inherited flag persists. Example: an
     * inherited night-only item given night_only=false becomes available at any time.
     */
    private static void condition(Set<ResourceLocation> target, ResourceLocation item,
                                  UnmodifiableConfig offer, String key) {
        if (offer.contains(key)) if (bool(offer, key, false)) target.add(item); else target.remove(item);
    }

    /** Whether the active world config sets the blood moon activation to "on" or "only". */
    public static boolean bloodMoonActive() {
        // Returns false when the world domain is inactive, or when the activation value is missing
        // or not a string. The comparison ignores case.
        if (!UnifiedConfig.isActive("world")) return false;
        Object value = UnifiedConfig.get("world").get(List.of("events", "blood_moon", "activation"));
        return value instanceof String mode && (mode.equalsIgnoreCase("on") || mode.equalsIgnoreCase("only"));
    }

    private static UnmodifiableConfig table(UnmodifiableConfig parent, String key) {
        // A missing key yields null, which callers treat as no overrides. A present value that is
        // not a table throws.
        Object value = parent.get(key); return value == null ? null : requireTable(value, key);
    }
    private static UnmodifiableConfig requireTable(Object value, String key) {
        if (value instanceof UnmodifiableConfig table) return table;
        throw new IllegalArgumentException("Expected table: " + key);
    }
    private static boolean bool(UnmodifiableConfig parent, String key, boolean fallback) {
        // Only a real Boolean is accepted, so a quoted "true" fails instead of being read as text.
        Object value = parent.get(key);
        if (value == null) return fallback;
        if (value instanceof Boolean result) return result;
        throw new IllegalArgumentException("Expected boolean " + key);
    }
    /**
     * Accepts any Number that is finite, whole and within [min, max], and returns it as an int.
     * For example 5.0 gives 5, while 5.5, NaN or a stock_size of 41 throw.
     */
    private static int integer(UnmodifiableConfig parent, String key, int fallback, int min, int max) {
        Object value = parent.get(key);
        if (value == null) return fallback;
        if (value instanceof Number number && Double.isFinite(number.doubleValue())
                && number.doubleValue() == number.longValue()
                && number.longValue() >= min && number.longValue() <= max) return number.intValue();
        throw new IllegalArgumentException("Invalid integer " + key + " (" + min + ".." + max + ")");
    }
    /**
     * A Number must be a whole value of 0 or more and is taken as copper. Text is trimmed and
     * lowercased. Bare digits are copper, and anything else must be a run of amount-unit pairs.
     */
    static long currency(Object value) {
        if (value instanceof Number number) {
            if (Double.isFinite(number.doubleValue()) && number.doubleValue() == number.longValue()
                    && number.longValue() >= 0) return number.longValue();
            throw new IllegalArgumentException("Expected a nonnegative copper amount");
        }
        if (!(value instanceof String text)) throw new IllegalArgumentException("Expected copper amount or currency text");
        text = text.trim().toLowerCase(Locale.ROOT);
        if (text.matches("\\d+")) return Long.parseLong(text);
        Matcher matcher = CURRENCY.matcher(text);
        long total = 0; int consumed = 0;
        while (matcher.find()) {
            // Only whitespace may sit between pairs, so "2g x 5s" or "-5g" is rejected instead of
            // partly parsed.
            if (!text.substring(consumed, matcher.start()).isBlank())
                throw new IllegalArgumentException("Invalid currency: " + text);
            long multiplier = switch (matcher.group(2)) {
                case "platinum", "platina", "pt", "p" -> CoinEconomy.PLATINUM_VALUE;
                case "gold", "ouro", "g" -> CoinEconomy.GOLD_VALUE;
                case "silver", "prata", "s" -> CoinEconomy.SILVER_VALUE;
                default -> CoinEconomy.COPPER_VALUE;
            };
            // addExact and multiplyExact throw ArithmeticException on overflow instead of wrapping
            // to a wrong price.
            total = Math.addExact(total, Math.multiplyExact(Long.parseLong(matcher.group(1)), multiplier));
            consumed = matcher.end();
        }
        // Rejects text with no pair at all, and trailing text after the last pair, such as "2g
        // abc".
        if (consumed == 0 || !text.substring(consumed).isBlank())
            throw new IllegalArgumentException("Invalid currency: " + text);
        return total;
    }
}

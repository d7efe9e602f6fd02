/*
 * Supplies the built-in NPC shop setup as one NpcShopOffers.SyncData: a table of two-number
 * ShopPrice entries keyed by item ResourceLocation, plus two named shop definitions, "arms_dealer"
 * and "merchant". The shop definitions are stored as indented key-and-list text blocks; data()
 * splits each into lines and hands them to NpcShopOffers.parseLegacyShop, so their accepted format
 * is set by that parser. Each call to data() rebuilds the price table and parses both texts again,
 * so callers get new objects every time and no mutable state is kept between calls. Every item id
 * listed under sells in either text also has an entry in the price table, and its first ShopPrice
 * value is nonzero.
 */
package com.melnomex.celestemod.screen;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only static members, and the class is package-private, so only code in the screen package
 * can reach data().
 */
final class NpcShopDefaults {
    /**
     * Private and empty, so no instance can be created and the class serves only as a holder for
     * data() and the two text constants.
     */
    private NpcShopDefaults() {
    }

    /**
     * Builds the defaults from scratch on every call: the price table is filled row by row, frozen
     * with Map.copyOf, then paired with the two parsed shops in a two-entry Map.of. Nothing is
     * cached, so repeated calls parse ARMS and MERCHANT again each time.
     */
    static NpcShopOffers.SyncData data() {
        // put replaces the value for a key already present, so if an id were added twice the later
        // ShopPrice would win and the table would still hold one entry for it.
        Map<ResourceLocation, NpcShopOffers.ShopPrice> prices = new LinkedHashMap<>();
        // Each row passes two long values to ShopPrice, here 50 and 10. In most rows where the
        // first value is nonzero it is five times the second, as with 200 and 40 for oak_log or
        // 240 and 48 for coal, but the dynamite and bullet rows further down show the pattern is
        // not fixed.
        prices.put(ResourceLocation.parse("minecraft:torch"), new NpcShopOffers.ShopPrice(50L, 10L));
        prices.put(ResourceLocation.parse("minecraft:oak_log"), new NpcShopOffers.ShopPrice(200L, 40L));
        prices.put(ResourceLocation.parse("minecraft:coal"), new NpcShopOffers.ShopPrice(240L, 48L));
        // A first value of 0 with a nonzero second, as here with 0 and 50, is the pattern for many
        // rows; no id with a zero first value appears under sells in ARMS or MERCHANT.
        prices.put(ResourceLocation.parse("minecraft:raw_copper"), new NpcShopOffers.ShopPrice(0L, 50L));
        prices.put(ResourceLocation.parse("minecraft:copper_ingot"), new NpcShopOffers.ShopPrice(0L, 150L));
        // Ids come from two namespaces, minecraft and celestemod; ResourceLocation.parse splits
        // each string at the colon into namespace and path, so a string with no colon would be
        // read into the minecraft namespace.
        prices.put(ResourceLocation.parse("celestemod:raw_tungsten"), new NpcShopOffers.ShopPrice(0L, 225L));
        prices.put(ResourceLocation.parse("celestemod:tungsten_ingot"), new NpcShopOffers.ShopPrice(0L, 900L));
        prices.put(ResourceLocation.parse("celestemod:sea_prism"), new NpcShopOffers.ShopPrice(0L, 1000L));
        prices.put(ResourceLocation.parse("minecraft:bread"), new NpcShopOffers.ShopPrice(120L, 24L));
        prices.put(ResourceLocation.parse("minecraft:cooked_beef"), new NpcShopOffers.ShopPrice(180L, 36L));
        prices.put(ResourceLocation.parse("minecraft:arrow"), new NpcShopOffers.ShopPrice(5L, 1L));
        prices.put(ResourceLocation.parse("minecraft:bow"), new NpcShopOffers.ShopPrice(500L, 100L));
        prices.put(ResourceLocation.parse("minecraft:iron_ingot"), new NpcShopOffers.ShopPrice(400L, 80L));
        prices.put(ResourceLocation.parse("minecraft:gold_ingot"), new NpcShopOffers.ShopPrice(800L, 160L));
        prices.put(ResourceLocation.parse("celestemod:mushroom"), new NpcShopOffers.ShopPrice(0L, 230L));
        prices.put(ResourceLocation.parse("celestemod:minor_healing_potion"), new NpcShopOffers.ShopPrice(300L, 60L));
        prices.put(ResourceLocation.parse("celestemod:healing_potion"), new NpcShopOffers.ShopPrice(1000L, 200L));
        prices.put(ResourceLocation.parse("celestemod:restoration_potion"), new NpcShopOffers.ShopPrice(0L, 300L));
        prices.put(ResourceLocation.parse("celestemod:dark_oak_wooden_bow"), new NpcShopOffers.ShopPrice(900L, 180L));
        prices.put(ResourceLocation.parse("celestemod:copper_bow"), new NpcShopOffers.ShopPrice(1500L, 300L));
        prices.put(ResourceLocation.parse("celestemod:tin_bow"), new NpcShopOffers.ShopPrice(1800L, 360L));
        prices.put(ResourceLocation.parse("celestemod:old_shoe"), new NpcShopOffers.ShopPrice(2000L, 400L));
        prices.put(ResourceLocation.parse("celestemod:lata"), new NpcShopOffers.ShopPrice(2000L, 400L));
        prices.put(ResourceLocation.parse("celestemod:amethyst_staff"), new NpcShopOffers.ShopPrice(8000L, 1600L));
        prices.put(ResourceLocation.parse("celestemod:water_bolt"), new NpcShopOffers.ShopPrice(0L, 15000L));
        prices.put(ResourceLocation.parse("celestemod:book_of_skulls"), new NpcShopOffers.ShopPrice(0L, 15000L));
        prices.put(ResourceLocation.parse("celestemod:demon_scythe"), new NpcShopOffers.ShopPrice(0L, 15000L));
        prices.put(ResourceLocation.parse("celestemod:topaz_staff"), new NpcShopOffers.ShopPrice(8000L, 1600L));
        prices.put(ResourceLocation.parse("celestemod:sapphire_staff"), new NpcShopOffers.ShopPrice(11000L, 2200L));
        prices.put(ResourceLocation.parse("celestemod:emerald_staff"), new NpcShopOffers.ShopPrice(14000L, 2800L));
        prices.put(ResourceLocation.parse("celestemod:wooden_crate"), new NpcShopOffers.ShopPrice(0L, 1000L));
        prices.put(ResourceLocation.parse("celestemod:iron_crate"), new NpcShopOffers.ShopPrice(0L, 5000L));
        prices.put(ResourceLocation.parse("celestemod:mythril_crate"), new NpcShopOffers.ShopPrice(0L, 5000L));
        prices.put(ResourceLocation.parse("celestemod:golden_crate"), new NpcShopOffers.ShopPrice(0L, 20000L));
        prices.put(ResourceLocation.parse("celestemod:titanium_crate"), new NpcShopOffers.ShopPrice(0L, 20000L));
        prices.put(ResourceLocation.parse("celestemod:bramble_crate"), new NpcShopOffers.ShopPrice(0L, 10000L));
        prices.put(ResourceLocation.parse("celestemod:frozen_crate"), new NpcShopOffers.ShopPrice(0L, 10000L));
        prices.put(ResourceLocation.parse("celestemod:ocean_crate"), new NpcShopOffers.ShopPrice(0L, 10000L));
        prices.put(ResourceLocation.parse("celestemod:grenade"), new NpcShopOffers.ShopPrice(75L, 15L));
        prices.put(ResourceLocation.parse("celestemod:bouncy_grenade"), new NpcShopOffers.ShopPrice(0L, 2000L));
        prices.put(ResourceLocation.parse("celestemod:sticky_grenade"), new NpcShopOffers.ShopPrice(0L, 15L));
        // 4000 and 400 break the five-to-one pattern seen in most rows: here the first value is
        // ten times the second.
        prices.put(ResourceLocation.parse("celestemod:dynamite"), new NpcShopOffers.ShopPrice(4000L, 400L));
        prices.put(ResourceLocation.parse("celestemod:red_ryder"), new NpcShopOffers.ShopPrice(0L, 20000L));
        // flintlock_pistol is one of the nine ids the arms_dealer text sells, and its pair, 50000
        // and 10000, keeps the five-to-one ratio.
        prices.put(ResourceLocation.parse("celestemod:flintlock_pistol"), new NpcShopOffers.ShopPrice(50000L, 10000L));
        prices.put(ResourceLocation.parse("celestemod:handgun"), new NpcShopOffers.ShopPrice(0L, 17500L));
        prices.put(ResourceLocation.parse("celestemod:phoenix_blaster"), new NpcShopOffers.ShopPrice(0L, 35000L));
        prices.put(ResourceLocation.parse("celestemod:umbrella"), new NpcShopOffers.ShopPrice(10000L, 2000L));
        prices.put(ResourceLocation.parse("celestemod:musket"), new NpcShopOffers.ShopPrice(0L, 15000L));
        // 150000 and 30000 is five to one again; the largest first values in the table, 350000 for
        // minishark and quad_barrel_shotgun, follow the same ratio with 70000.
        prices.put(ResourceLocation.parse("celestemod:revolver"), new NpcShopOffers.ShopPrice(150000L, 30000L));
        prices.put(ResourceLocation.parse("celestemod:minishark"), new NpcShopOffers.ShopPrice(350000L, 70000L));
        prices.put(ResourceLocation.parse("celestemod:boomstick"), new NpcShopOffers.ShopPrice(0L, 20000L));
        prices.put(ResourceLocation.parse("celestemod:quad_barrel_shotgun"), new NpcShopOffers.ShopPrice(350000L, 70000L));
        // The first three arms_dealer sells ids differ in ratio: musket_ball is 7 to 1,
        // silver_bullet 15 to 3 (five to one) and tungsten_bullet 18 to 3 (six to one).
        prices.put(ResourceLocation.parse("celestemod:musket_ball"), new NpcShopOffers.ShopPrice(7L, 1L));
        prices.put(ResourceLocation.parse("celestemod:silver_bullet"), new NpcShopOffers.ShopPrice(15L, 3L));
        prices.put(ResourceLocation.parse("celestemod:tungsten_bullet"), new NpcShopOffers.ShopPrice(18L, 3L));
        prices.put(ResourceLocation.parse("celestemod:meteor_bullet"), new NpcShopOffers.ShopPrice(0L, 1L));
        prices.put(ResourceLocation.parse("celestemod:tsunami_in_a_bottle"), new NpcShopOffers.ShopPrice(0L, 10000L));
        prices.put(ResourceLocation.parse("celestemod:illegal_gun_parts"), new NpcShopOffers.ShopPrice(200000L, 40000L));
        prices.put(ResourceLocation.parse("celestemod:falling_star"), new NpcShopOffers.ShopPrice(0L, 500L));
        prices.put(ResourceLocation.parse("celestemod:mana_crystal"), new NpcShopOffers.ShopPrice(0L, 2500L));
        prices.put(ResourceLocation.parse("celestemod:astral_drop"), new NpcShopOffers.ShopPrice(0L, 200L));
        prices.put(ResourceLocation.parse("celestemod:candy_cane_pickaxe"), new NpcShopOffers.ShopPrice(0L, 2000L));
        prices.put(ResourceLocation.parse("celestemod:candy_cane_sword"), new NpcShopOffers.ShopPrice(0L, 2700L));
        // snow_globe and dog_whistle are the only two rows where both values are 0; every other
        // row has a nonzero second value.
        prices.put(ResourceLocation.parse("celestemod:snow_globe"), new NpcShopOffers.ShopPrice(0L, 0L));
        prices.put(ResourceLocation.parse("celestemod:dog_whistle"), new NpcShopOffers.ShopPrice(0L, 0L));
        prices.put(ResourceLocation.parse("celestemod:katana"), new NpcShopOffers.ShopPrice(50000L, 10000L));
        prices.put(ResourceLocation.parse("celestemod:lights_bane"), new NpcShopOffers.ShopPrice(0L, 2700L));
        prices.put(ResourceLocation.parse("celestemod:bone_pickaxe"), new NpcShopOffers.ShopPrice(0L, 3000L));
        prices.put(ResourceLocation.parse("celestemod:mining_helmet"), new NpcShopOffers.ShopPrice(40000L, 8000L));
        prices.put(ResourceLocation.parse("celestemod:mining_shirt"), new NpcShopOffers.ShopPrice(0L, 1000L));
        prices.put(ResourceLocation.parse("celestemod:mining_leggings"), new NpcShopOffers.ShopPrice(0L, 1000L));
        prices.put(ResourceLocation.parse("celestemod:mining_boots"), new NpcShopOffers.ShopPrice(0L, 1000L));
        prices.put(ResourceLocation.parse("celestemod:jester_arrow"), new NpcShopOffers.ShopPrice(0L, 20L));
        prices.put(ResourceLocation.parse("celestemod:silk"), new NpcShopOffers.ShopPrice(0L, 200L));
        prices.put(ResourceLocation.parse("celestemod:fireblossom"), new NpcShopOffers.ShopPrice(0L, 20L));
        prices.put(ResourceLocation.parse("celestemod:moonglow"), new NpcShopOffers.ShopPrice(0L, 20L));
        prices.put(ResourceLocation.parse("celestemod:shiverthorn"), new NpcShopOffers.ShopPrice(0L, 20L));
        prices.put(ResourceLocation.parse("celestemod:waterleaf"), new NpcShopOffers.ShopPrice(0L, 20L));
        prices.put(ResourceLocation.parse("celestemod:deathweed"), new NpcShopOffers.ShopPrice(0L, 20L));
        prices.put(ResourceLocation.parse("celestemod:blinkroot"), new NpcShopOffers.ShopPrice(0L, 20L));
        prices.put(ResourceLocation.parse("celestemod:herb_bag"), new NpcShopOffers.ShopPrice(0L, 1000L));
        prices.put(ResourceLocation.parse("celestemod:zombie_arm"), new NpcShopOffers.ShopPrice(0L, 400L));
        prices.put(ResourceLocation.parse("celestemod:flare_gun"), new NpcShopOffers.ShopPrice(0L, 10000L));
        prices.put(ResourceLocation.parse("celestemod:flare"), new NpcShopOffers.ShopPrice(7L, 1L));
        prices.put(ResourceLocation.parse("celestemod:blue_flare"), new NpcShopOffers.ShopPrice(7L, 1L));
        prices.put(ResourceLocation.parse("celestemod:crystal_bullet"), new NpcShopOffers.ShopPrice(0L, 6L));
        prices.put(ResourceLocation.parse("celestemod:cursed_bullet"), new NpcShopOffers.ShopPrice(0L, 6L));
        prices.put(ResourceLocation.parse("celestemod:ice_blade"), new NpcShopOffers.ShopPrice(0L, 4000L));
        prices.put(ResourceLocation.parse("celestemod:starfury"), new NpcShopOffers.ShopPrice(0L, 10000L));
        prices.put(ResourceLocation.parse("celestemod:blood_rain_bow"), new NpcShopOffers.ShopPrice(0L, 10000L));
        prices.put(ResourceLocation.parse("celestemod:enchanted_sword"), new NpcShopOffers.ShopPrice(0L, 30000L));
        // The nine phase-blade rows share one pair, 0 and 5400, but each id is a separate key, so
        // changing one colour's price leaves the others unchanged.
        prices.put(ResourceLocation.parse("celestemod:blue_phase_blade"), new NpcShopOffers.ShopPrice(0L, 5400L));
        prices.put(ResourceLocation.parse("celestemod:red_phase_blade"), new NpcShopOffers.ShopPrice(0L, 5400L));
        prices.put(ResourceLocation.parse("celestemod:green_phase_blade"), new NpcShopOffers.ShopPrice(0L, 5400L));
        prices.put(ResourceLocation.parse("celestemod:purple_phase_blade"), new NpcShopOffers.ShopPrice(0L, 5400L));
        prices.put(ResourceLocation.parse("celestemod:white_phase_blade"), new NpcShopOffers.ShopPrice(0L, 5400L));
        prices.put(ResourceLocation.parse("celestemod:yellow_phase_blade"), new NpcShopOffers.ShopPrice(0L, 5400L));
        prices.put(ResourceLocation.parse("celestemod:orange_phase_blade"), new NpcShopOffers.ShopPrice(0L, 5400L));
        prices.put(ResourceLocation.parse("celestemod:pink_phase_blade"), new NpcShopOffers.ShopPrice(0L, 5400L));
        prices.put(ResourceLocation.parse("celestemod:rainbow_phase_blade"), new NpcShopOffers.ShopPrice(0L, 5400L));
        prices.put(ResourceLocation.parse("celestemod:fruitcake_chakram"), new NpcShopOffers.ShopPrice(0L, 10000L));
        prices.put(ResourceLocation.parse("celestemod:hand_warmer"), new NpcShopOffers.ShopPrice(0L, 10000L));
        prices.put(ResourceLocation.parse("celestemod:toolbox"), new NpcShopOffers.ShopPrice(0L, 10000L));
        prices.put(ResourceLocation.parse("celestemod:reindeer_antlers"), new NpcShopOffers.ShopPrice(0L, 2000L));
        prices.put(ResourceLocation.parse("celestemod:holly"), new NpcShopOffers.ShopPrice(0L, 1000L));
        prices.put(ResourceLocation.parse("celestemod:snow_hat"), new NpcShopOffers.ShopPrice(0L, 6000L));
        prices.put(ResourceLocation.parse("celestemod:ugly_sweater"), new NpcShopOffers.ShopPrice(0L, 6000L));
        prices.put(ResourceLocation.parse("celestemod:christmas_pudding"), new NpcShopOffers.ShopPrice(0L, 200L));
        prices.put(ResourceLocation.parse("celestemod:sugar_cookie"), new NpcShopOffers.ShopPrice(0L, 500L));
        prices.put(ResourceLocation.parse("celestemod:gingerbread_cookie"), new NpcShopOffers.ShopPrice(0L, 500L));
        prices.put(ResourceLocation.parse("celestemod:eggnog"), new NpcShopOffers.ShopPrice(0L, 8L));
        prices.put(ResourceLocation.parse("celestemod:star_anise"), new NpcShopOffers.ShopPrice(0L, 5L));
        prices.put(ResourceLocation.parse("celestemod:magic_hat"), new NpcShopOffers.ShopPrice(30000L, 6000L));
        prices.put(ResourceLocation.parse("celestemod:wizard_hat"), new NpcShopOffers.ShopPrice(0L, 2000L));
        prices.put(ResourceLocation.parse("celestemod:amethyst_robe"), new NpcShopOffers.ShopPrice(0L, 5000L));
        prices.put(ResourceLocation.parse("celestemod:topaz_robe"), new NpcShopOffers.ShopPrice(0L, 10000L));
        prices.put(ResourceLocation.parse("celestemod:sapphire_robe"), new NpcShopOffers.ShopPrice(0L, 15000L));
        prices.put(ResourceLocation.parse("celestemod:emerald_robe"), new NpcShopOffers.ShopPrice(0L, 20000L));
        prices.put(ResourceLocation.parse("celestemod:ruby_robe"), new NpcShopOffers.ShopPrice(0L, 25000L));
        prices.put(ResourceLocation.parse("celestemod:amber_robe"), new NpcShopOffers.ShopPrice(0L, 30000L));
        prices.put(ResourceLocation.parse("celestemod:diamond_robe"), new NpcShopOffers.ShopPrice(0L, 35000L));
        prices.put(ResourceLocation.parse("celestemod:mystic_robe"), new NpcShopOffers.ShopPrice(35000L, 7000L));
        // From piggy_bank down to lead, every row is an id that MERCHANT sells; the merchant's
        // other sells ids (mining_helmet, torch, both healing potions, arrow, flare and
        // blue_flare) appear earlier in the table.
        prices.put(ResourceLocation.parse("celestemod:piggy_bank"), new NpcShopOffers.ShopPrice(15000L, 3000L));
        prices.put(ResourceLocation.parse("minecraft:anvil"), new NpcShopOffers.ShopPrice(10000L, 2000L));
        prices.put(ResourceLocation.parse("celestemod:copper_pickaxe"), new NpcShopOffers.ShopPrice(1100L, 220L));
        prices.put(ResourceLocation.parse("celestemod:copper_axe"), new NpcShopOffers.ShopPrice(1000L, 200L));
        prices.put(ResourceLocation.parse("celestemod:copper_shovel"), new NpcShopOffers.ShopPrice(900L, 180L));
        prices.put(ResourceLocation.parse("celestemod:lesser_mana_potion"), new NpcShopOffers.ShopPrice(100L, 20L));
        prices.put(ResourceLocation.parse("celestemod:mana_potion"), new NpcShopOffers.ShopPrice(250L, 50L));
        prices.put(ResourceLocation.parse("celestemod:shuriken"), new NpcShopOffers.ShopPrice(15L, 3L));
        prices.put(ResourceLocation.parse("minecraft:furnace"), new NpcShopOffers.ShopPrice(300L, 60L));
        prices.put(ResourceLocation.parse("celestemod:throwing_knife"), new NpcShopOffers.ShopPrice(5L, 1L));
        prices.put(ResourceLocation.parse("celestemod:glowstick"), new NpcShopOffers.ShopPrice(10L, 2L));
        prices.put(ResourceLocation.parse("celestemod:gold_dust"), new NpcShopOffers.ShopPrice(1700L, 340L));
        prices.put(ResourceLocation.parse("minecraft:lead"), new NpcShopOffers.ShopPrice(2000L, 400L));
        // From grappling_hook to the end of the table, no id appears under sells in either text
        // block.
        prices.put(ResourceLocation.parse("celestemod:grappling_hook"), new NpcShopOffers.ShopPrice(20000L, 4000L));
        prices.put(ResourceLocation.parse("celestemod:amethyst_hook"), new NpcShopOffers.ShopPrice(0L, 4000L));
        prices.put(ResourceLocation.parse("celestemod:topaz_hook"), new NpcShopOffers.ShopPrice(0L, 4000L));
        prices.put(ResourceLocation.parse("celestemod:sapphire_hook"), new NpcShopOffers.ShopPrice(0L, 4000L));
        prices.put(ResourceLocation.parse("celestemod:emerald_hook"), new NpcShopOffers.ShopPrice(0L, 4000L));
        prices.put(ResourceLocation.parse("celestemod:ruby_hook"), new NpcShopOffers.ShopPrice(0L, 4000L));
        prices.put(ResourceLocation.parse("celestemod:amber_hook"), new NpcShopOffers.ShopPrice(0L, 4000L));
        prices.put(ResourceLocation.parse("celestemod:diamond_hook"), new NpcShopOffers.ShopPrice(0L, 4000L));
        prices.put(ResourceLocation.parse("celestemod:candy_cane_hook"), new NpcShopOffers.ShopPrice(0L, 20000L));
        // Map.copyOf gives an unmodifiable copy, so the table can't be changed through SyncData,
        // and it throws NullPointerException on any null key or value. The shop map is keyed by
        // the plain strings "arms_dealer" and "merchant", with no namespace, and Map.of would
        // throw on a repeated key. String.lines() drops line terminators and yields no empty last
        // element for the trailing newline before the closing quotes, and toList() passes
        // parseLegacyShop an unmodifiable list.
        return new NpcShopOffers.SyncData(Map.copyOf(prices), Map.of("arms_dealer", NpcShopOffers.parseLegacyShop(ARMS.lines().toList()), "merchant", NpcShopOffers.parseLegacyShop(MERCHANT.lines().toList())));
    }

    /**
     * Text block for the arms_dealer shop. Java strips the common leading indentation, so the
     * scalar keys start at column zero and list items and stock entries keep a two-space indent.
     * It holds five scalar settings, nine ids under sells, one under night_only, an empty counts:
     * header, and a stock line for each of the nine sold ids: 999 for the bullets and flares, and
     * 5, 2, 2 and 3 for the pistol, minishark, shotgun and gun parts.
     */
    private static final String ARMS = """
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
              - "celestemod:flare"
              - "celestemod:blue_flare"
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
              "celestemod:flare": 999
              "celestemod:blue_flare": 999
            """;

    /**
     * Text block for the merchant shop, laid out like ARMS with two more id lists, hardmode_only
     * and blood_moon_only. It lists twenty sells ids but gives stock lines for only eight of them,
     * all 999, and its price_variation_percent is 0 where ARMS uses 8. As in ARMS, every id under
     * night_only, hardmode_only, blood_moon_only and stock is also listed under sells.
     */
    private static final String MERCHANT = """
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
            """;
}

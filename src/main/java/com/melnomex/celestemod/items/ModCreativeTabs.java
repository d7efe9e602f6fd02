/*
 * Registers three creative-mode tabs under the celestemod namespace and fills each with the mod's
 * items in a fixed order. The static DeferredRegister collects one supplier per tab, and
 * register() binds it to an event bus so the registry can build each tab from its supplier. Later,
 * when a tab's contents are built, its displayItems callback passes the Output to one of the three
 * add*Items methods. Those methods call per-category helpers, and most helpers funnel through
 * acceptAll. Item holders are resolved with get() only inside those callbacks and the icon
 * suppliers, so the items must be registered by the time a tab is shown, not when this class
 * loads.
 */
package com.melnomex.celestemod.items;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Static fields initialise top to bottom, so CREATIVE_TABS must stay declared above the holder
 * fields. If it were moved below them, the register calls in the holder initialisers would run
 * while it is still null, and class initialisation would fail with a NullPointerException.
 */
public class ModCreativeTabs {
    // Registry for the mod's creative tabs, bound to an event bus in register().
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "celestemod");

    // Materials tab with icon from our tin ingot.
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> CELESTE_MATERIALS_TAB = CREATIVE_TABS.register("celeste_materials_tab", () -> CreativeModeTab.builder().title(Component.translatable("itemGroup.celestemod.materials")).icon(() -> new ItemStack(ModItems.TIN_INGOT.get())).displayItems((parameters, output) -> addMaterialItems(output)).build());
    // Equipment tab with icon from our molten sword.
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> CELESTE_EQUIPMENT_TAB = CREATIVE_TABS.register("celeste_equipment_tab", () -> CreativeModeTab.builder().title(Component.translatable("itemGroup.celestemod.equipment")).icon(() -> new ItemStack(ModItems.MOLTEN_SWORD.get())).displayItems((parameters, output) -> addEquipmentItems(output)).build());
    /**
     * Follows the same pattern as the two tabs above. The id becomes
     * celestemod:celeste_consumables_tab. The title is a translation key looked up in the language
     * files, and it shows as the raw key if no entry exists. The icon supplier builds a one-item
     * mushroom stack only when the icon is drawn. The holder stays unbound until the register has
     * been attached to a bus and the registry event has run.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> CELESTE_CONSUMABLES_TAB = CREATIVE_TABS.register("celeste_consumables_tab", () -> CreativeModeTab.builder().title(Component.translatable("itemGroup.celestemod.consumables")).icon(() -> new ItemStack(ModItems.MUSHROOM.get())).displayItems((parameters, output) -> addConsumableItems(output)).build());

    // Material-like items: world blocks, ores, gems, phase blades, coins, junk, herbs, fish and seeds.
    private static void addMaterialItems(CreativeModeTab.Output output) {
        // The order of these helper calls fixes the order in the tab: world blocks first, then
        // ores, gems, phase blades, coins and junk, then the loose entries below. Moving a call
        // moves its whole block of items and changes nothing else.
        addWorldBlocks(output);
        addOreFamilies(output);
        addGemFamilies(output);
        // The phase blades added here are also added to the equipment tab through addWeapons. An
        // item may sit in two different tabs, but the vanilla tab builder rejects the same stack
        // added twice to one tab, so keep each blade in only one helper that this method calls.
        addPhaseBlades(output);
        addCurrencyItems(output);
        addJunkItems(output);

        // These single entries call output.accept directly instead of acceptAll; the effect is the
        // same. Each call appends one stack of count 1 after everything the helpers above added.
        output.accept(ModItems.ILLEGAL_GUN_PARTS.get());
        output.accept(ModItems.FALLING_STAR.get());
        // The enchanted sword is also listed by addWeapons, so it appears in both the materials
        // and the equipment tab.
        output.accept(ModItems.ENCHANTED_SWORD.get());
        output.accept(ModItems.SILK.get());
        output.accept(ModItems.CRYSTAL_SHARD.get());
        output.accept(ModItems.CURSED_FLAME.get());
        output.accept(ModItems.HOOK.get());
        // The herbs run fireblossom, moonglow, shiverthorn, waterleaf, deathweed, blinkroot, which
        // is the same relative order as their seeds further down.
        output.accept(ModItems.FIREBLOSSOM.get());
        output.accept(ModItems.MOONGLOW.get());
        output.accept(ModItems.SHIVERTHORN.get());
        output.accept(ModItems.WATERLEAF.get());
        output.accept(ModItems.DEATHWEED.get());
        output.accept(ModItems.BLINKROOT.get());
        // Fish entries sit between the herbs and the remaining crafting materials.
        output.accept(ModItems.DOUBLE_COD.get());
        output.accept(ModItems.DAMSELFISH.get());
        output.accept(ModItems.PRISMITE.get());
        output.accept(ModItems.SHARK_FIN.get());
        output.accept(ModItems.CHAOS_ESSENCE.get());
        output.accept(ModItems.LENS.get());
        output.accept(ModItems.GLOWING_MUSHROOM.get());
        output.accept(ModItems.PRISM_SHARD.get());
        output.accept(ModItems.SEA_PRISM.get());
        // The seeds repeat the herb order, and deathweed has no seed entry in this list. Holly
        // after them is the last item of the materials tab.
        output.accept(ModItems.FIREBLOSSOM_SEEDS.get());
        output.accept(ModItems.MOONGLOW_SEEDS.get());
        output.accept(ModItems.SHIVERTHORN_SEEDS.get());
        output.accept(ModItems.WATERLEAF_SEEDS.get());
        output.accept(ModItems.BLINKROOT_SEEDS.get());
        output.accept(ModItems.HOLLY.get());
    }

    // Equipment-like items: wearable gear, robes, weapons, tools, accessories, and the zombie arm.
    private static void addEquipmentItems(CreativeModeTab.Output output) {
        // The equipment tab runs armour sets, then hats and robes, weapons, tools and special
        // items, with the zombie arm appended last. Each helper's items follow the previous
        // helper's, so reordering calls moves whole blocks.
        addArmorItems(output);
        // Hats and robes are listed inline rather than through a helper. The plain robe comes
        // first, then the gem robes, and the mystic robe closes the group.
        acceptAll(output,
                ModItems.MAGIC_HAT.get(),
                ModItems.WIZARD_HAT.get(),
                ModItems.ROBE.get(),
                ModItems.AMETHYST_ROBE.get(),
                ModItems.TOPAZ_ROBE.get(),
                ModItems.SAPPHIRE_ROBE.get(),
                ModItems.EMERALD_ROBE.get(),
                ModItems.RUBY_ROBE.get(),
                ModItems.AMBER_ROBE.get(),
                ModItems.DIAMOND_ROBE.get(),
                ModItems.MYSTIC_ROBE.get());
        // Within this tab, the enchanted sword and the phase blades appear only through this call.
        // The materials tab lists them separately.
        addWeapons(output);
        addTools(output);
        addSpecialItems(output);

        // Added after the special items, so the zombie arm is the final entry of the equipment
        // tab.
        output.accept(ModItems.ZOMBIE_ARM.get());
    }

    // Consumable tab keeps all food, potion, herb bag, and festive consumables together.
    private static void addConsumableItems(CreativeModeTab.Output output) {
        // The whole consumables tab is a single acceptAll call, so list position alone decides
        // display order: life and mana items first, then potions, the herb bag, and the festive
        // items. The mushroom here is also the tab's icon, so removing it from this list would
        // leave the icon showing an item the tab does not contain.
        acceptAll(output,
                ModItems.HEART.get(),
                ModItems.CRYSTAL_HEART.get(),
                ModItems.MANA_CRYSTAL.get(),
                ModItems.ICE_CREAM.get(),
                ModItems.MUSHROOM.get(),
                ModItems.MINOR_HEALING_POTION.get(),
                ModItems.HEALING_POTION.get(),
                ModItems.RESTORATION_POTION.get(),
                ModItems.LESSER_MANA_POTION.get(),
                ModItems.ASTRAL_DROP.get(),
                ModItems.IRONSKIN_POTION.get(),
                ModItems.REGENERATION_POTION.get(),
                ModItems.SHINE_POTION.get(),
                ModItems.HUNTER_POTION.get(),
                ModItems.MINING_POTION.get(),
                ModItems.HEARTREACH_POTION.get(),
                ModItems.ARCHERY_POTION.get(),
                ModItems.AMMO_RESERVATION_POTION.get(),
                ModItems.BATTLE_POTION.get(),
                ModItems.CALMING_POTION.get(),
                ModItems.BUILDER_POTION.get(),
                ModItems.CRATE_POTION.get(),
                ModItems.FEATHERFALL_POTION.get(),
                ModItems.FISHING_POTION.get(),
                ModItems.INVISIBILITY_POTION.get(),
                ModItems.NIGHT_OWL_POTION.get(),
                ModItems.OBSIDIAN_SKIN_POTION.get(),
                ModItems.SONAR_POTION.get(),
                ModItems.THORNS_POTION.get(),
                ModItems.WATER_WALKING_POTION.get(),
                ModItems.MAGIC_POWER_POTION.get(),
                ModItems.SPELUNKER_POTION.get(),
                ModItems.WARMTH_POTION.get(),
                ModItems.GRAVITATION_POTION.get(),
                ModItems.RAGE_POTION.get(),
                ModItems.LIFE_FORCE_POTION.get(),
                ModItems.CLAIRVOYANCE_POTION.get(),
                ModItems.JESUS_POTION.get(),
                ModItems.HERB_BAG.get(),
                ModItems.CHRISTMAS_PRESENT.get(),
                ModItems.GREEN_CHRISTMAS_PRESENT.get(),
                ModItems.YELLOW_CHRISTMAS_PRESENT.get(),
                ModItems.SNOW_GLOBE.get(),
                ModItems.DOG_WHISTLE.get(),
                ModItems.CHRISTMAS_PUDDING.get(),
                ModItems.SUGAR_COOKIE.get(),
                ModItems.GINGERBREAD_COOKIE.get(),
                ModItems.EGGNOG.get(),
                ModItems.MAGIC_TOOTHBRUSH.get()
        );
    }

    // Crafting stations, decorative blocks and crates.
    private static void addWorldBlocks(CreativeModeTab.Output output) {
        // World blocks open the materials tab: the crafting stations and the statue first, then
        // the decorative blocks, then the crates.
        acceptAll(output,
                ModItems.LEAD_ANVIL.get(),
                ModItems.HELLFORGE.get(),
                ModItems.STATUE_HEART_ITEM.get(),
                ModItems.INFERTILE_DIRT.get(),
                ModItems.CANDY_CANE_BLOCK.get(),
                ModItems.GREEN_CANDY_CANE_BLOCK.get(),
                ModItems.WOODEN_CRATE.get(),
                ModItems.IRON_CRATE.get(),
                ModItems.GOLDEN_CRATE.get(),
                ModItems.MYTHRIL_CRATE.get(),
                ModItems.TITANIUM_CRATE.get(),
                ModItems.BRAMBLE_CRATE.get(),
                ModItems.FROZEN_CRATE.get(),
                ModItems.OCEAN_CRATE.get(),
                ModItems.SCULK_CRATE.get(),
                ModItems.JUNGLE_CRATE.get()
        );
    }

    // Ore families are grouped tier by tier: ore, raw material, ingot, storage block, nugget.
    private static void addOreFamilies(CreativeModeTab.Output output) {
        // Each metal keeps the sequence ore, deepslate ore, raw item, raw block, ingot, storage
        // block, nugget. The blank lines only separate metals in the source and add nothing to the
        // tab. The meteorite group stops at its block, and the hellstone group lists only ore,
        // hellstone and block. The tin ingot here is also the materials tab's icon.
        acceptAll(output,
                ModItems.TIN_ORE.get(),
                ModItems.DEEPSLATE_TIN_ORE.get(),
                ModItems.RAW_TIN.get(),
                ModItems.RAW_TIN_BLOCK.get(),
                ModItems.TIN_INGOT.get(),
                ModItems.TIN_BLOCK.get(),
                ModItems.TIN_NUGGET.get(),

                ModItems.LEAD_ORE.get(),
                ModItems.DEEPSLATE_LEAD_ORE.get(),
                ModItems.RAW_LEAD.get(),
                ModItems.RAW_LEAD_BLOCK.get(),
                ModItems.LEAD_INGOT.get(),
                ModItems.LEAD_BLOCK.get(),
                ModItems.LEAD_NUGGET.get(),

                ModItems.SILVER_ORE.get(),
                ModItems.DEEPSLATE_SILVER_ORE.get(),
                ModItems.RAW_SILVER.get(),
                ModItems.RAW_SILVER_BLOCK.get(),
                ModItems.SILVER_INGOT.get(),
                ModItems.SILVER_BLOCK.get(),
                ModItems.SILVER_NUGGET.get(),

                ModItems.TUNGSTEN_ORE.get(),
                ModItems.DEEPSLATE_TUNGSTEN_ORE.get(),
                ModItems.RAW_TUNGSTEN.get(),
                ModItems.RAW_TUNGSTEN_BLOCK.get(),
                ModItems.TUNGSTEN_INGOT.get(),
                ModItems.TUNGSTEN_BLOCK.get(),
                ModItems.TUNGSTEN_NUGGET.get(),

                ModItems.PLATINUM_ORE.get(),
                ModItems.SEA_PRISM_ORE.get(),
                ModItems.DEEPSLATE_PLATINUM_ORE.get(),
                ModItems.RAW_PLATINUM.get(),
                ModItems.RAW_PLATINUM_BLOCK.get(),
                ModItems.PLATINUM_INGOT.get(),
                ModItems.PLATINUM_BLOCK.get(),
                ModItems.PLATINUM_NUGGET.get(),

                ModItems.METEORITE_ORE.get(),
                ModItems.DEEPSLATE_METEORITE_ORE.get(),
                ModItems.RAW_METEORITE.get(),
                ModItems.RAW_METEORITE_BLOCK.get(),
                ModItems.METEORITE_INGOT.get(),
                ModItems.METEORITE_BLOCK.get(),

                ModItems.HELLSTONE_ORE.get(),
                ModItems.HELLSTONE.get(),
                ModItems.HELLSTONE_BLOCK.get()
        );
    }

    // Gem families are grouped by material, then raw gem, cut block, storage block, and crystal variants.
    private static void addGemFamilies(CreativeModeTab.Output output) {
        // Amber, ruby, sapphire and topaz each run gem, cut block, storage block, budding block,
        // the three bud sizes and the cluster. Emerald and diamond add only their cut and storage
        // blocks here.
        acceptAll(output,
                ModItems.AMBER.get(),
                ModItems.CUT_AMBER_BLOCK.get(),
                ModItems.AMBER_BLOCK.get(),
                ModItems.BUDDING_AMBER.get(),
                ModItems.SMALL_AMBER_BUD.get(),
                ModItems.MEDIUM_AMBER_BUD.get(),
                ModItems.LARGE_AMBER_BUD.get(),
                ModItems.AMBER_CLUSTER.get(),

                ModItems.CUT_EMERALD_BLOCK.get(),
                ModItems.EMERALD_BLOCK.get(),

                ModItems.CUT_DIAMOND_BLOCK.get(),
                ModItems.DIAMOND_BLOCK.get(),

                ModItems.RUBY.get(),
                ModItems.CUT_RUBY_BLOCK.get(),
                ModItems.RUBY_BLOCK.get(),
                ModItems.BUDDING_RUBY.get(),
                ModItems.SMALL_RUBY_BUD.get(),
                ModItems.MEDIUM_RUBY_BUD.get(),
                ModItems.LARGE_RUBY_BUD.get(),
                ModItems.RUBY_CLUSTER.get(),

                ModItems.SAPPHIRE.get(),
                ModItems.CUT_SAPPHIRE_BLOCK.get(),
                ModItems.SAPPHIRE_BLOCK.get(),
                ModItems.BUDDING_SAPPHIRE.get(),
                ModItems.SMALL_SAPPHIRE_BUD.get(),
                ModItems.MEDIUM_SAPPHIRE_BUD.get(),
                ModItems.LARGE_SAPPHIRE_BUD.get(),
                ModItems.SAPPHIRE_CLUSTER.get(),

                ModItems.TOPAZ.get(),
                ModItems.CUT_TOPAZ_BLOCK.get(),
                ModItems.TOPAZ_BLOCK.get(),
                ModItems.BUDDING_TOPAZ.get(),
                ModItems.SMALL_TOPAZ_BUD.get(),
                ModItems.MEDIUM_TOPAZ_BUD.get(),
                ModItems.LARGE_TOPAZ_BUD.get(),
                ModItems.TOPAZ_CLUSTER.get()
        );
    }

    // Phase blades are special swords, kept together as their own cluster.
    private static void addPhaseBlades(CreativeModeTab.Output output) {
        // The blade colours end with the rainbow blade. addWeapons lists the same blades in the
        // same order for the equipment tab, so edit both lists together to keep the two tabs
        // matching.
        acceptAll(output,
                ModItems.BLUE_PHASE_BLADE.get(),
                ModItems.RED_PHASE_BLADE.get(),
                ModItems.GREEN_PHASE_BLADE.get(),
                ModItems.PURPLE_PHASE_BLADE.get(),
                ModItems.WHITE_PHASE_BLADE.get(),
                ModItems.YELLOW_PHASE_BLADE.get(),
                ModItems.ORANGE_PHASE_BLADE.get(),
                ModItems.PINK_PHASE_BLADE.get(),
                ModItems.RAINBOW_PHASE_BLADE.get()
        );
    }

    /**
     * Coins are added after the phase blades and before the junk items in the materials tab, in
     * the order copper, silver, gold, platinum.
     */
    private static void addCurrencyItems(CreativeModeTab.Output output) {
        acceptAll(output,
                ModItems.COPPER_COIN.get(),
                ModItems.SILVER_COIN.get(),
                ModItems.GOLD_COIN.get(),
                ModItems.PLATINUM_COIN.get()
        );
    }

    /**
     * Opens the equipment tab. After the lone raincoat chestplate, each material's set is listed
     * helmet, chest piece, leggings, boots, one material after another, ending with the molten
     * set.
     */
    private static void addArmorItems(CreativeModeTab.Output output) {
        acceptAll(output,
                ModItems.RAINCOAT_CHESTPLATE.get(),
                ModItems.MINING_HELMET.get(),
                ModItems.MINING_SHIRT.get(),
                ModItems.MINING_LEGGINGS.get(),
                ModItems.MINING_BOOTS.get(),
                ModItems.COPPER_HELMET.get(),
                ModItems.COPPER_CHESTPLATE.get(),
                ModItems.COPPER_LEGGINGS.get(),
                ModItems.COPPER_BOOTS.get(),
                ModItems.TIN_HELMET.get(),
                ModItems.TIN_CHESTPLATE.get(),
                ModItems.TIN_LEGGINGS.get(),
                ModItems.TIN_BOOTS.get(),
                ModItems.LEAD_HELMET.get(),
                ModItems.LEAD_CHESTPLATE.get(),
                ModItems.LEAD_LEGGINGS.get(),
                ModItems.LEAD_BOOTS.get(),
                ModItems.SILVER_HELMET.get(),
                ModItems.SILVER_CHESTPLATE.get(),
                ModItems.SILVER_LEGGINGS.get(),
                ModItems.SILVER_BOOTS.get(),
                ModItems.TUNGSTEN_HELMET.get(),
                ModItems.TUNGSTEN_CHESTPLATE.get(),
                ModItems.TUNGSTEN_LEGGINGS.get(),
                ModItems.TUNGSTEN_BOOTS.get(),
                ModItems.PLATINUM_HELMET.get(),
                ModItems.PLATINUM_CHESTPLATE.get(),
                ModItems.PLATINUM_LEGGINGS.get(),
                ModItems.PLATINUM_BOOTS.get(),
                ModItems.METEORITE_HELMET.get(),
                ModItems.METEORITE_CHESTPLATE.get(),
                ModItems.METEORITE_LEGGINGS.get(),
                ModItems.METEORITE_BOOTS.get(),
                ModItems.MOLTEN_HELMET.get(),
                ModItems.MOLTEN_CHESTPLATE.get(),
                ModItems.MOLTEN_LEGGINGS.get(),
                ModItems.MOLTEN_BOOTS.get()
        );
    }

    // Weapons cover melee, ranged, ammo, explosives, and magic items.
    private static void addWeapons(CreativeModeTab.Output output) {
        // Grouped by kind in one list: swords, bows, firearms, bullets and flares, arrows,
        // grenades and dynamite, then staffs and other magic items. The molten sword here is also
        // the equipment tab's icon. Removing it from this list would leave the icon showing an
        // item the tab does not list.
        acceptAll(output,
                ModItems.COPPER_SWORD.get(),
                ModItems.TIN_SWORD.get(),
                ModItems.LEAD_SWORD.get(),
                ModItems.SILVER_SWORD.get(),
                ModItems.TUNGSTEN_SWORD.get(),
                ModItems.PLATINUM_SWORD.get(),
                ModItems.MOLTEN_SWORD.get(),
                ModItems.CANDY_CANE_SWORD.get(),
                ModItems.KATANA.get(),
                ModItems.LIGHTS_BANE.get(),
                ModItems.ICE_BLADE.get(),
                ModItems.STARFURY.get(),
                ModItems.ENCHANTED_SWORD.get(),
                ModItems.BLUE_PHASE_BLADE.get(),
                ModItems.RED_PHASE_BLADE.get(),
                ModItems.GREEN_PHASE_BLADE.get(),
                ModItems.PURPLE_PHASE_BLADE.get(),
                ModItems.WHITE_PHASE_BLADE.get(),
                ModItems.YELLOW_PHASE_BLADE.get(),
                ModItems.ORANGE_PHASE_BLADE.get(),
                ModItems.PINK_PHASE_BLADE.get(),
                ModItems.RAINBOW_PHASE_BLADE.get(),
                ModItems.DARK_OAK_WOODEN_BOW.get(),
                ModItems.COPPER_BOW.get(),
                ModItems.TIN_BOW.get(),
                ModItems.IRON_BOW.get(),
                ModItems.LEAD_BOW.get(),
                ModItems.SILVER_BOW.get(),
                ModItems.TUNGSTEN_BOW.get(),
                ModItems.GOLD_BOW.get(),
                ModItems.PLATINUM_BOW.get(),
                ModItems.MOLTEN_FURY.get(),
                ModItems.BLOOD_RAIN_BOW.get(),
                ModItems.RED_RYDER.get(),
                ModItems.FLINTLOCK_PISTOL.get(),
                ModItems.HANDGUN.get(),
                ModItems.PHOENIX_BLASTER.get(),
                ModItems.MUSKET.get(),
                ModItems.REVOLVER.get(),
                ModItems.MINISHARK.get(),
                ModItems.BOOMSTICK.get(),
                ModItems.QUAD_BARREL_SHOTGUN.get(),
                ModItems.FLARE_GUN.get(),
                ModItems.MUSKET_BALL.get(),
                ModItems.SILVER_BULLET.get(),
                ModItems.TUNGSTEN_BULLET.get(),
                ModItems.METEOR_BULLET.get(),
                ModItems.CRYSTAL_BULLET.get(),
                ModItems.CURSED_BULLET.get(),
                ModItems.FLARE.get(),
                ModItems.BLUE_FLARE.get(),
                ModItems.FLAMING_ARROW.get(),
                ModItems.FROSTBURN_ARROW.get(),
                ModItems.POISON_ARROW.get(),
                ModItems.METEOR_ARROW.get(),
                ModItems.HELLFIRE_ARROW.get(),
                ModItems.JESTER_ARROW.get(),
                ModItems.GRENADE.get(),
                ModItems.BOUNCY_GRENADE.get(),
                ModItems.STICKY_GRENADE.get(),
                ModItems.DYNAMITE.get(),
                ModItems.BOUNCY_DYNAMITE.get(),
                ModItems.STICKY_DYNAMITE.get(),
                ModItems.UMBRELLA.get(),
                ModItems.AMETHYST_STAFF.get(),
                ModItems.WATER_BOLT.get(),
                ModItems.BOOK_OF_SKULLS.get(),
                ModItems.DEMON_SCYTHE.get(),
                ModItems.SKELETON_TREASURE_BAG.get(),
                ModItems.TOPAZ_STAFF.get(),
                ModItems.SAPPHIRE_STAFF.get(),
                ModItems.EMERALD_STAFF.get(),
                ModItems.RUBY_STAFF.get(),
                ModItems.DIAMOND_STAFF.get(),
                ModItems.AMBER_STAFF.get(),
                ModItems.THUNDER_ZAPPER.get(),
                ModItems.STARRED_STAFF.get(),
                ModItems.SLIME_STAFF.get()
        );
    }

    /**
     * Tools follow the weapons in the equipment tab.
     */
    private static void addTools(CreativeModeTab.Output output) {
        // Grouped by type (pickaxes, axes, shovels, hoes), with the metals in a repeating sequence
        // inside each type. Only the pickaxes include cactus, bone and candy cane variants.
        acceptAll(output,
                ModItems.CACTUS_PICKAXE.get(),
                ModItems.COPPER_PICKAXE.get(),
                ModItems.TIN_PICKAXE.get(),
                ModItems.LEAD_PICKAXE.get(),
                ModItems.SILVER_PICKAXE.get(),
                ModItems.TUNGSTEN_PICKAXE.get(),
                ModItems.BONE_PICKAXE.get(),
                ModItems.PLATINUM_PICKAXE.get(),
                ModItems.CANDY_CANE_PICKAXE.get(),
                ModItems.MOLTEN_PICKAXE.get(),
                ModItems.COPPER_AXE.get(),
                ModItems.TIN_AXE.get(),
                ModItems.LEAD_AXE.get(),
                ModItems.SILVER_AXE.get(),
                ModItems.TUNGSTEN_AXE.get(),
                ModItems.PLATINUM_AXE.get(),
                ModItems.MOLTEN_AXE.get(),
                ModItems.COPPER_SHOVEL.get(),
                ModItems.TIN_SHOVEL.get(),
                ModItems.LEAD_SHOVEL.get(),
                ModItems.SILVER_SHOVEL.get(),
                ModItems.TUNGSTEN_SHOVEL.get(),
                ModItems.PLATINUM_SHOVEL.get(),
                ModItems.MOLTEN_SHOVEL.get(),
                ModItems.COPPER_HOE.get(),
                ModItems.TIN_HOE.get(),
                ModItems.LEAD_HOE.get(),
                ModItems.SILVER_HOE.get(),
                ModItems.TUNGSTEN_HOE.get(),
                ModItems.PLATINUM_HOE.get(),
                ModItems.MOLTEN_HOE.get()
        );
    }

    /**
     * Special items come after the tools and before the zombie arm.
     */
    private static void addSpecialItems(CreativeModeTab.Output output) {
        // Utility items and hooks come first, then festive gear, buckets, accessories, and finally
        // the spawn eggs. The eggs therefore sit just before the zombie arm at the end of the tab.
        acceptAll(output,
                ModItems.PIGGY_BANK.get(),
                ModItems.GRAPPLING_HOOK.get(),
                ModItems.AMETHYST_HOOK.get(),
                ModItems.TOPAZ_HOOK.get(),
                ModItems.SAPPHIRE_HOOK.get(),
                ModItems.EMERALD_HOOK.get(),
                ModItems.RUBY_HOOK.get(),
                ModItems.AMBER_HOOK.get(),
                ModItems.DIAMOND_HOOK.get(),
                ModItems.CANDY_CANE_HOOK.get(),
                ModItems.FRUITCAKE_CHAKRAM.get(),
                ModItems.HAND_WARMER.get(),
                ModItems.TOOLBOX.get(),
                ModItems.REINDEER_ANTLERS.get(),
                ModItems.SNOW_HAT.get(),
                ModItems.UGLY_SWEATER.get(),
                ModItems.STAR_ANISE.get(),
                ModItems.WOODEN_BUCKET.get(),
                ModItems.WOODEN_WATER_BUCKET.get(),
                ModItems.WOODEN_HONEY_BUCKET.get(),
                ModItems.TESSERACT.get(),
                ModItems.COPPER_RING.get(),
                ModItems.SAPPHIRE_PENDANT.get(),
                ModItems.HUNTER_GLOVES.get(),
                ModItems.HELLSTONE_AMULET.get(),
                ModItems.CHRONOMETER.get(),
                ModItems.TSUNAMI_IN_A_BOTTLE.get(),
                ModItems.THE_SEA_OF_SILENCE.get(),
                ModItems.METEOR_HEAD_SPAWN_EGG.get(),
                ModItems.ARMS_DEALER_SPAWN_EGG.get(),
                ModItems.MERCHANT_SPAWN_EGG.get(),
                ModItems.PINKY_SLIME_SPAWN_EGG.get(),
                ModItems.GREEN_SLIME_SPAWN_EGG.get(),
                ModItems.BLUE_SLIME_SPAWN_EGG.get(),
                ModItems.RED_SLIME_SPAWN_EGG.get(),
                ModItems.PURPLE_SLIME_SPAWN_EGG.get(),
                ModItems.YELLOW_SLIME_SPAWN_EGG.get(),
                ModItems.BLACK_SLIME_SPAWN_EGG.get(),
                ModItems.SAND_SLIME_SPAWN_EGG.get(),
                ModItems.ICE_SLIME_SPAWN_EGG.get(),
                ModItems.JUNGLE_SLIME_SPAWN_EGG.get(),
                ModItems.LAVA_SLIME_SPAWN_EGG.get()
        );
    }

    // Junk items, listed in the materials tab.
    private static void addJunkItems(CreativeModeTab.Output output) {
        // Junk items follow the coins and come before the loose entries that addMaterialItems
        // appends at the end.
        acceptAll(output,
                ModItems.LATA.get(),
                ModItems.OLD_SHOE.get(),
                ModItems.PINK_GEL.get()
        );
    }

    // Adds each item to the tab output in the given order.
    private static void acceptAll(CreativeModeTab.Output output, ItemLike... items) {
        // The get() calls in a caller's argument list run left to right before this loop starts,
        // so one unbound holder fails the whole call before any item is added. An empty array adds
        // nothing. Each accept adds one stack of count 1 with the default visibility, so it shows
        // both in the tab and in search.
        for (ItemLike item : items) {
            output.accept(item);
        }
    }

    /**
     * Must be called with the mod's event bus during mod construction, before the registry events
     * fire. Otherwise none of the tabs is registered, and every holder above stays unbound.
     */
    public static void register(IEventBus eventBus) {
        // A NeoForge deferred register can be bound to only one event bus and throws if bound
        // again, so this method must run once.
        CREATIVE_TABS.register(eventBus);
    }
}

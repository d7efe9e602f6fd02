/*
 * Declares the mod's item registry and creates a lazily built registry entry for each of its
 * items: tools, weapons, ammunition, armor, potions, materials, spawn eggs and block items. Each
 * public field holds a DeferredItem handle whose supplier runs only when the item registry is
 * populated, so any .get() calls inside the lambdas on blocks, entities, sounds or other items run
 * then, not during class loading. Repeated property setups are bundled in private helpers at the
 * bottom. The tool helpers convert tooltip-style damage and speed figures into attribute
 * modifiers, and they can optionally attach a main-hand reach modifier. ITEMS has to be
 * initialised before any entry field, because Java runs static initialisers in textual order.
 */
package com.melnomex.celestemod.items;

import com.melnomex.celestemod.blocks.ModBlocks;
import com.melnomex.celestemod.blocks.custom.CelesteHerbBlock;
import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.entity.projectile.DynamiteProjectile;
import com.melnomex.celestemod.entity.projectile.GrenadeProjectile;
import com.melnomex.celestemod.items.custom.AmethystStaffItem;
import com.melnomex.celestemod.items.custom.AutomaticFirearmItem;
import com.melnomex.celestemod.items.custom.BloodRainBowItem;
import com.melnomex.celestemod.items.custom.BonePickaxeItem;
import com.melnomex.celestemod.items.custom.BookOfSkullsItem;
import com.melnomex.celestemod.items.custom.BoomstickItem;
import com.melnomex.celestemod.items.custom.BulletItem;
import com.melnomex.celestemod.items.custom.CandyCanePickaxeItem;
import com.melnomex.celestemod.items.custom.CandyCaneSwordItem;
import com.melnomex.celestemod.items.custom.CelesteBowItem;
import com.melnomex.celestemod.items.custom.CelesteConsumableItem;
import com.melnomex.celestemod.items.custom.ChristmasPresentItem;
import com.melnomex.celestemod.items.custom.ChronometerItem;
import com.melnomex.celestemod.items.custom.CoinItem;
import com.melnomex.celestemod.items.custom.CrateBlockItem;
import com.melnomex.celestemod.items.custom.CrystalHeartItem;
import com.melnomex.celestemod.items.custom.DemonScytheItem;
import com.melnomex.celestemod.items.custom.DogWhistleItem;
import com.melnomex.celestemod.items.custom.DynamiteItem;
import com.melnomex.celestemod.items.custom.EnchantedSwordItem;
import com.melnomex.celestemod.items.custom.FallingStarItem;
import com.melnomex.celestemod.items.custom.FlareAmmoItem;
import com.melnomex.celestemod.items.custom.FlareGunItem;
import com.melnomex.celestemod.items.custom.FruitcakeChakramItem;
import com.melnomex.celestemod.items.custom.GemStaffItem;
import com.melnomex.celestemod.items.custom.GrapplingHookItem;
import com.melnomex.celestemod.items.custom.GrenadeItem;
import com.melnomex.celestemod.items.custom.HandWarmerItem;
import com.melnomex.celestemod.items.custom.HealingMushroomItem;
import com.melnomex.celestemod.items.custom.HeartItem;
import com.melnomex.celestemod.items.custom.HerbBagItem;
import com.melnomex.celestemod.items.custom.HerbSeedItem;
import com.melnomex.celestemod.items.custom.HolidayFoodItem;
import com.melnomex.celestemod.items.custom.HollyItem;
import com.melnomex.celestemod.items.custom.IceBladeItem;
import com.melnomex.celestemod.items.custom.IllegalGunPartsItem;
import com.melnomex.celestemod.items.custom.JesterArrowItem;
import com.melnomex.celestemod.items.custom.KatanaItem;
import com.melnomex.celestemod.items.custom.LeadArmorItem;
import com.melnomex.celestemod.items.custom.LightsBaneItem;
import com.melnomex.celestemod.items.custom.MagicArmorItem;
import com.melnomex.celestemod.items.custom.MagicToothbrushItem;
import com.melnomex.celestemod.items.custom.ManaCrystalItem;
import com.melnomex.celestemod.items.custom.MiningArmorItem;
import com.melnomex.celestemod.items.custom.PhaseBladeItem;
import com.melnomex.celestemod.items.custom.PiggyBankItem;
import com.melnomex.celestemod.items.custom.QuadBarrelShotgunItem;
import com.melnomex.celestemod.items.custom.RaincoatChestplateItem;
import com.melnomex.celestemod.items.custom.RedRyderItem;
import com.melnomex.celestemod.items.custom.ReindeerAntlersItem;
import com.melnomex.celestemod.items.custom.RevolverItem;
import com.melnomex.celestemod.items.custom.SkeletonTreasureBagItem;
import com.melnomex.celestemod.items.custom.SnowGlobeItem;
import com.melnomex.celestemod.items.custom.SnowHatItem;
import com.melnomex.celestemod.items.custom.StarAniseItem;
import com.melnomex.celestemod.items.custom.StarfuryItem;
import com.melnomex.celestemod.items.custom.StarredStaffItem;
import com.melnomex.celestemod.items.custom.TesseractItem;
import com.melnomex.celestemod.items.custom.ThunderZapperItem;
import com.melnomex.celestemod.items.custom.ToolboxItem;
import com.melnomex.celestemod.items.custom.TsunamiInABottleItem;
import com.melnomex.celestemod.items.custom.UglySweaterItem;
import com.melnomex.celestemod.items.custom.UmbrellaItem;
import com.melnomex.celestemod.items.custom.UniquePaintingItem;
import com.melnomex.celestemod.items.custom.WaterBoltItem;
import com.melnomex.celestemod.items.custom.WoodenBucketItem;
import com.melnomex.celestemod.items.custom.ZombieArmItem;
import com.melnomex.celestemod.mechanics.armor.MagicArmorProfile;
import com.melnomex.celestemod.mechanics.grappling.HookVariant;
import com.melnomex.celestemod.mechanics.ranged.BowStats;
import com.melnomex.celestemod.mechanics.ranged.BowStatsRegistry;
import com.melnomex.celestemod.network.tags.AxeTiers;
import com.melnomex.celestemod.network.tags.PickaxeTiers;
import com.melnomex.celestemod.sounds.ModSounds;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds no instance state; every member is static and exists only to give other code handles to
 * the registered items.
 */
public class ModItems {
    /**
     * Every entry below is added to this register, so it must stay the first static field;
     * declared later, it would still be null when the first register call ran. NeoForge creates
     * the items only once the register is attached to the mod event bus. It throws on a duplicate
     * name, so each id in this class must be unique.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("celestemod");

    /**
     * The empty wooden bucket is the base of the three bucket kinds; the Kind enum decides the
     * behaviour and stacksTo(1) limits each stack to one bucket.
     */
    public static final DeferredItem<Item> WOODEN_BUCKET = ITEMS.register("wooden_bucket",
            () -> new WoodenBucketItem(WoodenBucketItem.Kind.EMPTY, new Item.Properties().stacksTo(1)));
    /**
     * The craft remainder is read through WOODEN_BUCKET.get() inside the supplier, so it resolves
     * only at registration time, after the empty bucket above has been created. Calling get()
     * outside the lambda would fail during class loading. When this bucket is used in a crafting
     * recipe, an empty wooden bucket is left in the grid.
     */
    public static final DeferredItem<Item> WOODEN_WATER_BUCKET = ITEMS.register("wooden_water_bucket",
            () -> new WoodenBucketItem(WoodenBucketItem.Kind.WATER, new Item.Properties().stacksTo(1).craftRemainder(WOODEN_BUCKET.get())));
    public static final DeferredItem<Item> WOODEN_HONEY_BUCKET = ITEMS.register("wooden_honey_bucket",
            () -> new WoodenBucketItem(WoodenBucketItem.Kind.HONEY, new Item.Properties().stacksTo(1)));
    /**
     * HOOK uses the local registerSimpleItem helper, so it is a plain Item with default properties
     * and no behaviour of its own.
     */
    public static final DeferredItem<Item> HOOK = registerSimpleItem("hook");
    /**
     * Each hook variant supplies its own registry id through itemId(), so these fields pass no
     * name. Two variants returning the same id would make registration throw.
     */
    public static final DeferredItem<GrapplingHookItem> GRAPPLING_HOOK = registerGrapplingHook(HookVariant.GRAPPLING);
    public static final DeferredItem<GrapplingHookItem> AMETHYST_HOOK = registerGrapplingHook(HookVariant.AMETHYST);
    public static final DeferredItem<GrapplingHookItem> TOPAZ_HOOK = registerGrapplingHook(HookVariant.TOPAZ);
    public static final DeferredItem<GrapplingHookItem> SAPPHIRE_HOOK = registerGrapplingHook(HookVariant.SAPPHIRE);
    public static final DeferredItem<GrapplingHookItem> EMERALD_HOOK = registerGrapplingHook(HookVariant.EMERALD);
    public static final DeferredItem<GrapplingHookItem> RUBY_HOOK = registerGrapplingHook(HookVariant.RUBY);
    public static final DeferredItem<GrapplingHookItem> AMBER_HOOK = registerGrapplingHook(HookVariant.AMBER);
    public static final DeferredItem<GrapplingHookItem> DIAMOND_HOOK = registerGrapplingHook(HookVariant.DIAMOND);

    /**
     * Each pickaxe is given the damage and attack speed its tooltip should show; registerPickaxe
     * subtracts the player's base values and the tier bonus. The four-argument overload applies no
     * reach change.
     */
    public static final DeferredItem<Item> CACTUS_PICKAXE = registerPickaxe("cactus_pickaxe", PickaxeTiers.CACTUS, 3.0F, 1.6F);
    /**
     * The trailing -1.0D is a reach modifier. While held in the main hand, the copper pickaxe
     * lowers both block and entity interaction range by one block, for example from 4.5 to 3.5 for
     * blocks.
     */
    public static final DeferredItem<Item> COPPER_PICKAXE = registerPickaxe("copper_pickaxe", PickaxeTiers.COPPER, 3.5F, 1.6F, -1.0D);
    public static final DeferredItem<Item> TIN_PICKAXE = registerPickaxe("tin_pickaxe", PickaxeTiers.TIN, 3.5F, 1.6F);
    public static final DeferredItem<Item> LEAD_PICKAXE = registerPickaxe("lead_pickaxe", PickaxeTiers.LEAD, 5.0F, 1.6F);
    public static final DeferredItem<Item> SILVER_PICKAXE = registerPickaxe("silver_pickaxe", PickaxeTiers.SILVER, 5.0F, 1.6F);
    public static final DeferredItem<Item> TUNGSTEN_PICKAXE = registerPickaxe("tungsten_pickaxe", PickaxeTiers.TUNGSTEN, 5.5F, 1.6F);
    /**
     * The bone pickaxe skips registerPickaxe and builds its attributes through its own class's
     * createAttributes, so the damage and speed subtraction used by the helper does not apply to
     * it.
     */
    public static final DeferredItem<Item> BONE_PICKAXE = ITEMS.register("bone_pickaxe",
            () -> new BonePickaxeItem(PickaxeTiers.BONE, new Item.Properties()
                    .stacksTo(1)
                    .rarity(Rarity.UNCOMMON)
                    .attributes(BonePickaxeItem.createAttributes(PickaxeTiers.BONE))));
    public static final DeferredItem<Item> PLATINUM_PICKAXE = registerPickaxe("platinum_pickaxe", PickaxeTiers.PLATINUM, 6.0F, 1.6F);
    /**
     * The candy cane pickaxe reuses the PLATINUM tier for both mining level and attributes, and it
     * sets no stack size or rarity here, so the Item.Properties defaults apply.
     */
    public static final DeferredItem<Item> CANDY_CANE_PICKAXE = ITEMS.register("candy_cane_pickaxe",
            () -> new CandyCanePickaxeItem(PickaxeTiers.PLATINUM, new Item.Properties()
                    .attributes(CandyCanePickaxeItem.createAttributes(PickaxeTiers.PLATINUM))));
    public static final DeferredItem<Item> MOLTEN_PICKAXE = registerPickaxe("molten_pickaxe", PickaxeTiers.MOLTEN, 10.0F, 1.8F);
    /**
     * Axes take AxeTiers rather than PickaxeTiers but follow the same arithmetic. The copper axe
     * shows 8.0 damage and 0.8 speed, so the speed modifier is 0.8 - 4.0 = -3.2, and the extra
     * -1.0D shortens reach.
     */
    public static final DeferredItem<Item> COPPER_AXE = registerAxe("copper_axe", AxeTiers.COPPER, 8.0F, 0.8F, -1.0D);
    public static final DeferredItem<Item> TIN_AXE = registerAxe("tin_axe", AxeTiers.TIN, 8.5F, 0.8F);
    public static final DeferredItem<Item> LEAD_AXE = registerAxe("lead_axe", AxeTiers.LEAD, 9.0F, 0.9F);
    public static final DeferredItem<Item> SILVER_AXE = registerAxe("silver_axe", AxeTiers.SILVER, 9.0F, 0.9F);
    public static final DeferredItem<Item> TUNGSTEN_AXE = registerAxe("tungsten_axe", AxeTiers.TUNGSTEN, 9.5F, 1.0F);
    public static final DeferredItem<Item> PLATINUM_AXE = registerAxe("platinum_axe", AxeTiers.PLATINUM, 9.5F, 1.0F);
    public static final DeferredItem<Item> MOLTEN_AXE = registerAxe("molten_axe", AxeTiers.MOLTEN, 10.0F, 1.2F);
    /**
     * Swords reuse the PickaxeTiers values and pass the same displayed-figure offsets as the
     * pickaxe helper. Only copper, once again, carries the -1.0 reach penalty.
     */
    public static final DeferredItem<Item> COPPER_SWORD = registerSword("copper_sword", PickaxeTiers.COPPER, 5.0F, 1.6F, -1.0D);
    public static final DeferredItem<Item> TIN_SWORD = registerSword("tin_sword", PickaxeTiers.TIN, 5.0F, 1.6F);
    public static final DeferredItem<Item> LEAD_SWORD = registerSword("lead_sword", PickaxeTiers.LEAD, 7.0F, 1.6F);
    public static final DeferredItem<Item> SILVER_SWORD = registerSword("silver_sword", PickaxeTiers.SILVER, 8.0F, 1.6F);
    public static final DeferredItem<Item> TUNGSTEN_SWORD = registerSword("tungsten_sword", PickaxeTiers.TUNGSTEN, 8.0F, 1.6F);
    public static final DeferredItem<Item> PLATINUM_SWORD = registerSword("platinum_sword", PickaxeTiers.PLATINUM, 9.0F, 1.6F);
    /**
     * The molten sword's displayed damage of 25.0 becomes a damage modifier of 25.0 - 1.0 = 24.0
     * once the player's base damage is removed.
     */
    public static final DeferredItem<Item> MOLTEN_SWORD = registerSword("molten_sword", PickaxeTiers.MOLTEN, 25.0F, 1.6F);
    /**
     * These melee items use their own classes instead of registerSword; any damage or speed they
     * have is not set by attribute properties here, only stack size and rarity.
     */
    public static final DeferredItem<Item> CANDY_CANE_SWORD = ITEMS.register("candy_cane_sword",
            () -> new CandyCaneSwordItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    public static final DeferredItem<Item> KATANA = ITEMS.register("katana",
            () -> new KatanaItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    public static final DeferredItem<LightsBaneItem> LIGHTS_BANE = ITEMS.register("lights_bane",
            () -> new LightsBaneItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    public static final DeferredItem<Item> ICE_BLADE = ITEMS.register("ice_blade",
            () -> new IceBladeItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    public static final DeferredItem<StarfuryItem> STARFURY = ITEMS.register("starfury",
            () -> new StarfuryItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));
    public static final DeferredItem<EnchantedSwordItem> ENCHANTED_SWORD = ITEMS.register("enchanted_sword",
            () -> new EnchantedSwordItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));
    /**
     * All nine phase blades share one class and differ only by the BladeColor passed through
     * registerPhaseBlade, which fixes them as uncommon and unstackable.
     */
    public static final DeferredItem<PhaseBladeItem> BLUE_PHASE_BLADE = registerPhaseBlade("blue_phase_blade", PhaseBladeItem.BladeColor.BLUE);
    public static final DeferredItem<PhaseBladeItem> RED_PHASE_BLADE = registerPhaseBlade("red_phase_blade", PhaseBladeItem.BladeColor.RED);
    public static final DeferredItem<PhaseBladeItem> GREEN_PHASE_BLADE = registerPhaseBlade("green_phase_blade", PhaseBladeItem.BladeColor.GREEN);
    public static final DeferredItem<PhaseBladeItem> PURPLE_PHASE_BLADE = registerPhaseBlade("purple_phase_blade", PhaseBladeItem.BladeColor.PURPLE);
    public static final DeferredItem<PhaseBladeItem> WHITE_PHASE_BLADE = registerPhaseBlade("white_phase_blade", PhaseBladeItem.BladeColor.WHITE);
    public static final DeferredItem<PhaseBladeItem> YELLOW_PHASE_BLADE = registerPhaseBlade("yellow_phase_blade", PhaseBladeItem.BladeColor.YELLOW);
    public static final DeferredItem<PhaseBladeItem> ORANGE_PHASE_BLADE = registerPhaseBlade("orange_phase_blade", PhaseBladeItem.BladeColor.ORANGE);
    public static final DeferredItem<PhaseBladeItem> PINK_PHASE_BLADE = registerPhaseBlade("pink_phase_blade", PhaseBladeItem.BladeColor.PINK);
    public static final DeferredItem<PhaseBladeItem> RAINBOW_PHASE_BLADE = registerPhaseBlade("rainbow_phase_blade", PhaseBladeItem.BladeColor.RAINBOW);
    /**
     * Shovels use the same displayed-figure conversion as pickaxes. A displayed speed of 1.0
     * becomes a modifier of -3.0 on the player's base attack speed of 4.0.
     */
    public static final DeferredItem<Item> COPPER_SHOVEL = registerShovel("copper_shovel", PickaxeTiers.COPPER, 3.5F, 1.0F, -1.0D);
    public static final DeferredItem<Item> TIN_SHOVEL = registerShovel("tin_shovel", PickaxeTiers.TIN, 3.5F, 1.0F);
    public static final DeferredItem<Item> LEAD_SHOVEL = registerShovel("lead_shovel", PickaxeTiers.LEAD, 4.5F, 1.0F);
    public static final DeferredItem<Item> SILVER_SHOVEL = registerShovel("silver_shovel", PickaxeTiers.SILVER, 4.5F, 1.0F);
    public static final DeferredItem<Item> TUNGSTEN_SHOVEL = registerShovel("tungsten_shovel", PickaxeTiers.TUNGSTEN, 5.5F, 1.0F);
    public static final DeferredItem<Item> PLATINUM_SHOVEL = registerShovel("platinum_shovel", PickaxeTiers.PLATINUM, 6.0F, 1.0F);
    public static final DeferredItem<Item> MOLTEN_SHOVEL = registerShovel("molten_shovel", PickaxeTiers.MOLTEN, 8.0F, 1.0F);
    /**
     * For hoes, the displayed damage of 1.0 on the lower tiers becomes a damage modifier of 1.0 -
     * 1.0 = 0.0 before the tier bonus is cancelled out. The tungsten hoe's 3.0 speed becomes -1.0.
     */
    public static final DeferredItem<Item> COPPER_HOE = registerHoe("copper_hoe", PickaxeTiers.COPPER, 1.0F, 2.0F, -1.0D);
    public static final DeferredItem<Item> TIN_HOE = registerHoe("tin_hoe", PickaxeTiers.TIN, 1.0F, 2.0F);
    public static final DeferredItem<Item> LEAD_HOE = registerHoe("lead_hoe", PickaxeTiers.LEAD, 1.0F, 2.5F);
    public static final DeferredItem<Item> SILVER_HOE = registerHoe("silver_hoe", PickaxeTiers.SILVER, 1.0F, 2.5F);
    public static final DeferredItem<Item> TUNGSTEN_HOE = registerHoe("tungsten_hoe", PickaxeTiers.TUNGSTEN, 1.5F, 3.0F);
    public static final DeferredItem<Item> PLATINUM_HOE = registerHoe("platinum_hoe", PickaxeTiers.PLATINUM, 2.0F, 3.0F);
    public static final DeferredItem<Item> MOLTEN_HOE = registerHoe("molten_hoe", PickaxeTiers.MOLTEN, 4.0F, 3.5F);

    /**
     * Bow stats live in BowStatsRegistry, and registerBow only wraps them in a CelesteBowItem with
     * 384 durability. To change a bow's power, edit the stats entry rather than this call.
     */
    public static final DeferredItem<Item> DARK_OAK_WOODEN_BOW = registerBow("dark_oak_wooden_bow", BowStatsRegistry.DARK_OAK_WOODEN_BOW);
    public static final DeferredItem<Item> COPPER_BOW = registerBow("copper_bow", BowStatsRegistry.COPPER_BOW);
    public static final DeferredItem<Item> TIN_BOW = registerBow("tin_bow", BowStatsRegistry.TIN_BOW);
    public static final DeferredItem<Item> IRON_BOW = registerBow("iron_bow", BowStatsRegistry.IRON_BOW);
    public static final DeferredItem<Item> LEAD_BOW = registerBow("lead_bow", BowStatsRegistry.LEAD_BOW);
    public static final DeferredItem<Item> SILVER_BOW = registerBow("silver_bow", BowStatsRegistry.SILVER_BOW);
    public static final DeferredItem<Item> TUNGSTEN_BOW = registerBow("tungsten_bow", BowStatsRegistry.TUNGSTEN_BOW);
    public static final DeferredItem<Item> GOLD_BOW = registerBow("gold_bow", BowStatsRegistry.GOLD_BOW);
    public static final DeferredItem<Item> PLATINUM_BOW = registerBow("platinum_bow", BowStatsRegistry.PLATINUM_BOW);
    public static final DeferredItem<Item> MOLTEN_FURY = registerBow("molten_fury", BowStatsRegistry.MOLTEN_FURY);
    /**
     * The Blood Rain Bow has its own subclass but is given the same 384 durability as registerBow,
     * and it is also marked rare. Setting durability also limits the stack to one item.
     */
    public static final DeferredItem<Item> BLOOD_RAIN_BOW = ITEMS.register("blood_rain_bow",
            () -> new BloodRainBowItem(
                    BowStatsRegistry.BLOOD_RAIN_BOW,
                    new Item.Properties().durability(384).rarity(Rarity.RARE)));

    /**
     * The five arrows go through registerArrow, which builds the vanilla ArrowItem, so in this
     * class they differ only by registry id.
     */
    public static final DeferredItem<Item> FLAMING_ARROW = registerArrow("flaming_arrow");
    public static final DeferredItem<Item> FROSTBURN_ARROW = registerArrow("frostburn_arrow");
    public static final DeferredItem<Item> POISON_ARROW = registerArrow("poison_arrow");
    public static final DeferredItem<Item> METEOR_ARROW = registerArrow("meteor_arrow");
    public static final DeferredItem<Item> HELLFIRE_ARROW = registerArrow("hellfire_arrow");
    /**
     * The Jester arrow has its own class, and its four stat values are bundled in an ArrowStats
     * record at registration. It stacks to 64 explicitly.
     */
    public static final DeferredItem<Item> JESTER_ARROW = ITEMS.register("jester_arrow",
            () -> new JesterArrowItem(
                    new JesterArrowItem.ArrowStats(10.0D, 1.2D, 0.5D, 1.0D),
                    new Item.Properties().stacksTo(64)));

    /**
     * The Red Ryder is the only gun here that passes a sound. It does so as a method reference to
     * ModSounds.RED_RYDER::get, so the sound event is looked up only when the reference is called
     * and not while this class loads.
     */
    public static final DeferredItem<Item> RED_RYDER = ITEMS.register("red_ryder",
            () -> new RedRyderItem(
                    new RedRyderItem.GunStats(4.0D, 3.75D, 0.04D, 38, 8.0D),
                    List.of("tooltip.celestemod.red_ryder.line1"),
                    ModSounds.RED_RYDER::get, new Item.Properties().stacksTo(1)));
    /**
     * The flintlock, handgun and Phoenix Blaster reuse the RedRyderItem class with their own
     * GunStats and no tooltip lines; the empty List.of() selects the overload that takes no sound.
     */
    public static final DeferredItem<Item> FLINTLOCK_PISTOL = ITEMS.register("flintlock_pistol",
            () -> new RedRyderItem(
                    new RedRyderItem.GunStats(2.6D, 1.0D, 0.10D, 16, 6.0D),
                    List.of(),
                    new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> HANDGUN = ITEMS.register("handgun",
            () -> new RedRyderItem(
                    new RedRyderItem.GunStats(4.8D, 3.0D, 0.04D, 18, 10.0D),
                    List.of(),
                    new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> PHOENIX_BLASTER = ITEMS.register("phoenix_blaster",
            () -> new RedRyderItem(
                    new RedRyderItem.GunStats(6.0D, 2.0D, 0.04D, 14, 13.0D),
                    List.of(),
                    new Item.Properties().stacksTo(1)));
    /**
     * The musket passes a single tooltip key string instead of a List, which selects a different
     * RedRyderItem constructor overload from the Red Ryder's.
     */
    public static final DeferredItem<Item> MUSKET = ITEMS.register("musket",
            () -> new RedRyderItem(
                    new RedRyderItem.GunStats(6.2D, 5.25D, 0.12D, 32, 9.0D),
                    "tooltip.celestemod.musket.line1",
                    new Item.Properties().stacksTo(1)));
    /**
     * RevolverItem takes the same GunStats record as RedRyderItem, so its five figures use the
     * same layout as the other guns.
     */
    public static final DeferredItem<Item> REVOLVER = ITEMS.register("revolver",
            () -> new RevolverItem(
                    new RedRyderItem.GunStats(4.0D, 4.5D, 0.04D, 22, 16.0D),
                    "tooltip.celestemod.revolver.line1",
                    new Item.Properties().stacksTo(1)));
    /**
     * The minishark takes an extra double of 1.0 / 3.0 ahead of the properties, which its
     * AutomaticFirearmItem constructor receives as an additional parameter that the other guns do
     * not have.
     */
    public static final DeferredItem<Item> MINISHARK = ITEMS.register("minishark",
            () -> new AutomaticFirearmItem(
                    new RedRyderItem.GunStats(1.2D, 0.0D, 0.04D, 6, 7.0D),
                    List.of("tooltip.celestemod.minishark.line2"),
                    1.0D / 3.0D,
                    new Item.Properties().stacksTo(1)));
    /**
     * The boomstick and quad-barrel shotgun each have their own class but take a GunStats record
     * and a single tooltip key in the same order as the musket.
     */
    public static final DeferredItem<Item> BOOMSTICK = ITEMS.register("boomstick",
            () -> new BoomstickItem(
                    new RedRyderItem.GunStats(2.8D, 5.75D, 0.04D, 40, 5.35D),
                    "tooltip.celestemod.boomstick.line1",
                    new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> QUAD_BARREL_SHOTGUN = ITEMS.register("quad_barrel_shotgun",
            () -> new QuadBarrelShotgunItem(
                    new RedRyderItem.GunStats(2.0D, 6.5D, 0.04D, 55, 7.0D),
                    "tooltip.celestemod.quad_barrel_shotgun.line1",
                    new Item.Properties().stacksTo(1)));
    /**
     * The flare gun passes no tooltip argument and is the only gun here marked uncommon.
     */
    public static final DeferredItem<Item> FLARE_GUN = ITEMS.register("flare_gun",
            () -> new FlareGunItem(
                    new RedRyderItem.GunStats(1.0D, 0.0D, 0.0D, 18, 6.0D),
                    new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    /**
     * Every bullet shares the BulletItem class, and only its four BulletStats figures differ; the
     * crystal and cursed bullets also add a tooltip key and rare rarity.
     */
    public static final DeferredItem<Item> MUSKET_BALL = ITEMS.register("musket_ball",
            () -> new BulletItem(
                    new BulletItem.BulletStats(1.4D, 2.0D, 4.0D, 2.0D),
                    new Item.Properties()));
    public static final DeferredItem<Item> SILVER_BULLET = ITEMS.register("silver_bullet",
            () -> new BulletItem(
                    new BulletItem.BulletStats(1.8D, 3.0D, 4.5D, 2.0D),
                    new Item.Properties()));
    public static final DeferredItem<Item> TUNGSTEN_BULLET = ITEMS.register("tungsten_bullet",
            () -> new BulletItem(
                    new BulletItem.BulletStats(1.8D, 4.0D, 4.5D, 2.0D),
                    new Item.Properties()));
    public static final DeferredItem<Item> METEOR_BULLET = ITEMS.register("meteor_bullet",
            () -> new BulletItem(
                    new BulletItem.BulletStats(1.6D, 1.0D, 3.0D, 2.0D),
                    new Item.Properties()));
    public static final DeferredItem<Item> CRYSTAL_BULLET = ITEMS.register("crystal_bullet",
            () -> new BulletItem(
                    new BulletItem.BulletStats(2.25D, 0.1D, 5.0D, 2.0D),
                    "tooltip.celestemod.crystal_bullet.line1",
                    new Item.Properties().rarity(Rarity.RARE)));
    public static final DeferredItem<Item> CURSED_BULLET = ITEMS.register("cursed_bullet",
            () -> new BulletItem(
                    new BulletItem.BulletStats(3.75D, 1.0D, 5.0D, 3.0D),
                    "tooltip.celestemod.cursed_bullet.line1",
                    new Item.Properties().rarity(Rarity.RARE)));
    /**
     * Both flares use the same BulletStats and differ only in the boolean passed to FlareAmmoItem,
     * which is false for the plain flare and true for the blue one.
     */
    public static final DeferredItem<Item> FLARE = ITEMS.register("flare",
            () -> new FlareAmmoItem(
                    new BulletItem.BulletStats(1.0D, 1.5D, 6.0D, 1.0D),
                    false,
                    new Item.Properties()));
    public static final DeferredItem<Item> BLUE_FLARE = ITEMS.register("blue_flare",
            () -> new FlareAmmoItem(
                    new BulletItem.BulletStats(1.0D, 1.5D, 6.0D, 1.0D),
                    true,
                    new Item.Properties()));
    /**
     * Illegal gun parts stack to 64 and have their own item class.
     */
    public static final DeferredItem<Item> ILLEGAL_GUN_PARTS = ITEMS.register("illegal_gun_parts",
            () -> new IllegalGunPartsItem(new Item.Properties().stacksTo(64)));
    /**
     * Grenades are built by registerGrenade, which passes the same stats record to both the item
     * and its attribute builder. The bouncy grenade's figures differ from the normal and sticky
     * ones, which share a record layout but not the same object.
     */
    public static final DeferredItem<Item> GRENADE = registerGrenade(
            "grenade", GrenadeProjectile.Variant.NORMAL, new GrenadeItem.GrenadeStats(12.0F, 8.0D, 0.04D, 45, 5.5D));
    public static final DeferredItem<Item> BOUNCY_GRENADE = registerGrenade(
            "bouncy_grenade", GrenadeProjectile.Variant.BOUNCY, new GrenadeItem.GrenadeStats(13.0F, 8.0D, 0.04D, 40, 6.5D));
    public static final DeferredItem<Item> STICKY_GRENADE = registerGrenade(
            "sticky_grenade", GrenadeProjectile.Variant.STICKY, new GrenadeItem.GrenadeStats(12.0F, 8.0D, 0.04D, 45, 5.5D));
    /**
     * The three dynamite items differ only by projectile variant; registerDynamite gives every one
     * of them the same fixed DynamiteStats.
     */
    public static final DeferredItem<Item> DYNAMITE = registerDynamite("dynamite", DynamiteProjectile.Variant.NORMAL);
    public static final DeferredItem<Item> BOUNCY_DYNAMITE = registerDynamite("bouncy_dynamite", DynamiteProjectile.Variant.BOUNCY);
    public static final DeferredItem<Item> STICKY_DYNAMITE = registerDynamite("sticky_dynamite", DynamiteProjectile.Variant.STICKY);

    /**
     * The zombie arm, umbrella, staves, book and scythe each take an attribute set from their own
     * class's static createAttributes, so their combat figures are edited in those classes, not
     * here.
     */
    public static final DeferredItem<Item> ZOMBIE_ARM = ITEMS.register("zombie_arm",
            () -> new ZombieArmItem(new Item.Properties()
                    .stacksTo(1)
                    .attributes(ZombieArmItem.createAttributes())));
    public static final DeferredItem<Item> UMBRELLA = ITEMS.register("umbrella",
            () -> new UmbrellaItem(new Item.Properties()
                    .stacksTo(1)
                    .attributes(UmbrellaItem.createAttributes())));
    public static final DeferredItem<Item> AMETHYST_STAFF = ITEMS.register("amethyst_staff",
            () -> new AmethystStaffItem(new Item.Properties()
                    .stacksTo(1)
                    .attributes(AmethystStaffItem.createAttributes())));
    public static final DeferredItem<Item> WATER_BOLT = ITEMS.register("water_bolt",
            () -> new WaterBoltItem(new Item.Properties()
                    .stacksTo(1)
                    .rarity(Rarity.RARE)
                    .attributes(WaterBoltItem.createAttributes())));
    public static final DeferredItem<Item> BOOK_OF_SKULLS = ITEMS.register("book_of_skulls",
            () -> new BookOfSkullsItem(new Item.Properties()
                    .stacksTo(1)
                    .rarity(Rarity.RARE)
                    .attributes(BookOfSkullsItem.createAttributes())));
    public static final DeferredItem<Item> DEMON_SCYTHE = ITEMS.register("demon_scythe",
            () -> new DemonScytheItem(new Item.Properties()
                    .stacksTo(1)
                    .rarity(Rarity.EPIC)
                    .attributes(DemonScytheItem.createAttributes())));
    /**
     * The treasure bag is unstackable and has its own class, with no rarity set.
     */
    public static final DeferredItem<Item> SKELETON_TREASURE_BAG = ITEMS.register("skeleton_treasure_bag",
            () -> new SkeletonTreasureBagItem(new Item.Properties().stacksTo(1)));
    /**
     * Each gem staff passes its name and stats to registerGemStaff, which uses both for the item
     * and for its attribute modifiers. Changing a StaffStats figure therefore updates both in
     * step.
     */
    public static final DeferredItem<Item> TOPAZ_STAFF = registerGemStaff("topaz_staff", new GemStaffItem.StaffStats(4.5F, 1.0D, 5, 0.04D, 1.0D, 6.0D, 0xFFE45C, 0xFF8C1A));
    public static final DeferredItem<Item> SAPPHIRE_STAFF = registerGemStaff("sapphire_staff", new GemStaffItem.StaffStats(5.5F, 1.25D, 6, 0.04D, 1.0D, 7.5D, 0x174CFF, 0x65D8FF));
    public static final DeferredItem<Item> EMERALD_STAFF = registerGemStaff("emerald_staff", new GemStaffItem.StaffStats(6.5F, 1.6D, 6, 0.04D, 1.3D, 8.0D, 0x21E45E, 0x35FFD6));
    public static final DeferredItem<Item> RUBY_STAFF = registerGemStaff("ruby_staff", new GemStaffItem.StaffStats(7.5F, 1.6D, 7, 0.04D, 1.4D, 9.0D, 0xFF2238, 0xC05CFF));
    public static final DeferredItem<Item> DIAMOND_STAFF = registerGemStaff("diamond_staff", new GemStaffItem.StaffStats(8.5F, 1.9D, 8, 0.04D, 1.6D, 9.5D, 0xFFFFFF, 0x7ADFFF));
    public static final DeferredItem<Item> AMBER_STAFF = registerGemStaff("amber_staff", new GemStaffItem.StaffStats(8.5F, 1.9D, 7, 0.04D, 0.8D, 9.0D, 0xFFF8E8, 0xFFB52E));
    public static final DeferredItem<Item> THUNDER_ZAPPER = ITEMS.register("thunder_zapper",
            () -> new ThunderZapperItem(new Item.Properties()
                    .stacksTo(1)
                    .attributes(ThunderZapperItem.createAttributes())));
    /**
     * The toothbrush, tesseract and starred staff are fire resistant, so as dropped entities they
     * survive fire and lava.
     */
    public static final DeferredItem<Item> MAGIC_TOOTHBRUSH = ITEMS.register("magic_toothbrush",
            () -> new MagicToothbrushItem(new Item.Properties().stacksTo(1).fireResistant()));
    public static final DeferredItem<Item> TESSERACT = ITEMS.register("tesseract",
            () -> new TesseractItem(new Item.Properties().stacksTo(1).fireResistant()));
    public static final DeferredItem<Item> STARRED_STAFF = ITEMS.register("starred_staff",
            () -> new StarredStaffItem(new Item.Properties().stacksTo(1).fireResistant()));
    public static final DeferredItem<Item> FALLING_STAR = ITEMS.register("falling_star",
            () -> new FallingStarItem(new Item.Properties().stacksTo(64)));
    public static final DeferredItem<Item> MANA_CRYSTAL = ITEMS.register("mana_crystal",
            () -> new ManaCrystalItem(new Item.Properties().stacksTo(64).rarity(Rarity.RARE)));
    public static final DeferredItem<Item> ICE_CREAM = ITEMS.register("ice_cream",
            () -> new Item(new Item.Properties().stacksTo(64).rarity(Rarity.RARE)));
    /**
     * These three call the register's own registerSimpleItem, which takes explicit properties;
     * that differs from the local one-argument helper of the same name.
     */
    public static final DeferredItem<Item> SILK = ITEMS.registerSimpleItem("silk", new Item.Properties().stacksTo(64));
    public static final DeferredItem<Item> CRYSTAL_SHARD = ITEMS.registerSimpleItem("crystal_shard", new Item.Properties());
    public static final DeferredItem<Item> CURSED_FLAME = ITEMS.registerSimpleItem("cursed_flame", new Item.Properties());

    /**
     * The three present colours share ChristmasPresentItem and are told apart only by registry id.
     */
    public static final DeferredItem<Item> CHRISTMAS_PRESENT = ITEMS.register("christmas_present",
            () -> new ChristmasPresentItem(new Item.Properties().stacksTo(64)));
    public static final DeferredItem<Item> GREEN_CHRISTMAS_PRESENT = ITEMS.register("green_christmas_present",
            () -> new ChristmasPresentItem(new Item.Properties().stacksTo(64)));
    public static final DeferredItem<Item> YELLOW_CHRISTMAS_PRESENT = ITEMS.register("yellow_christmas_present",
            () -> new ChristmasPresentItem(new Item.Properties().stacksTo(64)));
    public static final DeferredItem<SnowGlobeItem> SNOW_GLOBE = ITEMS.register("snow_globe",
            () -> new SnowGlobeItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));
    public static final DeferredItem<DogWhistleItem> DOG_WHISTLE = ITEMS.register("dog_whistle",
            () -> new DogWhistleItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));
    /**
     * The candy cane hook is registered directly instead of through registerGrapplingHook so that
     * it can be epic rather than uncommon; its id is written here rather than taken from the
     * variant.
     */
    public static final DeferredItem<GrapplingHookItem> CANDY_CANE_HOOK = ITEMS.register("candy_cane_hook",
            () -> new GrapplingHookItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC), HookVariant.CANDY_CANE));
    public static final DeferredItem<FruitcakeChakramItem> FRUITCAKE_CHAKRAM = ITEMS.register("fruitcake_chakram",
            () -> new FruitcakeChakramItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    public static final DeferredItem<HandWarmerItem> HAND_WARMER = ITEMS.register("hand_warmer",
            () -> new HandWarmerItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));
    public static final DeferredItem<ToolboxItem> TOOLBOX = ITEMS.register("toolbox",
            () -> new ToolboxItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));
    public static final DeferredItem<ReindeerAntlersItem> REINDEER_ANTLERS = ITEMS.register("reindeer_antlers",
            () -> new ReindeerAntlersItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<HollyItem> HOLLY = ITEMS.register("holly",
            () -> new HollyItem(new Item.Properties()));
    public static final DeferredItem<SnowHatItem> SNOW_HAT = ITEMS.register("snow_hat",
            () -> new SnowHatItem(new Item.Properties()));
    public static final DeferredItem<UglySweaterItem> UGLY_SWEATER = ITEMS.register("ugly_sweater",
            () -> new UglySweaterItem(new Item.Properties()));
    /**
     * Each holiday food passes its own id string into HolidayFoodItem as well as using it as the
     * registry name, so the two strings must be changed together.
     */
    public static final DeferredItem<HolidayFoodItem> CHRISTMAS_PUDDING = ITEMS.register("christmas_pudding",
            () -> new HolidayFoodItem(new Item.Properties().rarity(Rarity.RARE), "christmas_pudding"));
    public static final DeferredItem<HolidayFoodItem> SUGAR_COOKIE = ITEMS.register("sugar_cookie",
            () -> new HolidayFoodItem(new Item.Properties().rarity(Rarity.RARE), "sugar_cookie"));
    public static final DeferredItem<HolidayFoodItem> GINGERBREAD_COOKIE = ITEMS.register("gingerbread_cookie",
            () -> new HolidayFoodItem(new Item.Properties().rarity(Rarity.RARE), "gingerbread_cookie"));
    /**
     * Eggnog uses the healing factory of CelesteConsumableItem with default properties and a stack
     * of 64, rather than the potion tint helper.
     */
    public static final DeferredItem<CelesteConsumableItem> EGGNOG = ITEMS.register("eggnog",
            () -> CelesteConsumableItem.healing(new Item.Properties().stacksTo(64), 0, 8.0F, 800));
    public static final DeferredItem<StarAniseItem> STAR_ANISE = ITEMS.register("star_anise",
            () -> new StarAniseItem(new Item.Properties()));
    /**
     * registerBlockItem takes the block supplier and resolves it only inside the item's supplier,
     * once blocks are registered. NeoForge registers blocks before items.
     */
    public static final DeferredItem<BlockItem> CANDY_CANE_BLOCK = registerBlockItem("candy_cane_block", ModBlocks.CANDY_CANE_BLOCK);
    public static final DeferredItem<BlockItem> GREEN_CANDY_CANE_BLOCK = registerBlockItem("green_candy_cane_block", ModBlocks.GREEN_CANDY_CANE_BLOCK);
    public static final DeferredItem<BlockItem> BOTTLED_WATER_STATION = registerBlockItem("bottled_water_station", ModBlocks.BOTTLED_WATER_STATION);
    /**
     * The herb bag, piggy bank and coins each have their own class; the bag stacks to 64 and the
     * piggy bank to one.
     */
    public static final DeferredItem<Item> HERB_BAG = ITEMS.register("herb_bag",
            () -> new HerbBagItem(new Item.Properties().stacksTo(64)));
    public static final DeferredItem<Item> PIGGY_BANK = ITEMS.register("piggy_bank",
            () -> new PiggyBankItem(new Item.Properties().stacksTo(1)));
    /**
     * All four coins share CoinItem. The copper, silver and gold coins pass 100 and the platinum
     * coin passes 999 as the integer constructor argument.
     */
    public static final DeferredItem<Item> COPPER_COIN = ITEMS.register("copper_coin",
            () -> new CoinItem(new Item.Properties(), 100));
    public static final DeferredItem<Item> SILVER_COIN = ITEMS.register("silver_coin",
            () -> new CoinItem(new Item.Properties(), 100));
    public static final DeferredItem<Item> GOLD_COIN = ITEMS.register("gold_coin",
            () -> new CoinItem(new Item.Properties(), 100));
    public static final DeferredItem<Item> PLATINUM_COIN = ITEMS.register("platinum_coin",
            () -> new CoinItem(new Item.Properties(), 999));
    public static final DeferredItem<Item> THE_SEA_OF_SILENCE = ITEMS.register("the_sea_of_silence",
            () -> new UniquePaintingItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));
    /**
     * DeferredSpawnEggItem accepts the entity type supplier instead of the resolved type, so the
     * egg can be created before the entity registry has been read. The two hex values are the
     * egg's primary and secondary colours.
     */
    public static final DeferredItem<Item> METEOR_HEAD_SPAWN_EGG = ITEMS.register("meteor_head_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.METEOR_HEAD, 0x534C58, 0xFF7138, new Item.Properties()));
    public static final DeferredItem<Item> ARMS_DEALER_SPAWN_EGG = ITEMS.register("arms_dealer_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.ARMS_DEALER, 0x6E2A20, 0xC39143, new Item.Properties()));
    public static final DeferredItem<Item> MERCHANT_SPAWN_EGG = ITEMS.register("merchant_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.MERCHANT, 0x79533A, 0xE9BC62, new Item.Properties()));
    public static final DeferredItem<Item> PINKY_SLIME_SPAWN_EGG = ITEMS.register("pinky_slime_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.PINKY_SLIME, 0xF26BAA, 0x35102B, new Item.Properties()));
    public static final DeferredItem<Item> GREEN_SLIME_SPAWN_EGG = ITEMS.register("green_slime_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.GREEN_SLIME, 0x6BCB4F, 0x2D702A, new Item.Properties()));
    public static final DeferredItem<Item> BLUE_SLIME_SPAWN_EGG = ITEMS.register("blue_slime_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.BLUE_SLIME, 0x5A9BFF, 0x234A9B, new Item.Properties()));
    public static final DeferredItem<Item> RED_SLIME_SPAWN_EGG = ITEMS.register("red_slime_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.RED_SLIME, 0xF05A5A, 0x8C1F1F, new Item.Properties()));
    public static final DeferredItem<Item> PURPLE_SLIME_SPAWN_EGG = ITEMS.register("purple_slime_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.PURPLE_SLIME, 0xB46BFF, 0x54227D, new Item.Properties()));
    public static final DeferredItem<Item> YELLOW_SLIME_SPAWN_EGG = ITEMS.register("yellow_slime_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.YELLOW_SLIME, 0xF4D34E, 0x9A7412, new Item.Properties()));
    public static final DeferredItem<Item> BLACK_SLIME_SPAWN_EGG = ITEMS.register("black_slime_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.BLACK_SLIME, 0x2A2A35, 0x08080C, new Item.Properties()));
    public static final DeferredItem<Item> SAND_SLIME_SPAWN_EGG = ITEMS.register("sand_slime_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.SAND_SLIME, 0xD6B36A, 0x80602F, new Item.Properties()));
    public static final DeferredItem<Item> ICE_SLIME_SPAWN_EGG = ITEMS.register("ice_slime_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.ICE_SLIME, 0xB8F5FF, 0x4F9FC2, new Item.Properties()));
    public static final DeferredItem<Item> JUNGLE_SLIME_SPAWN_EGG = ITEMS.register("jungle_slime_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.JUNGLE_SLIME, 0x347A43, 0xA6C95A, new Item.Properties()));
    /**
     * Only the lava slime egg is fire resistant, so as a dropped item it survives lava and fire.
     */
    public static final DeferredItem<Item> LAVA_SLIME_SPAWN_EGG = ITEMS.register("lava_slime_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.LAVA_SLIME, 0xF45A12, 0xFFC247, new Item.Properties().fireResistant()));
    public static final DeferredItem<HeartItem> HEART = ITEMS.register("heart",
            () -> new HeartItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant()));
    /**
     * The crystal heart item is bound to ModBlocks.CRYSTAL_HEART, resolved inside the supplier,
     * and it stacks to 64.
     */
    public static final DeferredItem<CrystalHeartItem> CRYSTAL_HEART = ITEMS.register("crystal_heart",
            () -> new CrystalHeartItem(ModBlocks.CRYSTAL_HEART.get(), new Item.Properties().stacksTo(64).rarity(Rarity.RARE)));
    /**
     * Durability comes from the vanilla chestplate base of 16 times 5, giving 80, which is far
     * lower than the factor of 15 used by the other armor helpers.
     */
    public static final DeferredItem<Item> RAINCOAT_CHESTPLATE = ITEMS.register("raincoat_chestplate",
            () -> new RaincoatChestplateItem(new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(5))));
    /**
     * The mining armor pieces use leather material and differ in the tooltip key; the helmet gets
     * "mining_helmet" and the other three share "mining_gear".
     */
    public static final DeferredItem<Item> MINING_HELMET = registerMiningArmor("mining_helmet", ArmorItem.Type.HELMET, "mining_helmet");
    public static final DeferredItem<Item> MINING_SHIRT = registerMiningArmor("mining_shirt", ArmorItem.Type.CHESTPLATE, "mining_gear");
    public static final DeferredItem<Item> MINING_LEGGINGS = registerMiningArmor("mining_leggings", ArmorItem.Type.LEGGINGS, "mining_gear");
    public static final DeferredItem<Item> MINING_BOOTS = registerMiningArmor("mining_boots", ArmorItem.Type.BOOTS, "mining_gear");
    /**
     * Each magic armor piece takes its id from the profile's textureId and its rarity from the
     * switch in registerMagicArmor.
     */
    public static final DeferredItem<MagicArmorItem> MAGIC_HAT = registerMagicArmor(MagicArmorProfile.MAGIC_HAT);
    public static final DeferredItem<MagicArmorItem> WIZARD_HAT = registerMagicArmor(MagicArmorProfile.WIZARD_HAT);
    public static final DeferredItem<MagicArmorItem> ROBE = registerMagicArmor(MagicArmorProfile.ROBE);
    public static final DeferredItem<MagicArmorItem> AMETHYST_ROBE = registerMagicArmor(MagicArmorProfile.AMETHYST_ROBE);
    public static final DeferredItem<MagicArmorItem> TOPAZ_ROBE = registerMagicArmor(MagicArmorProfile.TOPAZ_ROBE);
    public static final DeferredItem<MagicArmorItem> SAPPHIRE_ROBE = registerMagicArmor(MagicArmorProfile.SAPPHIRE_ROBE);
    public static final DeferredItem<MagicArmorItem> EMERALD_ROBE = registerMagicArmor(MagicArmorProfile.EMERALD_ROBE);
    public static final DeferredItem<MagicArmorItem> RUBY_ROBE = registerMagicArmor(MagicArmorProfile.RUBY_ROBE);
    public static final DeferredItem<MagicArmorItem> AMBER_ROBE = registerMagicArmor(MagicArmorProfile.AMBER_ROBE);
    public static final DeferredItem<MagicArmorItem> DIAMOND_ROBE = registerMagicArmor(MagicArmorProfile.DIAMOND_ROBE);
    public static final DeferredItem<MagicArmorItem> MYSTIC_ROBE = registerMagicArmor(MagicArmorProfile.MYSTIC_ROBE);
    /**
     * These armor sets reuse vanilla material holders. Copper and tin map to chain, silver to
     * iron, tungsten, platinum and meteorite to diamond, and molten to netherite, so their
     * protection values come from those materials.
     */
    public static final DeferredItem<Item> COPPER_HELMET = registerArmor("copper_helmet", ArmorMaterials.CHAIN, ArmorItem.Type.HELMET);
    public static final DeferredItem<Item> COPPER_CHESTPLATE = registerArmor("copper_chestplate", ArmorMaterials.CHAIN, ArmorItem.Type.CHESTPLATE);
    public static final DeferredItem<Item> COPPER_LEGGINGS = registerArmor("copper_leggings", ArmorMaterials.CHAIN, ArmorItem.Type.LEGGINGS);
    public static final DeferredItem<Item> COPPER_BOOTS = registerArmor("copper_boots", ArmorMaterials.CHAIN, ArmorItem.Type.BOOTS);
    public static final DeferredItem<Item> TIN_HELMET = registerArmor("tin_helmet", ArmorMaterials.CHAIN, ArmorItem.Type.HELMET);
    public static final DeferredItem<Item> TIN_CHESTPLATE = registerArmor("tin_chestplate", ArmorMaterials.CHAIN, ArmorItem.Type.CHESTPLATE);
    public static final DeferredItem<Item> TIN_LEGGINGS = registerArmor("tin_leggings", ArmorMaterials.CHAIN, ArmorItem.Type.LEGGINGS);
    public static final DeferredItem<Item> TIN_BOOTS = registerArmor("tin_boots", ArmorMaterials.CHAIN, ArmorItem.Type.BOOTS);
    /**
     * Lead armor goes through registerLeadArmor, which builds LeadArmorItem without a material
     * argument but with the same durability factor of 15.
     */
    public static final DeferredItem<Item> LEAD_HELMET = registerLeadArmor("lead_helmet", ArmorItem.Type.HELMET);
    public static final DeferredItem<Item> LEAD_CHESTPLATE = registerLeadArmor("lead_chestplate", ArmorItem.Type.CHESTPLATE);
    public static final DeferredItem<Item> LEAD_LEGGINGS = registerLeadArmor("lead_leggings", ArmorItem.Type.LEGGINGS);
    public static final DeferredItem<Item> LEAD_BOOTS = registerLeadArmor("lead_boots", ArmorItem.Type.BOOTS);
    public static final DeferredItem<Item> SILVER_HELMET = registerArmor("silver_helmet", ArmorMaterials.IRON, ArmorItem.Type.HELMET);
    public static final DeferredItem<Item> SILVER_CHESTPLATE = registerArmor("silver_chestplate", ArmorMaterials.IRON, ArmorItem.Type.CHESTPLATE);
    public static final DeferredItem<Item> SILVER_LEGGINGS = registerArmor("silver_leggings", ArmorMaterials.IRON, ArmorItem.Type.LEGGINGS);
    public static final DeferredItem<Item> SILVER_BOOTS = registerArmor("silver_boots", ArmorMaterials.IRON, ArmorItem.Type.BOOTS);
    public static final DeferredItem<Item> TUNGSTEN_HELMET = registerArmor("tungsten_helmet", ArmorMaterials.DIAMOND, ArmorItem.Type.HELMET);
    public static final DeferredItem<Item> TUNGSTEN_CHESTPLATE = registerArmor("tungsten_chestplate", ArmorMaterials.DIAMOND, ArmorItem.Type.CHESTPLATE);
    public static final DeferredItem<Item> TUNGSTEN_LEGGINGS = registerArmor("tungsten_leggings", ArmorMaterials.DIAMOND, ArmorItem.Type.LEGGINGS);
    public static final DeferredItem<Item> TUNGSTEN_BOOTS = registerArmor("tungsten_boots", ArmorMaterials.DIAMOND, ArmorItem.Type.BOOTS);
    public static final DeferredItem<Item> PLATINUM_HELMET = registerArmor("platinum_helmet", ArmorMaterials.DIAMOND, ArmorItem.Type.HELMET);
    public static final DeferredItem<Item> PLATINUM_CHESTPLATE = registerArmor("platinum_chestplate", ArmorMaterials.DIAMOND, ArmorItem.Type.CHESTPLATE);
    public static final DeferredItem<Item> PLATINUM_LEGGINGS = registerArmor("platinum_leggings", ArmorMaterials.DIAMOND, ArmorItem.Type.LEGGINGS);
    public static final DeferredItem<Item> PLATINUM_BOOTS = registerArmor("platinum_boots", ArmorMaterials.DIAMOND, ArmorItem.Type.BOOTS);
    public static final DeferredItem<Item> METEORITE_HELMET = registerArmor("meteorite_helmet", ArmorMaterials.DIAMOND, ArmorItem.Type.HELMET);
    public static final DeferredItem<Item> METEORITE_CHESTPLATE = registerArmor("meteorite_chestplate", ArmorMaterials.DIAMOND, ArmorItem.Type.CHESTPLATE);
    public static final DeferredItem<Item> METEORITE_LEGGINGS = registerArmor("meteorite_leggings", ArmorMaterials.DIAMOND, ArmorItem.Type.LEGGINGS);
    public static final DeferredItem<Item> METEORITE_BOOTS = registerArmor("meteorite_boots", ArmorMaterials.DIAMOND, ArmorItem.Type.BOOTS);
    public static final DeferredItem<Item> MOLTEN_HELMET = registerArmor("molten_helmet", ArmorMaterials.NETHERITE, ArmorItem.Type.HELMET);
    public static final DeferredItem<Item> MOLTEN_CHESTPLATE = registerArmor("molten_chestplate", ArmorMaterials.NETHERITE, ArmorItem.Type.CHESTPLATE);
    public static final DeferredItem<Item> MOLTEN_LEGGINGS = registerArmor("molten_leggings", ArmorMaterials.NETHERITE, ArmorItem.Type.LEGGINGS);
    public static final DeferredItem<Item> MOLTEN_BOOTS = registerArmor("molten_boots", ArmorMaterials.NETHERITE, ArmorItem.Type.BOOTS);
    /**
     * Accessories are plain unstackable Items; any effect they have is not attached in this class.
     */
    public static final DeferredItem<Item> COPPER_RING = registerAccessory("copper_ring");
    public static final DeferredItem<Item> SAPPHIRE_PENDANT = registerAccessory("sapphire_pendant");
    public static final DeferredItem<Item> HUNTER_GLOVES = registerAccessory("hunter_gloves");
    public static final DeferredItem<Item> HELLSTONE_AMULET = registerAccessory("hellstone_amulet");
    public static final DeferredItem<Item> CHRONOMETER = ITEMS.register("chronometer",
            () -> new ChronometerItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> TSUNAMI_IN_A_BOTTLE = ITEMS.register("tsunami_in_a_bottle",
            () -> new TsunamiInABottleItem(new Item.Properties().stacksTo(1)));
    /**
     * The healing potions use the tinted potion properties together with the healing factory. The
     * restoration potion passes a lower second figure (900) than the two healing potions (1200).
     */
    public static final DeferredItem<Item> MINOR_HEALING_POTION = ITEMS.register("minor_healing_potion",
            () -> CelesteConsumableItem.healing(potionProperties(0xE6244C), 0, 10.0F, 1200));
    public static final DeferredItem<Item> HEALING_POTION = ITEMS.register("healing_potion",
            () -> CelesteConsumableItem.healing(potionProperties(0xF53A5B).rarity(Rarity.UNCOMMON), 0, 20.0F, 1200));
    public static final DeferredItem<Item> RESTORATION_POTION = ITEMS.register("restoration_potion",
            () -> CelesteConsumableItem.healing(potionProperties(0xD94770).rarity(Rarity.UNCOMMON), 0, 18.0F, 900));
    public static final DeferredItem<Item> LESSER_MANA_POTION = ITEMS.register("lesser_mana_potion",
            () -> CelesteConsumableItem.mana(potionProperties(0x375FFF), 0, 50.0F));
    /**
     * The astral drop applies two effect instances with an amplifier of 0, meaning level I. Its
     * 120-tick astral effect lasts 6 seconds and its 100-tick mana sickness 5 seconds, each with
     * particles and icon shown and not ambient.
     */
    public static final DeferredItem<Item> ASTRAL_DROP = ITEMS.register("astral_drop",
            () -> CelesteConsumableItem.effects(potionProperties(0x8CF4FF).rarity(Rarity.EPIC), 0,
                    List.of(
                            new MobEffectInstance(CelesteEffects.ASTRAL_DROP, 120, 0, false, true, true),
                            new MobEffectInstance(CelesteEffects.MANA_SICKNESS, 100, 0, false, true, true))));
    /**
     * Single-effect potions pass one effect plus two integers to CelesteConsumableItem.effect.
     * Most use 4800 with a trailing 0, and a few have longer figures further down.
     */
    public static final DeferredItem<Item> SWIFTNESS_POTION = ITEMS.register("swiftness_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0x5FD2FF), 0, MobEffects.MOVEMENT_SPEED, 4800, 0));
    public static final DeferredItem<Item> IRONSKIN_POTION = ITEMS.register("ironskin_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0xAAB2B8), 0, CelesteEffects.IRONSKIN, 4800, 0));
    public static final DeferredItem<Item> REGENERATION_POTION = ITEMS.register("regeneration_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0x72D46D), 0, MobEffects.REGENERATION, 4800, 0));
    public static final DeferredItem<Item> SHINE_POTION = ITEMS.register("shine_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0xFFEB4E), 0, CelesteEffects.SHINE, 4800, 0));
    public static final DeferredItem<Item> HUNTER_POTION = ITEMS.register("hunter_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0xE8623E), 0, CelesteEffects.HUNTER, 4800, 0));
    public static final DeferredItem<Item> GILLS_POTION = ITEMS.register("gills_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0x44BECD), 0, MobEffects.WATER_BREATHING, 4800, 0));
    public static final DeferredItem<Item> MINING_POTION = ITEMS.register("mining_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0xD6973A), 0, CelesteEffects.MINING, 4800, 0));
    public static final DeferredItem<Item> HEARTREACH_POTION = ITEMS.register("heartreach_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0xFF5C82), 0, CelesteEffects.HEARTREACH, 4800, 0));
    public static final DeferredItem<Item> DANGERSENSE_POTION = ITEMS.register("dangersense_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0xCC62FF), 0, MobEffects.NIGHT_VISION, 4800, 0));
    public static final DeferredItem<Item> ARCHERY_POTION = ITEMS.register("archery_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0x67D762), 0, CelesteEffects.ARCHERY, 4800, 0));
    public static final DeferredItem<Item> AMMO_RESERVATION_POTION = ITEMS.register("ammo_reservation_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0x87CEEB), 0, CelesteEffects.AMMO_RESERVATION, 4800, 0));
    /**
     * Battle and calming potions pass 8400 and 9600 instead of the usual 4800, and spelunker and
     * warmth further down pass 6000 and 18000.
     */
    public static final DeferredItem<Item> BATTLE_POTION = ITEMS.register("battle_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0x8B0000), 0, CelesteEffects.BATTLE_EFFECT, 8400, 0));
    public static final DeferredItem<Item> CALMING_POTION = ITEMS.register("calming_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0x87CEEB), 0, CelesteEffects.CALM_EFFECT, 9600, 0));
    /**
     * Builder, crate, fishing, sonar and water walking potions pass an empty effect list to
     * CelesteConsumableItem.effects, so they apply no MobEffectInstance from this registration.
     */
    public static final DeferredItem<Item> BUILDER_POTION = ITEMS.register("builder_potion",
            () -> CelesteConsumableItem.effects(potionProperties(0xD2A85A), 0, List.of()));
    public static final DeferredItem<Item> CRATE_POTION = ITEMS.register("crate_potion",
            () -> CelesteConsumableItem.effects(potionProperties(0xA67B3D), 0, List.of()));
    public static final DeferredItem<Item> FEATHERFALL_POTION = ITEMS.register("featherfall_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0xD9F2FF), 0, CelesteEffects.FEATHER_GLIDE, 4800, 0));
    public static final DeferredItem<Item> FISHING_POTION = ITEMS.register("fishing_potion",
            () -> CelesteConsumableItem.effects(potionProperties(0x43B9D1), 0, List.of()));
    public static final DeferredItem<Item> INVISIBILITY_POTION = ITEMS.register("invisibility_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0x9EA6AE), 0, MobEffects.INVISIBILITY, 4800, 0));
    public static final DeferredItem<Item> NIGHT_OWL_POTION = ITEMS.register("night_owl_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0x4A4A9C), 0, MobEffects.NIGHT_VISION, 4800, 0));
    public static final DeferredItem<Item> OBSIDIAN_SKIN_POTION = ITEMS.register("obsidian_skin_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0x50485C), 0, MobEffects.FIRE_RESISTANCE, 4800, 0));
    public static final DeferredItem<Item> SONAR_POTION = ITEMS.register("sonar_potion",
            () -> CelesteConsumableItem.effects(potionProperties(0x32B8C9), 0, List.of()));
    public static final DeferredItem<Item> THORNS_POTION = ITEMS.register("thorns_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0x59432A), 0, CelesteEffects.THORNS, 4800, 0));
    public static final DeferredItem<Item> WATER_WALKING_POTION = ITEMS.register("water_walking_potion",
            () -> CelesteConsumableItem.effects(potionProperties(0x44DDB8), 0, List.of()));
    public static final DeferredItem<Item> MAGIC_POWER_POTION = ITEMS.register("magic_power_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0xB73DFF), 0, CelesteEffects.MAGIC_POWER, 4800, 0));
    public static final DeferredItem<Item> SPELUNKER_POTION = ITEMS.register("spelunker_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0xFFD447), 0, CelesteEffects.SPELUNKER, 6000, 0));
    public static final DeferredItem<Item> WARMTH_POTION = ITEMS.register("warmth_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0xFF8B3D), 0, CelesteEffects.WARMTH, 18000, 0));
    public static final DeferredItem<Item> GRAVITATION_POTION = ITEMS.register("gravitation_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0x70E0FF), 0, CelesteEffects.GRAVITATION, 4800, 0));
    public static final DeferredItem<Item> RAGE_POTION = ITEMS.register("rage_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0xD13D3D), 0, CelesteEffects.RAGE, 4800, 0));
    public static final DeferredItem<Item> LIFE_FORCE_POTION = ITEMS.register("life_force_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0xFF4545), 0, CelesteEffects.LIFE_FORCE, 4800, 0));
    public static final DeferredItem<Item> CLAIRVOYANCE_POTION = ITEMS.register("clairvoyance_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0xB45CFF), 0, CelesteEffects.CLAIRVOYANCE, 4800, 0));
    public static final DeferredItem<Item> JESUS_POTION = ITEMS.register("jesus_potion",
            () -> CelesteConsumableItem.effect(potionProperties(0x70E0FF), 0, CelesteEffects.JESUS_EFFECT, 4800, 0));
    /**
     * These crafting materials come from registerSimpleItem and have default properties, so they
     * stack to 64 and have no rarity.
     */
    public static final DeferredItem<Item> DOUBLE_COD = registerSimpleItem("double_cod");
    public static final DeferredItem<Item> DAMSELFISH = registerSimpleItem("damselfish");
    public static final DeferredItem<Item> PRISMITE = registerSimpleItem("prismite");
    public static final DeferredItem<Item> SHARK_FIN = registerSimpleItem("shark_fin");
    public static final DeferredItem<Item> CHAOS_ESSENCE = registerSimpleItem("chaos_essence");
    public static final DeferredItem<Item> LENS = registerSimpleItem("lens");
    public static final DeferredItem<Item> GLOWING_MUSHROOM = registerSimpleItem("glowing_mushroom");
    public static final DeferredItem<Item> PRISM_SHARD = registerSimpleItem("prism_shard");
    /**
     * Sea prism, lata and old shoe are built inline with plain Item; only the sea prism is marked
     * rare.
     */
    public static final DeferredItem<Item> SEA_PRISM = ITEMS.register("sea_prism",
            () -> new Item(new Item.Properties().rarity(Rarity.RARE)));
    public static final DeferredItem<Item> LATA = ITEMS.register("lata",
            () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> OLD_SHOE = ITEMS.register("old_shoe",
            () -> new Item(new Item.Properties()));

    public static final DeferredItem<Item> RAW_TIN = registerSimpleItem("raw_tin");
    public static final DeferredItem<Item> RAW_LEAD = registerSimpleItem("raw_lead");
    public static final DeferredItem<Item> RAW_SILVER = registerSimpleItem("raw_silver");
    public static final DeferredItem<Item> RAW_TUNGSTEN = registerSimpleItem("raw_tungsten");
    public static final DeferredItem<Item> RAW_PLATINUM = registerSimpleItem("raw_platinum");
    public static final DeferredItem<Item> RAW_METEORITE = registerSimpleItem("raw_meteorite");
    public static final DeferredItem<Item> HELLSTONE = registerSimpleItem("hellstone");
    public static final DeferredItem<Item> TIN_INGOT = registerSimpleItem("tin_ingot");
    public static final DeferredItem<Item> LEAD_INGOT = registerSimpleItem("lead_ingot");
    public static final DeferredItem<Item> SILVER_INGOT = registerSimpleItem("silver_ingot");
    public static final DeferredItem<Item> TUNGSTEN_INGOT = registerSimpleItem("tungsten_ingot");
    public static final DeferredItem<Item> PLATINUM_INGOT = registerSimpleItem("platinum_ingot");
    public static final DeferredItem<Item> METEORITE_INGOT = registerSimpleItem("meteorite_ingot");
    public static final DeferredItem<Item> TIN_NUGGET = registerSimpleItem("tin_nugget");
    public static final DeferredItem<Item> LEAD_NUGGET = registerSimpleItem("lead_nugget");
    public static final DeferredItem<Item> SILVER_NUGGET = registerSimpleItem("silver_nugget");
    public static final DeferredItem<Item> TUNGSTEN_NUGGET = registerSimpleItem("tungsten_nugget");
    public static final DeferredItem<Item> PLATINUM_NUGGET = registerSimpleItem("platinum_nugget");
    public static final DeferredItem<Item> AMBER = registerSimpleItem("amber");
    public static final DeferredItem<Item> RUBY = registerSimpleItem("ruby");
    public static final DeferredItem<Item> SAPPHIRE = registerSimpleItem("sapphire");
    public static final DeferredItem<Item> TOPAZ = registerSimpleItem("topaz");
    public static final DeferredItem<Item> PINK_GEL = registerSimpleItem("pink_gel");
    /**
     * The slime staff is registered as a plain unstackable uncommon Item, with no staff class or
     * attributes attached here.
     */
    public static final DeferredItem<Item> SLIME_STAFF = ITEMS.register("slime_staff",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));

    /**
     * The ore, raw block and metal block items all go through registerBlockItem, so each one
     * places the ModBlocks block of the same name with default item properties.
     */
    public static final DeferredItem<BlockItem> TIN_ORE = registerBlockItem("tin_ore", ModBlocks.TIN_ORE);
    public static final DeferredItem<BlockItem> LEAD_ORE = registerBlockItem("lead_ore", ModBlocks.LEAD_ORE);
    public static final DeferredItem<BlockItem> SILVER_ORE = registerBlockItem("silver_ore", ModBlocks.SILVER_ORE);
    public static final DeferredItem<BlockItem> TUNGSTEN_ORE = registerBlockItem("tungsten_ore", ModBlocks.TUNGSTEN_ORE);
    public static final DeferredItem<BlockItem> PLATINUM_ORE = registerBlockItem("platinum_ore", ModBlocks.PLATINUM_ORE);
    public static final DeferredItem<BlockItem> SEA_PRISM_ORE = registerBlockItem("sea_prism_ore", ModBlocks.SEA_PRISM_ORE);
    public static final DeferredItem<BlockItem> METEORITE_ORE = registerBlockItem("meteorite_ore", ModBlocks.METEORITE_ORE);
    public static final DeferredItem<BlockItem> HELLSTONE_ORE = registerBlockItem("hellstone_ore", ModBlocks.HELLSTONE_ORE);
    public static final DeferredItem<BlockItem> DEEPSLATE_TIN_ORE = registerBlockItem("deepslate_tin_ore", ModBlocks.DEEPSLATE_TIN_ORE);
    public static final DeferredItem<BlockItem> DEEPSLATE_LEAD_ORE = registerBlockItem("deepslate_lead_ore", ModBlocks.DEEPSLATE_LEAD_ORE);
    public static final DeferredItem<BlockItem> DEEPSLATE_SILVER_ORE = registerBlockItem("deepslate_silver_ore", ModBlocks.DEEPSLATE_SILVER_ORE);
    public static final DeferredItem<BlockItem> DEEPSLATE_TUNGSTEN_ORE = registerBlockItem("deepslate_tungsten_ore", ModBlocks.DEEPSLATE_TUNGSTEN_ORE);
    public static final DeferredItem<BlockItem> DEEPSLATE_PLATINUM_ORE = registerBlockItem("deepslate_platinum_ore", ModBlocks.DEEPSLATE_PLATINUM_ORE);
    public static final DeferredItem<BlockItem> DEEPSLATE_METEORITE_ORE = registerBlockItem("deepslate_meteorite_ore", ModBlocks.DEEPSLATE_METEORITE_ORE);

    public static final DeferredItem<BlockItem> RAW_TIN_BLOCK = registerBlockItem("raw_tin_block", ModBlocks.RAW_TIN_BLOCK);
    public static final DeferredItem<BlockItem> RAW_LEAD_BLOCK = registerBlockItem("raw_lead_block", ModBlocks.RAW_LEAD_BLOCK);
    public static final DeferredItem<BlockItem> RAW_SILVER_BLOCK = registerBlockItem("raw_silver_block", ModBlocks.RAW_SILVER_BLOCK);
    public static final DeferredItem<BlockItem> RAW_TUNGSTEN_BLOCK = registerBlockItem("raw_tungsten_block", ModBlocks.RAW_TUNGSTEN_BLOCK);
    public static final DeferredItem<BlockItem> RAW_PLATINUM_BLOCK = registerBlockItem("raw_platinum_block", ModBlocks.RAW_PLATINUM_BLOCK);
    public static final DeferredItem<BlockItem> RAW_METEORITE_BLOCK = registerBlockItem("raw_meteorite_block", ModBlocks.RAW_METEORITE_BLOCK);
    public static final DeferredItem<BlockItem> TIN_BLOCK = registerBlockItem("tin_block", ModBlocks.TIN_BLOCK);
    public static final DeferredItem<BlockItem> LEAD_BLOCK = registerBlockItem("lead_block", ModBlocks.LEAD_BLOCK);
    public static final DeferredItem<BlockItem> SILVER_BLOCK = registerBlockItem("silver_block", ModBlocks.SILVER_BLOCK);
    public static final DeferredItem<BlockItem> TUNGSTEN_BLOCK = registerBlockItem("tungsten_block", ModBlocks.TUNGSTEN_BLOCK);
    public static final DeferredItem<BlockItem> PLATINUM_BLOCK = registerBlockItem("platinum_block", ModBlocks.PLATINUM_BLOCK);
    public static final DeferredItem<BlockItem> METEORITE_BLOCK = registerBlockItem("meteorite_block", ModBlocks.METEORITE_BLOCK);
    public static final DeferredItem<BlockItem> HELLSTONE_BLOCK = registerBlockItem("hellstone_block", ModBlocks.HELLSTONE_BLOCK);
    public static final DeferredItem<BlockItem> LEAD_ANVIL = registerBlockItem("lead_anvil", ModBlocks.LEAD_ANVIL);
    public static final DeferredItem<BlockItem> HELLFORGE = registerBlockItem("hellforge", ModBlocks.HELLFORGE);
    public static final DeferredItem<BlockItem> INFERTILE_DIRT = registerBlockItem("infertile_dirt", ModBlocks.INFERTILE_DIRT);
    /**
     * The mushroom uses HealingMushroomItem instead of the plain BlockItem helper but still binds
     * to ModBlocks.MUSHROOM, resolved at registration time.
     */
    public static final DeferredItem<HealingMushroomItem> MUSHROOM = ITEMS.register("mushroom",
            () -> new HealingMushroomItem(ModBlocks.MUSHROOM.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> FIREBLOSSOM = registerBlockItem("fireblossom", ModBlocks.FIREBLOSSOM);
    public static final DeferredItem<BlockItem> MOONGLOW = registerBlockItem("moonglow", ModBlocks.MOONGLOW);
    public static final DeferredItem<BlockItem> SHIVERTHORN = registerBlockItem("shiverthorn", ModBlocks.SHIVERTHORN);
    public static final DeferredItem<BlockItem> WATERLEAF = registerBlockItem("waterleaf", ModBlocks.WATERLEAF);
    public static final DeferredItem<BlockItem> DEATHWEED = registerBlockItem("deathweed", ModBlocks.DEATHWEED);
    public static final DeferredItem<BlockItem> BLINKROOT = registerBlockItem("blinkroot", ModBlocks.BLINKROOT);
    /**
     * Seeds exist for five herbs; deathweed has a block item above but no seed item here.
     * registerHerbSeeds requires a CelesteHerbBlock supplier, so passing a plain block would not
     * compile.
     */
    public static final DeferredItem<HerbSeedItem> FIREBLOSSOM_SEEDS = registerHerbSeeds("fireblossom_seeds", ModBlocks.FIREBLOSSOM);
    public static final DeferredItem<HerbSeedItem> MOONGLOW_SEEDS = registerHerbSeeds("moonglow_seeds", ModBlocks.MOONGLOW);
    public static final DeferredItem<HerbSeedItem> SHIVERTHORN_SEEDS = registerHerbSeeds("shiverthorn_seeds", ModBlocks.SHIVERTHORN);
    public static final DeferredItem<HerbSeedItem> WATERLEAF_SEEDS = registerHerbSeeds("waterleaf_seeds", ModBlocks.WATERLEAF);
    public static final DeferredItem<HerbSeedItem> BLINKROOT_SEEDS = registerHerbSeeds("blinkroot_seeds", ModBlocks.BLINKROOT);
    /**
     * Crate items use CrateBlockItem rather than BlockItem and are registered through
     * registerCrateItem with an explicit stack size of 64.
     */
    public static final DeferredItem<CrateBlockItem> WOODEN_CRATE = registerCrateItem("wooden_crate", ModBlocks.WOODEN_CRATE);
    public static final DeferredItem<CrateBlockItem> IRON_CRATE = registerCrateItem("iron_crate", ModBlocks.IRON_CRATE);
    public static final DeferredItem<CrateBlockItem> GOLDEN_CRATE = registerCrateItem("golden_crate", ModBlocks.GOLDEN_CRATE);
    public static final DeferredItem<CrateBlockItem> MYTHRIL_CRATE = registerCrateItem("mythril_crate", ModBlocks.MYTHRIL_CRATE);
    public static final DeferredItem<CrateBlockItem> TITANIUM_CRATE = registerCrateItem("titanium_crate", ModBlocks.TITANIUM_CRATE);
    public static final DeferredItem<CrateBlockItem> BRAMBLE_CRATE = registerCrateItem("bramble_crate", ModBlocks.BRAMBLE_CRATE);
    public static final DeferredItem<CrateBlockItem> FROZEN_CRATE = registerCrateItem("frozen_crate", ModBlocks.FROZEN_CRATE);
    public static final DeferredItem<CrateBlockItem> OCEAN_CRATE = registerCrateItem("ocean_crate", ModBlocks.OCEAN_CRATE);
    public static final DeferredItem<CrateBlockItem> SCULK_CRATE = registerCrateItem("sculk_crate", ModBlocks.SCULK_CRATE);
    public static final DeferredItem<CrateBlockItem> JUNGLE_CRATE = registerCrateItem("jungle_crate", ModBlocks.JUNGLE_CRATE);
    /**
     * Each gem has a block, a budding block, a cluster, three bud sizes and later a cut block, all
     * registered as plain block items.
     */
    public static final DeferredItem<BlockItem> AMBER_BLOCK = registerBlockItem("amber_block", ModBlocks.AMBER_BLOCK);
    public static final DeferredItem<BlockItem> BUDDING_AMBER = registerBlockItem("budding_amber", ModBlocks.BUDDING_AMBER);
    public static final DeferredItem<BlockItem> AMBER_CLUSTER = registerBlockItem("amber_cluster", ModBlocks.AMBER_CLUSTER);
    public static final DeferredItem<BlockItem> LARGE_AMBER_BUD = registerBlockItem("large_amber_bud", ModBlocks.LARGE_AMBER_BUD);
    public static final DeferredItem<BlockItem> MEDIUM_AMBER_BUD = registerBlockItem("medium_amber_bud", ModBlocks.MEDIUM_AMBER_BUD);
    public static final DeferredItem<BlockItem> SMALL_AMBER_BUD = registerBlockItem("small_amber_bud", ModBlocks.SMALL_AMBER_BUD);
    public static final DeferredItem<BlockItem> EMERALD_BLOCK = registerBlockItem("emerald_block", ModBlocks.EMERALD_BLOCK);
    public static final DeferredItem<BlockItem> BUDDING_EMERALD = registerBlockItem("budding_emerald", ModBlocks.BUDDING_EMERALD);
    public static final DeferredItem<BlockItem> EMERALD_CLUSTER = registerBlockItem("emerald_cluster", ModBlocks.EMERALD_CLUSTER);
    public static final DeferredItem<BlockItem> LARGE_EMERALD_BUD = registerBlockItem("large_emerald_bud", ModBlocks.LARGE_EMERALD_BUD);
    public static final DeferredItem<BlockItem> MEDIUM_EMERALD_BUD = registerBlockItem("medium_emerald_bud", ModBlocks.MEDIUM_EMERALD_BUD);
    public static final DeferredItem<BlockItem> SMALL_EMERALD_BUD = registerBlockItem("small_emerald_bud", ModBlocks.SMALL_EMERALD_BUD);
    public static final DeferredItem<BlockItem> DIAMOND_BLOCK = registerBlockItem("diamond_block", ModBlocks.DIAMOND_BLOCK);
    public static final DeferredItem<BlockItem> BUDDING_DIAMOND = registerBlockItem("budding_diamond", ModBlocks.BUDDING_DIAMOND);
    public static final DeferredItem<BlockItem> DIAMOND_CLUSTER = registerBlockItem("diamond_cluster", ModBlocks.DIAMOND_CLUSTER);
    public static final DeferredItem<BlockItem> LARGE_DIAMOND_BUD = registerBlockItem("large_diamond_bud", ModBlocks.LARGE_DIAMOND_BUD);
    public static final DeferredItem<BlockItem> MEDIUM_DIAMOND_BUD = registerBlockItem("medium_diamond_bud", ModBlocks.MEDIUM_DIAMOND_BUD);
    public static final DeferredItem<BlockItem> SMALL_DIAMOND_BUD = registerBlockItem("small_diamond_bud", ModBlocks.SMALL_DIAMOND_BUD);
    public static final DeferredItem<BlockItem> RUBY_BLOCK = registerBlockItem("ruby_block", ModBlocks.RUBY_BLOCK);
    public static final DeferredItem<BlockItem> BUDDING_RUBY = registerBlockItem("budding_ruby", ModBlocks.BUDDING_RUBY);
    public static final DeferredItem<BlockItem> RUBY_CLUSTER = registerBlockItem("ruby_cluster", ModBlocks.RUBY_CLUSTER);
    public static final DeferredItem<BlockItem> LARGE_RUBY_BUD = registerBlockItem("large_ruby_bud", ModBlocks.LARGE_RUBY_BUD);
    public static final DeferredItem<BlockItem> MEDIUM_RUBY_BUD = registerBlockItem("medium_ruby_bud", ModBlocks.MEDIUM_RUBY_BUD);
    public static final DeferredItem<BlockItem> SMALL_RUBY_BUD = registerBlockItem("small_ruby_bud", ModBlocks.SMALL_RUBY_BUD);
    public static final DeferredItem<BlockItem> SAPPHIRE_BLOCK = registerBlockItem("sapphire_block", ModBlocks.SAPPHIRE_BLOCK);
    public static final DeferredItem<BlockItem> BUDDING_SAPPHIRE = registerBlockItem("budding_sapphire", ModBlocks.BUDDING_SAPPHIRE);
    public static final DeferredItem<BlockItem> SAPPHIRE_CLUSTER = registerBlockItem("sapphire_cluster", ModBlocks.SAPPHIRE_CLUSTER);
    public static final DeferredItem<BlockItem> LARGE_SAPPHIRE_BUD = registerBlockItem("large_sapphire_bud", ModBlocks.LARGE_SAPPHIRE_BUD);
    public static final DeferredItem<BlockItem> MEDIUM_SAPPHIRE_BUD = registerBlockItem("medium_sapphire_bud", ModBlocks.MEDIUM_SAPPHIRE_BUD);
    public static final DeferredItem<BlockItem> SMALL_SAPPHIRE_BUD = registerBlockItem("small_sapphire_bud", ModBlocks.SMALL_SAPPHIRE_BUD);
    public static final DeferredItem<BlockItem> TOPAZ_BLOCK = registerBlockItem("topaz_block", ModBlocks.TOPAZ_BLOCK);
    public static final DeferredItem<BlockItem> BUDDING_TOPAZ = registerBlockItem("budding_topaz", ModBlocks.BUDDING_TOPAZ);
    public static final DeferredItem<BlockItem> TOPAZ_CLUSTER = registerBlockItem("topaz_cluster", ModBlocks.TOPAZ_CLUSTER);
    public static final DeferredItem<BlockItem> LARGE_TOPAZ_BUD = registerBlockItem("large_topaz_bud", ModBlocks.LARGE_TOPAZ_BUD);
    public static final DeferredItem<BlockItem> MEDIUM_TOPAZ_BUD = registerBlockItem("medium_topaz_bud", ModBlocks.MEDIUM_TOPAZ_BUD);
    public static final DeferredItem<BlockItem> SMALL_TOPAZ_BUD = registerBlockItem("small_topaz_bud", ModBlocks.SMALL_TOPAZ_BUD);
    public static final DeferredItem<BlockItem> CUT_AMBER_BLOCK = registerBlockItem("cut_amber_block", ModBlocks.CUT_AMBER_BLOCK);
    public static final DeferredItem<BlockItem> CUT_EMERALD_BLOCK = registerBlockItem("cut_emerald_block", ModBlocks.CUT_EMERALD_BLOCK);
    public static final DeferredItem<BlockItem> CUT_DIAMOND_BLOCK = registerBlockItem("cut_diamond_block", ModBlocks.CUT_DIAMOND_BLOCK);
    public static final DeferredItem<BlockItem> CUT_RUBY_BLOCK = registerBlockItem("cut_ruby_block", ModBlocks.CUT_RUBY_BLOCK);
    public static final DeferredItem<BlockItem> CUT_SAPPHIRE_BLOCK = registerBlockItem("cut_sapphire_block", ModBlocks.CUT_SAPPHIRE_BLOCK);
    public static final DeferredItem<BlockItem> CUT_TOPAZ_BLOCK = registerBlockItem("cut_topaz_block", ModBlocks.CUT_TOPAZ_BLOCK);

    /**
     * The statue heart is built inline, and it resolves the block inside the supplier just as
     * registerBlockItem would.
     */
    public static final DeferredItem<BlockItem> STATUE_HEART_ITEM = ITEMS.register("statue_heart",
            () -> new BlockItem(ModBlocks.STATUE_HEART.get(), new Item.Properties()));

    /**
     * Every hook built here is unstackable and uncommon; only the id and the behaviour come from
     * the variant.
     */
    private static DeferredItem<GrapplingHookItem> registerGrapplingHook(HookVariant variant) {
        return ITEMS.register(variant.itemId(),
                () -> new GrapplingHookItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON), variant));
    }

    /**
     * Produces a plain Item with default properties; use the register's own registerSimpleItem
     * when properties need changing.
     */
    private static DeferredItem<Item> registerSimpleItem(String name) {
        return ITEMS.register(name, () -> new Item(new Item.Properties()));
    }

    /**
     * Builds properties whose potion component has no base potion, a custom colour and no custom
     * effects. The component only tints the bottle, and each consumable's effects come from its
     * factory call. Callers can chain further settings such as rarity onto the returned object.
     */
    private static Item.Properties potionProperties(int color) {
        return new Item.Properties()
                .stacksTo(64)
                .component(DataComponents.POTION_CONTENTS, new PotionContents(
                        Optional.empty(),
                        Optional.of(color),
                        List.of()
                ));
    }

    /**
     * Accessories share these settings, a single-item stack and default rarity, so any change here
     * applies to all four.
     */
    private static DeferredItem<Item> registerAccessory(String name) {
        return ITEMS.register(name,
                () -> new Item(new Item.Properties().stacksTo(1)));
    }

    /**
     * Phase blades are always unstackable and uncommon; the colour enum is the only thing that
     * varies between them.
     */
    private static DeferredItem<PhaseBladeItem> registerPhaseBlade(String name, PhaseBladeItem.BladeColor color) {
        return ITEMS.register(name,
                () -> new PhaseBladeItem(color, new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    }

    /**
     * The same name and stats are handed to the constructor and to createAttributes, so the
     * attribute modifiers can derive from the staff's figures and identity together.
     */
    private static DeferredItem<Item> registerGemStaff(String name, GemStaffItem.StaffStats stats) {
        return ITEMS.register(name,
                () -> new GemStaffItem(name, stats, new Item.Properties()
                        .stacksTo(1)
                        .attributes(GemStaffItem.createAttributes(name, stats))));
    }

    /**
     * Durability 384 also limits the stack size to one, so every bow is unstackable.
     */
    private static DeferredItem<Item> registerBow(String name, BowStats stats) {
        return ITEMS.register(name,
                () -> new CelesteBowItem(stats, new Item.Properties().durability(384)));
    }

    /**
     * Creates the vanilla ArrowItem, so these arrows have no custom item class.
     */
    private static DeferredItem<Item> registerArrow(String name) {
        return ITEMS.register(name,
                () -> new ArrowItem(new Item.Properties()));
    }

    /**
     * Grenades stack to 99, beyond the usual 64. Their attribute modifiers are built from the name
     * and stats, just as for gem staves.
     */
    private static DeferredItem<Item> registerGrenade(String name, GrenadeProjectile.Variant variant, GrenadeItem.GrenadeStats stats) {
        return ITEMS.register(name,
                () -> new GrenadeItem(variant, stats, new Item.Properties()
                        .stacksTo(99)
                        .attributes(GrenadeItem.createAttributes(name, stats))));
    }

    /**
     * The DynamiteStats record is created inside the supplier, so each dynamite gets its own
     * instance with identical figures; only the variant changes the behaviour.
     */
    private static DeferredItem<Item> registerDynamite(String name, DynamiteProjectile.Variant variant) {
        return ITEMS.register(name,
                () -> new DynamiteItem(variant, new DynamiteItem.DynamiteStats(50.0F, 10.0D, 40, 4.0D), new Item.Properties()
                        .stacksTo(64)));
    }

    /**
     * The durability factor of 15 multiplies the vanilla per-slot base: helmet 11 to 165,
     * chestplate 16 to 240, leggings 15 to 225 and boots 13 to 195. The material holder decides
     * protection, not durability.
     */
    private static DeferredItem<Item> registerArmor(String name, Holder<ArmorMaterial> material,
                                                    ArmorItem.Type type) {
        return ITEMS.register(name,
                () -> new ArmorItem(material, type, new Item.Properties().durability(type.getDurability(15))));
    }

    /**
     * Uses the same durability scaling as registerArmor; the material is fixed inside
     * LeadArmorItem.
     */
    private static DeferredItem<Item> registerLeadArmor(String name, ArmorItem.Type type) {
        return ITEMS.register(name,
                () -> new LeadArmorItem(type, new Item.Properties().durability(type.getDurability(15))));
    }

    /**
     * The tooltip key is passed through to the item, and the pieces are always uncommon leather
     * with factor-15 durability.
     */
    private static DeferredItem<Item> registerMiningArmor(String name, ArmorItem.Type type, String tooltipKey) {
        return ITEMS.register(name,
                () -> new MiningArmorItem(ArmorMaterials.LEATHER, type, tooltipKey,
                        new Item.Properties().rarity(Rarity.UNCOMMON).durability(type.getDurability(15))));
    }

    /**
     * Taking a Supplier rather than a Block delays block lookup until the item supplier runs;
     * calling block.get() earlier would fail before blocks are registered.
     */
    private static DeferredItem<BlockItem> registerBlockItem(String name, Supplier<? extends Block> block) {
        return ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    }

    /**
     * Bound to CelesteHerbBlock so a seed can only point at a herb block.
     */
    private static DeferredItem<HerbSeedItem> registerHerbSeeds(String name, Supplier<? extends CelesteHerbBlock> herb) {
        return ITEMS.register(name, () -> new HerbSeedItem(herb.get(), new Item.Properties()));
    }

    /**
     * The explicit stacksTo(64) matches the default, so crates stack exactly like ordinary block
     * items.
     */
    private static DeferredItem<CrateBlockItem> registerCrateItem(String name, Supplier<? extends Block> block) {
        return ITEMS.register(name, () -> new CrateBlockItem(block.get(), new Item.Properties().stacksTo(64)));
    }

    /**
     * Delegates with a reach modifier of 0.0, which addReachModifier treats as "no reach change".
     */
    private static DeferredItem<Item> registerPickaxe(String name, PickaxeTiers tier, float displayedDamage, float displayedAttackSpeed) {
        return registerPickaxe(name, tier, displayedDamage, displayedAttackSpeed, 0.0D);
    }

    /**
     * The damage modifier is displayedDamage - 1 - tier bonus, because the library adds the tier
     * bonus back and the player has a base damage of 1. For the lead pickaxe: 5.0 - 1 - b + b =
     * 4.0, shown as 1 + 4.0 = 5.0. Speed 1.6 - 4.0 = -2.4 is added to the base of 4.0, giving 1.6
     * again.
     */
    private static DeferredItem<Item> registerPickaxe(String name, PickaxeTiers tier, float displayedDamage, float displayedAttackSpeed, double reachModifier) {
        return ITEMS.register(name,
                () -> new PickaxeItem(tier, new Item.Properties()
                        .attributes(addReachModifier(name, PickaxeItem.createAttributes(
                                tier,
                                displayedDamage - 1.0F - tier.getAttackDamageBonus(),
                                displayedAttackSpeed - 4.0F),
                                reachModifier))));
    }

    /**
     * Same default-reach delegation as the pickaxe overload.
     */
    private static DeferredItem<Item> registerAxe(String name, AxeTiers tier, float displayedDamage, float displayedAttackSpeed) {
        return registerAxe(name, tier, displayedDamage, displayedAttackSpeed, 0.0D);
    }

    /**
     * Same conversion as the pickaxe helper but with AxeTiers. The molten axe's 10.0 and 1.2
     * become a damage modifier of 9.0 and a speed modifier of -2.8.
     */
    private static DeferredItem<Item> registerAxe(String name, AxeTiers tier, float displayedDamage, float displayedAttackSpeed, double reachModifier) {
        return ITEMS.register(name,
                () -> new AxeItem(tier, new Item.Properties()
                        .attributes(addReachModifier(name, AxeItem.createAttributes(
                                tier,
                                displayedDamage - 1.0F - tier.getAttackDamageBonus(),
                                displayedAttackSpeed - 4.0F),
                                reachModifier))));
    }

    /**
     * Delegates with zero reach, so only swords given an explicit fifth argument change range.
     */
    private static DeferredItem<Item> registerSword(String name, PickaxeTiers tier, float displayedDamage, float displayedAttackSpeed) {
        return registerSword(name, tier, displayedDamage, displayedAttackSpeed, 0.0D);
    }

    /**
     * Applies the same displayed-to-modifier subtraction as the other tool helpers before any
     * reach modifier is added.
     */
    private static DeferredItem<Item> registerSword(String name, PickaxeTiers tier, float displayedDamage, float displayedAttackSpeed, double reachModifier) {
        return ITEMS.register(name,
                () -> new SwordItem(tier, new Item.Properties()
                        .attributes(addReachModifier(name, SwordItem.createAttributes(
                                tier,
                                displayedDamage - 1.0F - tier.getAttackDamageBonus(),
                                displayedAttackSpeed - 4.0F),
                                reachModifier))));
    }

    /**
     * Delegates with zero reach, matching the other tool overloads.
     */
    private static DeferredItem<Item> registerShovel(String name, PickaxeTiers tier, float displayedDamage, float displayedAttackSpeed) {
        return registerShovel(name, tier, displayedDamage, displayedAttackSpeed, 0.0D);
    }

    /**
     * Uses the same conversion; for the platinum shovel, 6.0 and 1.0 become a damage modifier of
     * 5.0 and a speed modifier of -3.0.
     */
    private static DeferredItem<Item> registerShovel(String name, PickaxeTiers tier, float displayedDamage, float displayedAttackSpeed, double reachModifier) {
        return ITEMS.register(name,
                () -> new ShovelItem(tier, new Item.Properties()
                        .attributes(addReachModifier(name, ShovelItem.createAttributes(
                                tier,
                                displayedDamage - 1.0F - tier.getAttackDamageBonus(),
                                displayedAttackSpeed - 4.0F),
                                reachModifier))));
    }

    /**
     * Rarity is chosen from the profile before registration and captured by the supplier, so the
     * switch runs during class loading even though the item is built later.
     */
    private static DeferredItem<MagicArmorItem> registerMagicArmor(MagicArmorProfile profile) {
        // Profiles not named in either case fall to the default and get common rarity; in the
        // registrations above that covers ROBE, AMETHYST_ROBE and TOPAZ_ROBE.
        Rarity rarity = switch (profile) {
            case MAGIC_HAT, WIZARD_HAT, AMBER_ROBE, DIAMOND_ROBE, MYSTIC_ROBE -> Rarity.RARE;
            case SAPPHIRE_ROBE, EMERALD_ROBE, RUBY_ROBE -> Rarity.UNCOMMON;
            default -> Rarity.COMMON;
        };
        // The registry id is the profile's textureId, so two profiles with the same textureId
        // would make registration throw on the duplicate name.
        return ITEMS.register(profile.textureId(),
                () -> new MagicArmorItem(new Item.Properties()
                        .rarity(rarity),
                        profile));
    }

    /**
     * Delegates with zero reach, the same as the other tool overloads.
     */
    private static DeferredItem<Item> registerHoe(String name, PickaxeTiers tier, float displayedDamage, float displayedAttackSpeed) {
        return registerHoe(name, tier, displayedDamage, displayedAttackSpeed, 0.0D);
    }

    /**
     * Same arithmetic as the other tools; the molten hoe's 4.0 damage and 3.5 speed become
     * modifiers of 3.0 and -0.5.
     */
    private static DeferredItem<Item> registerHoe(String name, PickaxeTiers tier, float displayedDamage, float displayedAttackSpeed, double reachModifier) {
        return ITEMS.register(name,
                () -> new HoeItem(tier, new Item.Properties()
                        .attributes(addReachModifier(name, HoeItem.createAttributes(
                                tier,
                                displayedDamage - 1.0F - tier.getAttackDamageBonus(),
                                displayedAttackSpeed - 4.0F),
                                reachModifier))));
    }

    /**
     * Returns the attributes unchanged unless a reach change is requested. Because
     * ItemAttributeModifiers is immutable, each addition produces a new object, which is why the
     * result is reassigned.
     */
    private static ItemAttributeModifiers addReachModifier(String name,
                                                           ItemAttributeModifiers attributes,
                                                           double reachModifier) {
        // Zero means no change, so tools registered through the four-argument overloads carry no
        // reach modifiers at all.
        if (reachModifier != 0.0D) {
            // Adds the amount directly to block interaction range while the item is in the main
            // hand; with -1.0 the default 4.5 becomes 3.5. The id embeds the item name, so each
            // tool's modifier is distinct.
            attributes = attributes.withModifierAdded(Attributes.BLOCK_INTERACTION_RANGE,
                    new AttributeModifier(ResourceLocation.fromNamespaceAndPath("celestemod", name + "_block_reach"),
                            reachModifier, AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.MAINHAND);
            // Applies the same amount to entity interaction range, with its own id suffix; with
            // -1.0 the default 3.0 becomes 2.0.
            attributes = attributes.withModifierAdded(Attributes.ENTITY_INTERACTION_RANGE,
                    new AttributeModifier(ResourceLocation.fromNamespaceAndPath("celestemod", name + "_entity_reach"),
                            reachModifier, AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.MAINHAND);
        }
        // Returns the possibly extended modifier set to the caller's .attributes(...) call.
        return attributes;
    }
}

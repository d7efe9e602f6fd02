/*
 * Connects the mod's client-side visuals to NeoForge's mod event bus. register attaches each
 * handler below, and the framework calls each one when it reaches the matching loading stage.
 * Together the handlers link menu types to screens, tooltip data classes to their drawers, items
 * to tint functions, HUD overlays to layer positions, particle types to providers and entity types
 * to renderers. clientSetup handles the config screen hook, block render layers and the umbrella
 * model property inside deferred main-thread work. The class keeps no mutable state, and every
 * registry entry it reads through get() must already be bound when its event fires.
 */
package com.melnomex.celestemod.client;

import com.melnomex.celestemod.blocks.ModBlocks;
import com.melnomex.celestemod.client.hud.DefenseHudOverlay;
import com.melnomex.celestemod.client.hud.ParryHudOverlay;
import com.melnomex.celestemod.client.particle.BloodDropParticle;
import com.melnomex.celestemod.client.particle.BudgetedParticleProvider;
import com.melnomex.celestemod.client.particle.ColoredTrailParticle;
import com.melnomex.celestemod.client.particle.DemonScytheFragmentParticle;
import com.melnomex.celestemod.client.particle.ElectricalSparkParticle;
import com.melnomex.celestemod.client.particle.FirearmLaserParticle;
import com.melnomex.celestemod.client.particle.FirearmMuzzleParticle;
import com.melnomex.celestemod.client.particle.FirearmParticle;
import com.melnomex.celestemod.client.particle.FirearmSparkParticle;
import com.melnomex.celestemod.client.particle.FrostMistParticle;
import com.melnomex.celestemod.client.particle.GemShardParticle;
import com.melnomex.celestemod.client.particle.IceShardParticle;
import com.melnomex.celestemod.client.particle.ParryImpactParticle;
import com.melnomex.celestemod.client.particle.ParryTrailParticle;
import com.melnomex.celestemod.client.particle.SkullEmberParticle;
import com.melnomex.celestemod.client.particle.SkullSmokeParticle;
import com.melnomex.celestemod.client.particle.StellarBurstParticle;
import com.melnomex.celestemod.client.particle.StellarCircleParticle;
import com.melnomex.celestemod.client.particle.StellarParticle;
import com.melnomex.celestemod.client.particle.StellarSparkParticle;
import com.melnomex.celestemod.client.particle.StellarTrailParticle;
import com.melnomex.celestemod.client.particle.TemporalBurstParticle;
import com.melnomex.celestemod.client.particle.TemporalPulseParticle;
import com.melnomex.celestemod.client.particle.TemporalRingParticle;
import com.melnomex.celestemod.client.particle.TemporalSparkParticle;
import com.melnomex.celestemod.client.particle.WaterDropletParticle;
import com.melnomex.celestemod.client.particle.WaterPopParticle;
import com.melnomex.celestemod.client.renderer.ArmsDealerRenderer;
import com.melnomex.celestemod.client.renderer.BloodRainProjectileRenderer;
import com.melnomex.celestemod.client.renderer.CelesteSlimeRenderer;
import com.melnomex.celestemod.client.renderer.CelesteZombieRenderer;
import com.melnomex.celestemod.client.renderer.DemonScytheRenderer;
import com.melnomex.celestemod.client.renderer.FallingStarProjectileRenderer;
import com.melnomex.celestemod.client.renderer.FruitcakeChakramRenderer;
import com.melnomex.celestemod.client.renderer.GrapplingHookRenderer;
import com.melnomex.celestemod.client.renderer.IceBladeProjectileRenderer;
import com.melnomex.celestemod.client.renderer.LightsBaneSlashRenderer;
import com.melnomex.celestemod.client.renderer.MagicArmorLayer;
import com.melnomex.celestemod.client.renderer.MerchantRenderer;
import com.melnomex.celestemod.client.renderer.MeteorHeadRenderer;
import com.melnomex.celestemod.client.renderer.PinkySlimeRenderer;
import com.melnomex.celestemod.client.renderer.StarAniseRenderer;
import com.melnomex.celestemod.client.renderer.TemporalFragmentRenderer;
import com.melnomex.celestemod.client.renderer.ThunderZapperRenderer;
import com.melnomex.celestemod.client.renderer.UglySweaterLayer;
import com.melnomex.celestemod.client.renderer.WaterBoltRenderer;
import com.melnomex.celestemod.client.screen.CelesteConfigScreen;
import com.melnomex.celestemod.client.tooltip.ClientItemHeaderTooltipComponent;
import com.melnomex.celestemod.client.tooltip.ItemHeaderTooltipComponent;
import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.items.custom.PhaseBladeItem;
import com.melnomex.celestemod.items.custom.UmbrellaItem;
import com.melnomex.celestemod.particle.ModParticles;
import com.melnomex.celestemod.screen.ClientShopPriceTooltipComponent;
import com.melnomex.celestemod.screen.HellforgeScreen;
import com.melnomex.celestemod.screen.LeadAnvilScreen;
import com.melnomex.celestemod.screen.ModMenuTypes;
import com.melnomex.celestemod.screen.NpcDialogueScreen;
import com.melnomex.celestemod.screen.NpcShopScreen;
import com.melnomex.celestemod.screen.PiggyBankScreen;
import com.melnomex.celestemod.screen.RobeLoomScreen;
import com.melnomex.celestemod.screen.ShopPriceTooltipComponent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.WolfRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.world.item.alchemy.PotionContents;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Holds only static handlers and two constant layer ids, so it is used through method references
 * and never instantiated.
 */
public class ModClientEvents {
    /**
     * Id under which the defense overlay is added to the GUI layer stack in registerGuiLayers; it
     * must be unique among registered layers.
     */
    private static final ResourceLocation DEFENSE_HUD = ResourceLocation.fromNamespaceAndPath("celestemod", "defense_hud");
    /**
     * Layer id for the parry overlay, registered in registerGuiLayers; it is kept apart from
     * DEFENSE_HUD so each overlay can be positioned on its own.
     */
    private static final ResourceLocation PARRY_HUD = ResourceLocation.fromNamespaceAndPath("celestemod", "parry_hud");

    /**
     * Must be given the mod bus, because these are mod lifecycle and registration events. Each
     * addListener infers the event type from the referenced method's single parameter, so a
     * handler's signature alone decides which event reaches it.
     */
    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(ModClientEvents::clientSetup);
        modEventBus.addListener(ModClientEvents::registerMenuScreens);
        modEventBus.addListener(ModClientEvents::registerTooltipComponents);
        modEventBus.addListener(ModClientEvents::registerItemColors);
        modEventBus.addListener(ModClientEvents::registerGuiLayers);
        modEventBus.addListener(ModClientEvents::registerParticleProviders);
        modEventBus.addListener(ModClientEvents::registerEntityRenderers);
        // The two armor layer classes are hooked up the same way, and their addLayers signatures
        // choose the event they receive.
        modEventBus.addListener(UglySweaterLayer::addLayers);
        modEventBus.addListener(MagicArmorLayer::addLayers);
    }

    /**
     * The event may be dispatched off the main thread, so the registrations go through
     * enqueueWork, which runs them on the main thread after parallel setup. Calling
     * ItemBlockRenderTypes or ItemProperties directly here would touch shared maps from a worker
     * thread.
     */
    public static void clientSetup(FMLClientSetupEvent event) {
        // Everything inside this lambda runs once, in the order written, after client setup has
        // dispatched.
        event.enqueueWork(() -> {
            // Register the config screen factory so the Mods menu "Config" button opens CelesteConfigScreen.
            ModList.get()
                    .getModContainerById("celestemod")
                    .ifPresent(container ->
                            container.registerExtensionPoint(
                                    IConfigScreenFactory.class,
                                    (mc, parent) -> new CelesteConfigScreen(parent)));

            // A cutout layer throws away fully transparent texels instead of drawing them solid,
            // so the gaps around a plant's petals and leaves stay see-through. The same setting is
            // repeated for each of the six plant blocks below, and a new plant block needs its own
            // line here.
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.FIREBLOSSOM.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.MOONGLOW.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.SHIVERTHORN.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.WATERLEAF.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.DEATHWEED.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.BLINKROOT.get(), RenderType.cutout());

            // Umbrella open/closed model swap driven by UmbrellaItem.isOpen.
            ItemProperties.register(
                    ModItems.UMBRELLA.get(),
                    ResourceLocation.fromNamespaceAndPath("celestemod", "open"),
                    (stack, level, entity, seed) -> UmbrellaItem.isOpen(stack) ? 1.0F : 0.0F
            );
        });
    }

    /**
     * Links each menu type to a screen constructor. When the server opens one of these menus, the
     * client looks up the type here to build the matching screen, so a menu type without an entry
     * has nothing to show on the client.
     */
    public static void registerMenuScreens(RegisterMenuScreensEvent event) {
        // A constructor reference fits because each screen takes the menu, the player inventory
        // and the title in the order the factory supplies them.
        event.register(ModMenuTypes.ROBE_LOOM.get(), RobeLoomScreen::new);
        event.register(ModMenuTypes.HELLFORGE.get(), HellforgeScreen::new);
        event.register(ModMenuTypes.LEAD_ANVIL.get(), LeadAnvilScreen::new);
        event.register(ModMenuTypes.NPC_DIALOGUE.get(), NpcDialogueScreen::new);
        event.register(ModMenuTypes.NPC_SHOP.get(), NpcShopScreen::new);
        event.register(ModMenuTypes.PIGGY_BANK.get(), PiggyBankScreen::new);
    }

    /**
     * Maps the data-side tooltip component classes, returned from item tooltip images, to client
     * classes that measure and draw them. The lookup goes by exact class, so a subclass needs its
     * own entry.
     */
    public static void registerTooltipComponents(RegisterClientTooltipComponentFactoriesEvent event) {
        event.register(ItemHeaderTooltipComponent.class, ClientItemHeaderTooltipComponent::new);
        event.register(ShopPriceTooltipComponent.class, ClientShopPriceTooltipComponent::new);
    }

    /**
     * Tints all potions registered by this mod. Tint index 0 gets the color from
     * DataComponents.POTION_CONTENTS; all other layers return opaque white.
     *
     * Add any new ModItems potion entries to the item list below.
     */
    public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        // One lambda is shared by every potion item listed after it. It runs whenever one of their
        // models is rendered, so it should stay cheap.
        event.register((stack, tintIndex) -> {
            // Tint colors multiply the texture, so opaque white leaves a layer such as the bottle
            // glass unchanged.
            if (tintIndex > 0) return 0xFFFFFFFF;
            // Stacks without the component fall back to PotionContents.EMPTY instead of null.
            // opaque forces the alpha byte to 0xFF, so a color that carries zero alpha, for
            // example 0x00123456, becomes 0xFF123456 and does not render fully transparent.
            return FastColor.ARGB32.opaque(
                    stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).getColor()
            );
        },
        ModItems.MINOR_HEALING_POTION.get(),
        ModItems.HEALING_POTION.get(),
        ModItems.RESTORATION_POTION.get(),
        ModItems.LESSER_MANA_POTION.get(),
        ModItems.ASTRAL_DROP.get(),
        ModItems.IRONSKIN_POTION.get(),
        ModItems.REGENERATION_POTION.get(),
        ModItems.SHINE_POTION.get(),
        ModItems.HUNTER_POTION.get(),
        ModItems.GILLS_POTION.get(),
        ModItems.SWIFTNESS_POTION.get(),
        ModItems.DANGERSENSE_POTION.get(),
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
        ModItems.MINING_POTION.get(),
        ModItems.HEARTREACH_POTION.get(),
        ModItems.ARCHERY_POTION.get(),
        ModItems.AMMO_RESERVATION_POTION.get(),
        ModItems.BATTLE_POTION.get(),
        ModItems.CALMING_POTION.get(),
        ModItems.MAGIC_POWER_POTION.get(),
        ModItems.SPELUNKER_POTION.get(),
        ModItems.WARMTH_POTION.get(),
        ModItems.GRAVITATION_POTION.get(),
        ModItems.RAGE_POTION.get(),
        ModItems.LIFE_FORCE_POTION.get(),
        ModItems.CLAIRVOYANCE_POTION.get(),
        ModItems.JESUS_POTION.get());

        // All 9 phase blades share the same tint logic (index 0 = blade color, other layers untinted).
        event.register((stack, tintIndex) -> {
            // Because of the pattern match, any item that is not a PhaseBladeItem, or any layer
            // other than 0, falls through to untinted white. Attaching this handler to another
            // item therefore just leaves it uncolored.
            if (tintIndex == 0 && stack.getItem() instanceof PhaseBladeItem blade) {
                // The client level is null when items are drawn with no world loaded, for example
                // on the title screen. Game time then falls back to 0, so the blade shows the
                // color its color() gives for time 0.
                long gameTime = Minecraft.getInstance().level == null ? 0 : Minecraft.getInstance().level.getGameTime();
                // The current game time is passed on every render, so the blade's color is
                // recomputed from the world clock each time instead of being cached on the stack.
                return FastColor.ARGB32.opaque(blade.color().rgb(gameTime));
            }
            // Fallback for untinted layers and non-blade items; as with potions, white keeps the
            // texture's own colors.
            return 0xFFFFFFFF;
        },
        ModItems.BLUE_PHASE_BLADE.get(),
        ModItems.RED_PHASE_BLADE.get(),
        ModItems.GREEN_PHASE_BLADE.get(),
        ModItems.PURPLE_PHASE_BLADE.get(),
        ModItems.WHITE_PHASE_BLADE.get(),
        ModItems.YELLOW_PHASE_BLADE.get(),
        ModItems.ORANGE_PHASE_BLADE.get(),
        ModItems.PINK_PHASE_BLADE.get(),
        ModItems.RAINBOW_PHASE_BLADE.get());
    }

    /**
     * Layers draw in registration order around the vanilla anchors. Placing the defense overlay
     * below the selected-item name lets the popup name draw over it. Placing the parry overlay
     * above the hotbar draws it after the hotbar, on top.
     */
    public static void registerGuiLayers(RegisterGuiLayersEvent event) {
        event.registerBelow(VanillaGuiLayers.SELECTED_ITEM_NAME, DEFENSE_HUD, DefenseHudOverlay::render);
        event.registerAbove(VanillaGuiLayers.HOTBAR, PARRY_HUD, ParryHudOverlay::render);
    }

    /**
     * Two registration styles are used. registerSpecial takes a provider that needs no sprite set.
     * registerSpriteSet hands the lambda the sprites loaded from the particle type's JSON
     * description, so those types need that description file, and the lambda runs once the set is
     * available. Every provider here goes through BudgetedParticleProvider.wrap, and a new
     * particle should follow the same pattern to be created the same way as the rest.
     */
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // The seven gem spells share one particle class and differ only in the pair of hex RGB
        // values passed to its provider. The values carry no alpha byte.
        event.registerSpecial(ModParticles.AMETHYST_SPELL.get(), BudgetedParticleProvider.wrap(new GemShardParticle.Provider(0xF23DFF, 0x851AE6)));
        event.registerSpecial(ModParticles.TOPAZ_SPELL.get(), BudgetedParticleProvider.wrap(new GemShardParticle.Provider(0xFFE45C, 0xFF8C1A)));
        event.registerSpecial(ModParticles.SAPPHIRE_SPELL.get(), BudgetedParticleProvider.wrap(new GemShardParticle.Provider(0x174CFF, 0x65D8FF)));
        event.registerSpecial(ModParticles.EMERALD_SPELL.get(), BudgetedParticleProvider.wrap(new GemShardParticle.Provider(0x21E45E, 0x35FFD6)));
        event.registerSpecial(ModParticles.RUBY_SPELL.get(), BudgetedParticleProvider.wrap(new GemShardParticle.Provider(0xFF2238, 0xC05CFF)));
        event.registerSpecial(ModParticles.DIAMOND_SPELL.get(), BudgetedParticleProvider.wrap(new GemShardParticle.Provider(0xFFFFFF, 0x7ADFFF)));
        event.registerSpecial(ModParticles.AMBER_SPELL.get(), BudgetedParticleProvider.wrap(new GemShardParticle.Provider(0xFFF8E8, 0xFFB52E)));
        event.registerSpecial(ModParticles.COLORED_TRAIL.get(), BudgetedParticleProvider.wrap(new ColoredTrailParticle.Provider()));
        event.registerSpecial(ModParticles.WATER_DROPLET.get(), BudgetedParticleProvider.wrap(new WaterDropletParticle.Provider()));
        event.registerSpecial(ModParticles.WATER_POP.get(), BudgetedParticleProvider.wrap(new WaterPopParticle.Provider()));
        event.registerSpecial(ModParticles.ICE_SHARD.get(), BudgetedParticleProvider.wrap(new IceShardParticle.Provider()));
        // Unlike the entries above, this provider is built inside the lambda, because its
        // constructor needs the sprite set.
        event.registerSpriteSet(ModParticles.FROST_MIST.get(), sprites -> BudgetedParticleProvider.wrap(new FrostMistParticle.Provider(sprites)));
        event.registerSpecial(ModParticles.BLOOD_DROP.get(), BudgetedParticleProvider.wrap(new BloodDropParticle.Provider()));
        event.registerSpecial(ModParticles.SKULL_EMBER.get(), BudgetedParticleProvider.wrap(new SkullEmberParticle.Provider()));
        event.registerSpriteSet(ModParticles.SKULL_SMOKE.get(), sprites -> BudgetedParticleProvider.wrap(new SkullSmokeParticle.Provider(sprites)));
        event.registerSpecial(ModParticles.DEMON_SCYTHE_FRAGMENT.get(), BudgetedParticleProvider.wrap(new DemonScytheFragmentParticle.Provider()));
        // Thunder zapper spell particles reuse the generic electrical spark class instead of a
        // class of their own.
        event.registerSpecial(ModParticles.THUNDER_ZAPPER_SPELL.get(), BudgetedParticleProvider.wrap(new ElectricalSparkParticle.Provider()));
        event.registerSpriteSet(ModParticles.TEMPORAL_SPARK.get(), sprites -> BudgetedParticleProvider.wrap(new TemporalSparkParticle.Provider(sprites)));
        event.registerSpriteSet(ModParticles.TEMPORAL_RING.get(), sprites -> BudgetedParticleProvider.wrap(new TemporalRingParticle.Provider(sprites)));
        event.registerSpriteSet(ModParticles.TEMPORAL_BURST.get(), sprites -> BudgetedParticleProvider.wrap(new TemporalBurstParticle.Provider(sprites)));
        event.registerSpriteSet(ModParticles.TEMPORAL_PULSE.get(), sprites -> BudgetedParticleProvider.wrap(new TemporalPulseParticle.Provider(sprites)));
        // ── Firearm particles ──────────────────────────────────────────────────
        event.registerSpecial(ModParticles.MUZZLE_FLASH.get(), BudgetedParticleProvider.wrap(new FirearmMuzzleParticle.Provider()));
        // Smoke and brass casings come from the same particle class through two separate provider
        // classes. Each one gets its own sprite set from its own particle type.
        event.registerSpriteSet(ModParticles.FIREARM_SMOKE.get(), sprites -> BudgetedParticleProvider.wrap(new FirearmParticle.SmokeProvider(sprites)));
        event.registerSpecial(ModParticles.FIREARM_SPARK.get(), BudgetedParticleProvider.wrap(new FirearmSparkParticle.Provider()));
        event.registerSpecial(ModParticles.FIREARM_LASER_TRAIL.get(), BudgetedParticleProvider.wrap(new FirearmLaserParticle.Provider()));
        event.registerSpriteSet(ModParticles.BRASS_CASING.get(), sprites -> BudgetedParticleProvider.wrap(new FirearmParticle.CasingProvider(sprites)));
        // ── Stellar particles ──────────────────────────────────────────────────
        event.registerSpriteSet(ModParticles.STELLAR_RAINBOW.get(), sprites -> BudgetedParticleProvider.wrap(new StellarParticle.Provider(sprites)));
        // The stellar trail and circle providers take no sprites, while the other stellar types
        // are sprite-set based.
        event.registerSpecial(ModParticles.STELLAR_TRAIL.get(), BudgetedParticleProvider.wrap(new StellarTrailParticle.Provider()));
        event.registerSpriteSet(ModParticles.STELLAR_SPARK.get(), sprites -> BudgetedParticleProvider.wrap(new StellarSparkParticle.Provider(sprites)));
        event.registerSpriteSet(ModParticles.STELLAR_BURST.get(), sprites -> BudgetedParticleProvider.wrap(new StellarBurstParticle.Provider(sprites)));
        event.registerSpecial(ModParticles.STELLAR_CIRCLE.get(), BudgetedParticleProvider.wrap(new StellarCircleParticle.Provider()));
        // ── Parry particles ────────────────────────────────────────────────────
        event.registerSpriteSet(ModParticles.PARRY_SPARK_HEAVY.get(), sprites -> BudgetedParticleProvider.wrap(new ParryTrailParticle.HeavyProvider(sprites)));
        event.registerSpriteSet(ModParticles.PARRY_SPARK_LIGHT.get(), sprites -> BudgetedParticleProvider.wrap(new ParryTrailParticle.LightProvider(sprites)));
        event.registerSpriteSet(ModParticles.PARRY_IMPACT.get(),      sprites -> BudgetedParticleProvider.wrap(new ParryImpactParticle.Provider(sprites)));
    }

    /**
     * Links each entity type to a renderer factory. Every entity type that can appear on the
     * client needs an entry here. The framework calls each factory with a renderer context when
     * renderers are built, so each line gets its own renderer instance.
     */
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Renderers for the thrown and pet entities that follow are listed one per type.
        event.registerEntityRenderer(ModEntities.STAR_ANISE.get(), StarAniseRenderer::new);
        event.registerEntityRenderer(ModEntities.FRUITCAKE_CHAKRAM.get(), FruitcakeChakramRenderer::new);
        // The vanilla wolf renderer is reused, which compiles only because the generic bound
        // requires DOG_PET's type to be a Wolf or a subclass of Wolf.
        event.registerEntityRenderer(ModEntities.DOG_PET.get(), WolfRenderer::new);
        event.registerEntityRenderer(ModEntities.GRAPPLING_HOOK.get(), GrapplingHookRenderer::new);
        // Invisible.
        event.registerEntityRenderer(ModEntities.AMETHYST_BOLT.get(), NoopRenderer::new);
        // Water bolt is drawn by its own renderer, unlike the invisible amethyst bolt above it.
        event.registerEntityRenderer(ModEntities.WATER_BOLT.get(), WaterBoltRenderer::new);
        // Book of Skulls: thrown item renderer at 0.75 scale, full bright.
        event.registerEntityRenderer(ModEntities.BOOK_OF_SKULLS.get(), ctx -> new ThrownItemRenderer<>(ctx, 0.75F, true));
        // Demon Scythe: fully custom renderer.
        event.registerEntityRenderer(ModEntities.DEMON_SCYTHE.get(), DemonScytheRenderer::new);
        // Ice blade bolts get a dedicated renderer and do not use the thrown-item path.
        event.registerEntityRenderer(ModEntities.ICE_BLADE_BOLT.get(), IceBladeProjectileRenderer::new);
        // The default ThrownItemRenderer constructor uses scale 1.0 and normal world lighting. Its
        // generic bound requires the entity to implement ItemSupplier, which supplies the item
        // stack it draws.
        event.registerEntityRenderer(ModEntities.PHASE_BLADE.get(), net.minecraft.client.renderer.entity.ThrownItemRenderer::new);
        // Thunder zapper bolts use their own renderer, separate from the spark particles
        // registered for the same weapon.
        event.registerEntityRenderer(ModEntities.THUNDER_ZAPPER_BOLT.get(), ThunderZapperRenderer::new);
        // Bullet — invisible.
        event.registerEntityRenderer(ModEntities.BULLET.get(), net.minecraft.client.renderer.entity.NoopRenderer::new);
        // Crystal Shard — thrown item renderer at 0.25 scale, full bright.
        event.registerEntityRenderer(ModEntities.CRYSTAL_SHARD_PROJECTILE.get(), ctx -> new ThrownItemRenderer<>(ctx, 0.25F, true));
        // Blood Rain — fully custom renderer.
        event.registerEntityRenderer(ModEntities.BLOOD_RAIN_PROJECTILE.get(), BloodRainProjectileRenderer::new);
        // The flare, grenade and dynamite variants all draw their item at scale 1.0 with normal
        // lighting. So each of these entity classes must implement ItemSupplier for this
        // constructor reference to compile.
        event.registerEntityRenderer(ModEntities.FLARE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.BOUNCY_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.STICKY_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.DYNAMITE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.BOUNCY_DYNAMITE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.STICKY_DYNAMITE.get(), ThrownItemRenderer::new);
        // Falling stars use a custom projectile renderer and not the thrown-item path.
        event.registerEntityRenderer(ModEntities.FALLING_STAR.get(), FallingStarProjectileRenderer::new);
        // Enchanted Sword Beam — thrown item renderer.
        event.registerEntityRenderer(ModEntities.ENCHANTED_SWORD_BEAM.get(), ThrownItemRenderer::new);
        // The slash and the temporal fragment each get a dedicated renderer class.
        event.registerEntityRenderer(ModEntities.LIGHTS_BANE_SLASH.get(), LightsBaneSlashRenderer::new);
        event.registerEntityRenderer(ModEntities.TEMPORAL_FRAGMENT.get(), TemporalFragmentRenderer::new);
        // The two trader NPCs each have their own renderer class.
        event.registerEntityRenderer(ModEntities.ARMS_DEALER.get(), ArmsDealerRenderer::new);
        event.registerEntityRenderer(ModEntities.MERCHANT.get(), MerchantRenderer::new);
        // Six zombie types share one renderer class, but each line creates a separate instance
        // bound to its own type. Any difference between variants has to come from
        // CelesteZombieRenderer itself or from the entity.
        event.registerEntityRenderer(ModEntities.BIG_ZOMBIE.get(),      CelesteZombieRenderer::new);
        event.registerEntityRenderer(ModEntities.ARMED_ZOMBIE.get(),    CelesteZombieRenderer::new);
        event.registerEntityRenderer(ModEntities.BALD_ZOMBIE.get(),     CelesteZombieRenderer::new);
        event.registerEntityRenderer(ModEntities.BABY_BALD_ZOMBIE.get(),CelesteZombieRenderer::new);
        event.registerEntityRenderer(ModEntities.BIG_BALD_ZOMBIE.get(), CelesteZombieRenderer::new);
        event.registerEntityRenderer(ModEntities.UNDEAD_MINER.get(),    CelesteZombieRenderer::new);
        // Pinky slime is kept out of the shared slime renderer below and has a class of its own.
        event.registerEntityRenderer(ModEntities.PINKY_SLIME.get(), PinkySlimeRenderer::new);
        // Meteor heads use their own renderer.
        event.registerEntityRenderer(ModEntities.METEOR_HEAD.get(),     MeteorHeadRenderer::new);
        // Ten colored or biome slime types share CelesteSlimeRenderer, with one instance per type,
        // so a new slime variant needs its own line here even when it reuses this class.
        event.registerEntityRenderer(ModEntities.GREEN_SLIME.get(),  CelesteSlimeRenderer::new);
        event.registerEntityRenderer(ModEntities.BLUE_SLIME.get(),   CelesteSlimeRenderer::new);
        event.registerEntityRenderer(ModEntities.RED_SLIME.get(),    CelesteSlimeRenderer::new);
        event.registerEntityRenderer(ModEntities.PURPLE_SLIME.get(), CelesteSlimeRenderer::new);
        event.registerEntityRenderer(ModEntities.YELLOW_SLIME.get(), CelesteSlimeRenderer::new);
        event.registerEntityRenderer(ModEntities.BLACK_SLIME.get(),  CelesteSlimeRenderer::new);
        event.registerEntityRenderer(ModEntities.SAND_SLIME.get(),   CelesteSlimeRenderer::new);
        event.registerEntityRenderer(ModEntities.ICE_SLIME.get(),    CelesteSlimeRenderer::new);
        event.registerEntityRenderer(ModEntities.JUNGLE_SLIME.get(), CelesteSlimeRenderer::new);
        event.registerEntityRenderer(ModEntities.LAVA_SLIME.get(),   CelesteSlimeRenderer::new);
    }
}

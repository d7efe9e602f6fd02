/*
 * Entry point for the mod loader. The constructor attaches the deferred registries, config specs
 * and lifecycle listeners to the mod event bus, and puts game-bus handlers on NeoForge.EVENT_BUS.
 * Later lifecycle events then do the rest: common setup loads the data-driven tables, entity
 * attribute and spawn placement events fill in the custom mobs, load-complete initializes the
 * blocks config, and server events add commands and the world rules profile. The only static state
 * this class owns is the cached parry config, which is filled in the constructor and refilled on
 * demand by its getter.
 */
package com.melnomex.celestemod;

import com.melnomex.celestemod.api.CelesteApi;
import com.melnomex.celestemod.blocks.HerbPotRegistry;
import com.melnomex.celestemod.blocks.ModBlocks;
import com.melnomex.celestemod.blocks.entity.ModBlockEntities;
import com.melnomex.celestemod.client.ModClientEvents;
import com.melnomex.celestemod.commands.MobSpawnCommand;
import com.melnomex.celestemod.config.BlocksConfig;
import com.melnomex.celestemod.config.CelesteConfigDomains;
import com.melnomex.celestemod.config.MobSpawnConfig;
import com.melnomex.celestemod.config.ParryConfig;
import com.melnomex.celestemod.config.UnifiedConfig;
import com.melnomex.celestemod.config.VanillaGemContentMigration;
import com.melnomex.celestemod.config.WorldRulesProfileData;
import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.entity.monster.CelesteSlimeEntity;
import com.melnomex.celestemod.entity.monster.CelesteZombieEntity;
import com.melnomex.celestemod.entity.monster.MeteorHeadEntity;
import com.melnomex.celestemod.entity.monster.PinkySlimeEntity;
import com.melnomex.celestemod.entity.npc.ArmsDealerEntity;
import com.melnomex.celestemod.entity.npc.MerchantEntity;
import com.melnomex.celestemod.entity.pet.DogPetEntity;
import com.melnomex.celestemod.events.MobSpawnEventHandler;
import com.melnomex.celestemod.events.PickaxeEvent;
import com.melnomex.celestemod.internal.api.DefaultCelesteApiProvider;
import com.melnomex.celestemod.items.ModCreativeTabs;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.attributes.ArmorAttributesConfig;
import com.melnomex.celestemod.mechanics.attributes.MobDefenseConfig;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;
import com.melnomex.celestemod.mechanics.currency.MobRewardsConfig;
import com.melnomex.celestemod.mechanics.damage.DamageTypeConfig;
import com.melnomex.celestemod.mechanics.damage.MobDamageConfig;
import com.melnomex.celestemod.mechanics.defense.DefenseBalanceConfig;
import com.melnomex.celestemod.mechanics.fishing.FishingLootLoader;
import com.melnomex.celestemod.mechanics.loot.ModLootConditions;
import com.melnomex.celestemod.mechanics.mobs.ZombieSpawnConfig;
import com.melnomex.celestemod.mechanics.modifiers.ModifierManager;
import com.melnomex.celestemod.mechanics.rarity.RarityLoader;
import com.melnomex.celestemod.mechanics.spawn.MonsterSpawnRules;
import com.melnomex.celestemod.particle.ModParticles;
import com.melnomex.celestemod.recipe.ModRecipeTypes;
import com.melnomex.celestemod.screen.ModMenuTypes;
import com.melnomex.celestemod.screen.NpcShopOffers;
import com.melnomex.celestemod.sounds.ModSounds;
import com.melnomex.celestemod.world.ModBiomeModifiers;
import com.mojang.logging.LogUtils;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

import org.slf4j.Logger;

/**
 * The loader creates this class once and passes the mod event bus and container to the
 * constructor. The annotation value must match the mod id declared in the mod metadata.
 */
@Mod(CelesteMod.MODID)
public class CelesteMod {

    public static final String MODID = "celestemod";
    /**
     * Shared logger, exposed statically so other classes can log under the same source.
     */
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Cached parry settings: set by the constructor and reloaded by getParryConfig whenever it is
     * still null.
     */
    private static ParryConfig parryConfig;

    public CelesteMod(IEventBus modEventBus, ModContainer modContainer) {
        // Runs ahead of every registration and listener below, so the API provider is already
        // installed before any of them executes.
        CelesteApi.initialize(new DefaultCelesteApiProvider());
        parryConfig = ParryConfig.load();
        // The distribution check keeps client-only listener registration off dedicated servers.
        if (FMLEnvironment.dist.isClient()) {
            ModClientEvents.register(modEventBus);
        }
        // Handlers for mod-bus lifecycle events; each handler's parameter type selects the event
        // it receives.
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::onLoadComplete);
        modEventBus.addListener(ModAttributes::addEntityAttributes);
        modEventBus.addListener(this::registerEntityAttributes);
        modEventBus.addListener(this::registerSpawnPlacements);
        // Registering a Class rather than an instance subscribes only its static @SubscribeEvent
        // methods, here on the game bus.
        NeoForge.EVENT_BUS.register(MobSpawnEventHandler.class);

        // Deferred registers only create their entries when the registry events fire on the mod
        // bus. Calling get() on their holders is valid only after that, as in
        // registerEntityAttributes and registerSpawnPlacements.
        ModBlocks.BLOCKS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModLootConditions.LOOT_CONDITION_TYPES.register(modEventBus);
        ModMenuTypes.MENUS.register(modEventBus);
        ModRecipeTypes.RECIPE_TYPES.register(modEventBus);
        ModRecipeTypes.RECIPE_SERIALIZERS.register(modEventBus);
        ModAttributes.ATTRIBUTES.register(modEventBus);
        ModParticles.register(modEventBus);
        ModSounds.register(modEventBus);
        ModBiomeModifiers.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        // Game-bus handlers for PickaxeEvent, also registered as a class, so its static methods
        // are the ones subscribed.
        NeoForge.EVENT_BUS.register(PickaxeEvent.class);
        CelesteEffects.register(modEventBus);
        CelesteConfigDomains.register();
        // UnifiedConfig registers against the container only after the config domains have been
        // registered on the line above.
        UnifiedConfig.register(modContainer);
        // The COMMON spec for mob spawning; FML loads its file and checks it against the spec.
        modContainer.registerConfig(ModConfig.Type.COMMON, MobSpawnConfig.SPEC);
        // Migration hooks run both when the config files first load and when they reload, so
        // migrated values are applied in both cases.
        modEventBus.addListener(VanillaGemContentMigration::onConfigLoading);
        modEventBus.addListener(VanillaGemContentMigration::onConfigReloading);

        // Subscribes this instance, so the non-static @SubscribeEvent methods onRegisterCommands
        // and onServerStarting receive game-bus events.
        NeoForge.EVENT_BUS.register(this);
    }

    /**
     * Returns the cached config and loads it only while the field is null. If ParryConfig.load()
     * ever returned null, every call would retry the load.
     */
    public static ParryConfig getParryConfig() {
        if (parryConfig == null) {
            parryConfig = ParryConfig.load();
        }
        return parryConfig;
    }

    /**
     * enqueueWork defers BlocksConfig.init to the main thread after all mods have finished
     * loading, rather than running it on the parallel lifecycle thread.
     */
    private void onLoadComplete(FMLLoadCompleteEvent event) {
        event.enqueueWork(() -> BlocksConfig.init());
    }

    /**
     * Fires whenever the server builds its command dispatcher, which adds the mob spawn command
     * tree to that dispatcher each time.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        MobSpawnCommand.register(event.getDispatcher());
    }

    /**
     * Setup events for different mods can run in parallel, so the loaders are queued with
     * enqueueWork and run in the listed order on the main thread. The log line after the lambda
     * runs as soon as the work is queued, not after it finishes.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            HerbPotRegistry.register();
            FishingLootLoader.load();
            RarityLoader.load();
            ModifierManager.registerModifiers();
            ArmorAttributesConfig.load();
            MobDefenseConfig.load();
            MobRewardsConfig.load();
            MobDamageConfig.load();
            ZombieSpawnConfig.load();
            MonsterSpawnRules.load();
            DefenseBalanceConfig.load();
            DamageTypeConfig.load();
            NpcShopOffers.reload();
        });
        LOGGER.info("CelesteMod common setup complete");
    }

    /**
     * Each living entity type registered by this mod receives its attribute supplier here. The
     * zombie variants reuse the vanilla zombie attributes, and every slime colour uses the generic
     * monster attributes instead of custom ones.
     */
    private void registerEntityAttributes(EntityAttributeCreationEvent event) {
event.put(ModEntities.DOG_PET.get(), DogPetEntity.createPetAttributes().build());
        event.put(ModEntities.ARMS_DEALER.get(), ArmsDealerEntity.createAttributes().build());
        event.put(ModEntities.MERCHANT.get(), MerchantEntity.createAttributes().build());
        event.put(ModEntities.METEOR_HEAD.get(), MeteorHeadEntity.createAttributes().build());
        event.put(ModEntities.BIG_ZOMBIE.get(), Zombie.createAttributes().build());
        event.put(ModEntities.ARMED_ZOMBIE.get(), Zombie.createAttributes().build());
        event.put(ModEntities.BALD_ZOMBIE.get(), Zombie.createAttributes().build());
        event.put(ModEntities.BABY_BALD_ZOMBIE.get(), Zombie.createAttributes().build());
        event.put(ModEntities.BIG_BALD_ZOMBIE.get(), Zombie.createAttributes().build());
        event.put(ModEntities.UNDEAD_MINER.get(), Zombie.createAttributes().build());
        event.put(ModEntities.PINKY_SLIME.get(), Monster.createMonsterAttributes().build());
        event.put(ModEntities.GREEN_SLIME.get(), Monster.createMonsterAttributes().build());
        event.put(ModEntities.BLUE_SLIME.get(), Monster.createMonsterAttributes().build());
        event.put(ModEntities.RED_SLIME.get(), Monster.createMonsterAttributes().build());
        event.put(ModEntities.PURPLE_SLIME.get(), Monster.createMonsterAttributes().build());
        event.put(ModEntities.YELLOW_SLIME.get(), Monster.createMonsterAttributes().build());
        event.put(ModEntities.BLACK_SLIME.get(), Monster.createMonsterAttributes().build());
        event.put(ModEntities.SAND_SLIME.get(), Monster.createMonsterAttributes().build());
        event.put(ModEntities.ICE_SLIME.get(), Monster.createMonsterAttributes().build());
        event.put(ModEntities.JUNGLE_SLIME.get(), Monster.createMonsterAttributes().build());
        event.put(ModEntities.LAVA_SLIME.get(), Monster.createMonsterAttributes().build());
    }
    
    /**
     * All placements here put the mob on the ground at the motion-blocking heightmap that ignores
     * leaves. REPLACE overrides any placement already registered for the type. The five zombie
     * variants share the standard monster check through registerZombieSpawn. The undead miner and
     * pinky slime get their own predicates, and the remaining slime colours share
     * CelesteSlimeEntity::checkSpawnRules.
     */
    private void registerSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        registerZombieSpawn(event, ModEntities.BIG_ZOMBIE.get());
        registerZombieSpawn(event, ModEntities.ARMED_ZOMBIE.get());
        registerZombieSpawn(event, ModEntities.BALD_ZOMBIE.get());
        registerZombieSpawn(event, ModEntities.BABY_BALD_ZOMBIE.get());
        registerZombieSpawn(event, ModEntities.BIG_BALD_ZOMBIE.get());
        event.register(ModEntities.UNDEAD_MINER.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CelesteZombieEntity::checkUndeadMinerSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.PINKY_SLIME.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                PinkySlimeEntity::checkPinkySpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.GREEN_SLIME.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CelesteSlimeEntity::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.BLUE_SLIME.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CelesteSlimeEntity::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.RED_SLIME.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CelesteSlimeEntity::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.PURPLE_SLIME.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CelesteSlimeEntity::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.YELLOW_SLIME.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CelesteSlimeEntity::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.BLACK_SLIME.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CelesteSlimeEntity::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.SAND_SLIME.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CelesteSlimeEntity::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.ICE_SLIME.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CelesteSlimeEntity::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.JUNGLE_SLIME.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CelesteSlimeEntity::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.LAVA_SLIME.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CelesteSlimeEntity::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    /**
     * The bound T extends Monster is what lets Monster::checkMonsterSpawnRules be used as the
     * spawn predicate for each given type.
     */
    private static <T extends Monster> void registerZombieSpawn(RegisterSpawnPlacementsEvent event, EntityType<T> type) {
        event.register(type,
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Monster::checkMonsterSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    /**
     * Runs as the server starts and hands the server instance to WorldRulesProfileData, which
     * decides inside applyGlobalProfileIfNeeded whether anything is applied.
     */
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        WorldRulesProfileData.applyGlobalProfileIfNeeded(event.getServer());
    }
}

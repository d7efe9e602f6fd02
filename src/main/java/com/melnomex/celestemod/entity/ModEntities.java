/*
 * Declares the celestemod entity types as lazily registered holders on one DeferredRegister. They
 * cover projectiles, a summon, a pet, two traders and hostile mobs. Each static field hands a
 * supplier to ENTITY_TYPES during class initialization, in declaration order, and the supplier
 * builds the EntityType only when the registry event runs. That lets the holders be referenced
 * early, but they can only be resolved after registration. Three private helpers hold the repeated
 * builder chains for dynamite, zombies and slimes. The profile-based mobs capture a SlimeProfile
 * or ZombieProfile in their factory lambda, so several registered types share one entity class.
 */
package com.melnomex.celestemod.entity;

import com.melnomex.celestemod.entity.monster.CelesteSlimeEntity;
import com.melnomex.celestemod.entity.monster.CelesteZombieEntity;
import com.melnomex.celestemod.entity.monster.MeteorHeadEntity;
import com.melnomex.celestemod.entity.monster.PinkySlimeEntity;
import com.melnomex.celestemod.entity.npc.ArmsDealerEntity;
import com.melnomex.celestemod.entity.npc.MerchantEntity;
import com.melnomex.celestemod.entity.pet.DogPetEntity;
import com.melnomex.celestemod.entity.projectile.AmethystBoltProjectile;
import com.melnomex.celestemod.entity.projectile.BloodRainProjectile;
import com.melnomex.celestemod.entity.projectile.BookOfSkullsProjectile;
import com.melnomex.celestemod.entity.projectile.BulletProjectile;
import com.melnomex.celestemod.entity.projectile.CrystalShardProjectile;
import com.melnomex.celestemod.entity.projectile.DemonScytheProjectile;
import com.melnomex.celestemod.entity.projectile.DynamiteProjectile;
import com.melnomex.celestemod.entity.projectile.EnchantedSwordBeamProjectile;
import com.melnomex.celestemod.entity.projectile.FallingStarProjectile;
import com.melnomex.celestemod.entity.projectile.FlareProjectile;
import com.melnomex.celestemod.entity.projectile.FruitcakeChakramProjectile;
import com.melnomex.celestemod.entity.projectile.GrapplingHookProjectile;
import com.melnomex.celestemod.entity.projectile.GrenadeProjectile;
import com.melnomex.celestemod.entity.projectile.IceBladeProjectile;
import com.melnomex.celestemod.entity.projectile.LightsBaneSlashProjectile;
import com.melnomex.celestemod.entity.projectile.PhaseBladeProjectile;
import com.melnomex.celestemod.entity.projectile.StarAniseProjectile;
import com.melnomex.celestemod.entity.projectile.ThunderZapperProjectile;
import com.melnomex.celestemod.entity.projectile.WaterBoltProjectile;
import com.melnomex.celestemod.entity.summon.TemporalFragmentEntity;
import com.melnomex.celestemod.mechanics.mobs.SlimeProfile;
import com.melnomex.celestemod.mechanics.mobs.ZombieProfile;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static state, and the holder fields are the handles other code uses to reach each
 * type. Calling get on a holder before ENTITY_TYPES has run its registration throws rather than
 * returning a value, so anything that needs a built EntityType must wait until registration has
 * happened.
 */
public final class ModEntities {
    /**
     * Distance in chunks within which clients receive updates about an entity: 8 chunks is 128
     * blocks. Despite its name, the same value is also passed as the tracking range of the zombie
     * types, the profile slimes and the lava slime, so changing it changes how far away those mobs
     * are tracked as well.
     */
    public static final int PROJECTILE_TRACKING_CHUNKS = 8;
    /**
     * Twice the projectile range: 16 chunks, or 256 blocks. It is used only by FALLING_STAR, which
     * is therefore tracked by clients at twice the distance of the other projectiles.
     */
    public static final int FALLING_STAR_TRACKING_CHUNKS = 16;

    /**
     * The single register behind every holder in this class, under the celestemod namespace. It
     * must stay declared above all holder fields, because static initializers run top to bottom
     * and a holder initialized first would call register on null. Entries only take effect once
     * this register is attached to the mod event bus, and registering the same name twice is
     * rejected.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "celestemod");

    /**
     * Pattern repeated by the projectiles below. MISC keeps the type out of the natural spawning
     * categories, sized sets a 0.25 by 0.25 block hitbox, and updateInterval(1) sends position
     * updates to clients every tick so fast movement stays smooth. The lambda runs only at
     * registration time, and the string given to build repeats the namespaced registry id.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AmethystBoltProjectile>> AMETHYST_BOLT =
            ENTITY_TYPES.register("amethyst_bolt", () -> EntityType.Builder.<AmethystBoltProjectile>of(
                            AmethystBoltProjectile::new,
                            MobCategory.MISC
                    )
                    .sized(0.25F, 0.25F)
                    .clientTrackingRange(PROJECTILE_TRACKING_CHUNKS)
                    .updateInterval(1)
                    .build("celestemod:amethyst_bolt"));

    /**
     * The registry name and build id must match, here water_bolt and celestemod:water_bolt. The
     * 0.24 hitbox is one hundredth of a block narrower than the amethyst bolt's.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WaterBoltProjectile>> WATER_BOLT =
            ENTITY_TYPES.register("water_bolt", () -> EntityType.Builder.<WaterBoltProjectile>of(
                            WaterBoltProjectile::new,
                            MobCategory.MISC
                    )
                    .sized(0.24F, 0.24F)
                    .clientTrackingRange(PROJECTILE_TRACKING_CHUNKS)
                    .updateInterval(1)
                    .build("celestemod:water_bolt"));

    /**
     * The registry path carries a _projectile suffix, so the id is
     * celestemod:book_of_skulls_projectile. Lookups by id elsewhere must use that full path.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BookOfSkullsProjectile>> BOOK_OF_SKULLS =
            ENTITY_TYPES.register("book_of_skulls_projectile", () -> EntityType.Builder.<BookOfSkullsProjectile>of(
                            BookOfSkullsProjectile::new,
                            MobCategory.MISC
                    )
                    .sized(0.35F, 0.35F)
                    .clientTrackingRange(PROJECTILE_TRACKING_CHUNKS)
                    .updateInterval(1)
                    .build("celestemod:book_of_skulls_projectile"));

    /**
     * At 0.45 blocks, this is the widest hitbox of any MISC projectile type here, so it meets
     * blocks and entities earlier than the others.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DemonScytheProjectile>> DEMON_SCYTHE =
            ENTITY_TYPES.register("demon_scythe_projectile", () -> EntityType.Builder.<DemonScytheProjectile>of(
                            DemonScytheProjectile::new,
                            MobCategory.MISC
                    )
                    .sized(0.45F, 0.45F)
                    .clientTrackingRange(PROJECTILE_TRACKING_CHUNKS)
                    .updateInterval(1)
                    .build("celestemod:demon_scythe_projectile"));

    /**
     * Small 0.22 hitbox, with the same every-tick updates as the other projectiles.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GrapplingHookProjectile>> GRAPPLING_HOOK =
            ENTITY_TYPES.register("grappling_hook_projectile", () -> EntityType.Builder.<GrapplingHookProjectile>of(
                            GrapplingHookProjectile::new,
                            MobCategory.MISC
                    )
                    .sized(0.22F, 0.22F)
                    .clientTrackingRange(PROJECTILE_TRACKING_CHUNKS)
                    .updateInterval(1)
                    .build("celestemod:grappling_hook_projectile"));

    /**
     * The holder field name ICE_BLADE_BOLT matches the registry path ice_blade_bolt. The class is
     * IceBladeProjectile.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IceBladeProjectile>> ICE_BLADE_BOLT =
            ENTITY_TYPES.register("ice_blade_bolt", () -> EntityType.Builder.<IceBladeProjectile>of(
                            IceBladeProjectile::new,
                            MobCategory.MISC
                    )
                    .sized(0.20F, 0.20F)
                    .clientTrackingRange(PROJECTILE_TRACKING_CHUNKS)
                    .updateInterval(1)
                    .build("celestemod:ice_blade_bolt"));

    /**
     * The only projectile registered with unequal dimensions: 0.35 blocks wide but 0.16 tall,
     * giving a flat hitbox.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PhaseBladeProjectile>> PHASE_BLADE =
            ENTITY_TYPES.register("phase_blade", () -> EntityType.Builder.<PhaseBladeProjectile>of(
                            PhaseBladeProjectile::new,
                            MobCategory.MISC
                    )
                    .sized(0.35F, 0.16F)
                    .clientTrackingRange(PROJECTILE_TRACKING_CHUNKS)
                    .updateInterval(1)
                    .build("celestemod:phase_blade"));

    /**
     * 0.12 is the smallest size used in this class, shared with BULLET and
     * CRYSTAL_SHARD_PROJECTILE.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ThunderZapperProjectile>> THUNDER_ZAPPER_BOLT =
            ENTITY_TYPES.register("thunder_zapper_bolt", () -> EntityType.Builder.<ThunderZapperProjectile>of(
                            ThunderZapperProjectile::new,
                            MobCategory.MISC
                    )
                    .sized(0.12F, 0.12F)
                    .clientTrackingRange(PROJECTILE_TRACKING_CHUNKS)
                    .updateInterval(1)
                    .build("celestemod:thunder_zapper_bolt"));

    public static final DeferredHolder<EntityType<?>, EntityType<BulletProjectile>> BULLET =
            ENTITY_TYPES.register("bullet", () -> EntityType.Builder.<BulletProjectile>of(
                            BulletProjectile::new,
                            MobCategory.MISC
                    )
                    .sized(0.12F, 0.12F)
                    .clientTrackingRange(PROJECTILE_TRACKING_CHUNKS)
                    .updateInterval(1)
                    .build("celestemod:bullet"));

    /**
     * Same 0.12 hitbox and tracking settings as BULLET, but registered as a separate type with its
     * own class.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CrystalShardProjectile>> CRYSTAL_SHARD_PROJECTILE =
            ENTITY_TYPES.register("crystal_shard_projectile", () -> EntityType.Builder.<CrystalShardProjectile>of(
                            CrystalShardProjectile::new,
                            MobCategory.MISC
                    )
                    .sized(0.12F, 0.12F)
                    .clientTrackingRange(PROJECTILE_TRACKING_CHUNKS)
                    .updateInterval(1)
                    .build("celestemod:crystal_shard_projectile"));

    /**
     * 0.22 hitbox, equal to the grappling hook's.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BloodRainProjectile>> BLOOD_RAIN_PROJECTILE =
            ENTITY_TYPES.register("blood_rain_projectile", () -> EntityType.Builder.<BloodRainProjectile>of(
                            BloodRainProjectile::new,
                            MobCategory.MISC
                    )
                    .sized(0.22F, 0.22F)
                    .clientTrackingRange(PROJECTILE_TRACKING_CHUNKS)
                    .updateInterval(1)
                    .build("celestemod:blood_rain_projectile"));

    /**
     * 0.18 hitbox, equal to STAR_ANISE's.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FlareProjectile>> FLARE =
            ENTITY_TYPES.register("flare", () -> EntityType.Builder.<FlareProjectile>of(
                            FlareProjectile::new,
                            MobCategory.MISC
                    )
                    .sized(0.18F, 0.18F)
                    .clientTrackingRange(PROJECTILE_TRACKING_CHUNKS)
                    .updateInterval(1)
                    .build("celestemod:flare"));

    /**
     * First of three types built from GrenadeProjectile with identical 0.25 hitboxes and tracking.
     * In this class they differ only in registry name.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GrenadeProjectile>> GRENADE =
            ENTITY_TYPES.register("grenade", () -> EntityType.Builder.<GrenadeProjectile>of(
                            GrenadeProjectile::new,
                            MobCategory.MISC
                    )
                    .sized(0.25F, 0.25F)
                    .clientTrackingRange(PROJECTILE_TRACKING_CHUNKS)
                    .updateInterval(1)
                    .build("celestemod:grenade"));

    /**
     * Shares the GrenadeProjectile constructor and every builder setting with GRENADE. It is still
     * a distinct EntityType with its own id, so an instance can be told apart by its type.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GrenadeProjectile>> BOUNCY_GRENADE =
            ENTITY_TYPES.register("bouncy_grenade", () -> EntityType.Builder.<GrenadeProjectile>of(
                            GrenadeProjectile::new,
                            MobCategory.MISC
                    )
                    .sized(0.25F, 0.25F)
                    .clientTrackingRange(PROJECTILE_TRACKING_CHUNKS)
                    .updateInterval(1)
                    .build("celestemod:bouncy_grenade"));

    /**
     * Third GrenadeProjectile-backed type, with settings identical to the other two and differing
     * only in name.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GrenadeProjectile>> STICKY_GRENADE =
            ENTITY_TYPES.register("sticky_grenade", () -> EntityType.Builder.<GrenadeProjectile>of(
                            GrenadeProjectile::new,
                            MobCategory.MISC
                    )
                    .sized(0.25F, 0.25F)
                    .clientTrackingRange(PROJECTILE_TRACKING_CHUNKS)
                    .updateInterval(1)
                    .build("celestemod:sticky_grenade"));

    /**
     * The dynamite variants go through registerDynamite, so all three share the 0.28 hitbox and
     * projectile tracking. They differ only in name, and their id is derived from that name.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DynamiteProjectile>> DYNAMITE =
            registerDynamite("dynamite");

    /**
     * Calls registerDynamite, which gives the id celestemod:bouncy_dynamite.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DynamiteProjectile>> BOUNCY_DYNAMITE =
            registerDynamite("bouncy_dynamite");

    /**
     * Calls registerDynamite, which gives the id celestemod:sticky_dynamite.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DynamiteProjectile>> STICKY_DYNAMITE =
            registerDynamite("sticky_dynamite");

    /**
     * The only type using FALLING_STAR_TRACKING_CHUNKS: clients keep it in view at 16 chunks
     * instead of 8. It otherwise follows the projectile pattern, with a 0.35 hitbox.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FallingStarProjectile>> FALLING_STAR =
            ENTITY_TYPES.register("falling_star", () -> EntityType.Builder.<FallingStarProjectile>of(
                            FallingStarProjectile::new,
                            MobCategory.MISC
                    )
                    .sized(0.35F, 0.35F)
                    .clientTrackingRange(FALLING_STAR_TRACKING_CHUNKS)
                    .updateInterval(1)
                    .build("celestemod:falling_star"));

    /**
     * 0.25 hitbox, the same as LIGHTS_BANE_SLASH and the grenades.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<EnchantedSwordBeamProjectile>> ENCHANTED_SWORD_BEAM =
            ENTITY_TYPES.register("enchanted_sword_beam", () -> EntityType.Builder.<EnchantedSwordBeamProjectile>of(
                            EnchantedSwordBeamProjectile::new,
                            MobCategory.MISC
                    )
                    .sized(0.25F, 0.25F)
                    .clientTrackingRange(PROJECTILE_TRACKING_CHUNKS)
                    .updateInterval(1)
                    .build("celestemod:enchanted_sword_beam"));

    public static final DeferredHolder<EntityType<?>, EntityType<LightsBaneSlashProjectile>> LIGHTS_BANE_SLASH =
            ENTITY_TYPES.register("lights_bane_slash", () -> EntityType.Builder.<LightsBaneSlashProjectile>of(
                            LightsBaneSlashProjectile::new,
                            MobCategory.MISC
                    )
                    .sized(0.25F, 0.25F)
                    .clientTrackingRange(PROJECTILE_TRACKING_CHUNKS)
                    .updateInterval(1)
                    .build("celestemod:lights_bane_slash"));

    /**
     * The class lives in the summon package, but it is registered exactly like a projectile: MISC
     * category, 8-chunk tracking and every-tick updates.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TemporalFragmentEntity>> TEMPORAL_FRAGMENT =
            ENTITY_TYPES.register("temporal_fragment", () -> EntityType.Builder.<TemporalFragmentEntity>of(
                            TemporalFragmentEntity::new,
                            MobCategory.MISC
                    )
                    .sized(0.3F, 0.3F)
                    .clientTrackingRange(PROJECTILE_TRACKING_CHUNKS)
                    .updateInterval(1)
                    .build("celestemod:temporal_fragment"));

    /**
     * 0.4 hitbox, second in size only to the demon scythe among the MISC types.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FruitcakeChakramProjectile>> FRUITCAKE_CHAKRAM =
            ENTITY_TYPES.register("fruitcake_chakram", () -> EntityType.Builder.<FruitcakeChakramProjectile>of(
                            FruitcakeChakramProjectile::new,
                            MobCategory.MISC
                    )
                    .sized(0.4F, 0.4F)
                    .clientTrackingRange(PROJECTILE_TRACKING_CHUNKS)
                    .updateInterval(1)
                    .build("celestemod:fruitcake_chakram"));

    /**
     * Last of the projectile-style types. It has a 0.18 hitbox.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<StarAniseProjectile>> STAR_ANISE =
            ENTITY_TYPES.register("star_anise", () -> EntityType.Builder.<StarAniseProjectile>of(
                            StarAniseProjectile::new,
                            MobCategory.MISC
                    )
                    .sized(0.18F, 0.18F)
                    .clientTrackingRange(PROJECTILE_TRACKING_CHUNKS)
                    .updateInterval(1)
                    .build("celestemod:star_anise"));

    /**
     * CREATURE places it in the passive mob category. fireImmune stops fire and lava damage. A
     * tracking range of 10 chunks is 160 blocks, and updateInterval(2) sends position every other
     * tick, half the projectile rate.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DogPetEntity>> DOG_PET =
            ENTITY_TYPES.register("dog_pet", () -> EntityType.Builder.<DogPetEntity>of(
                            DogPetEntity::new,
                            MobCategory.CREATURE
                    )
                    .fireImmune()
                    .sized(0.6F, 0.85F)
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build("celestemod:dog_pet"));

    /**
     * No updateInterval is set, so the builder's default applies. The 0.6 by 1.95 hitbox is the
     * same as the standard zombie size below, and unlike the dog it is not fire immune.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ArmsDealerEntity>> ARMS_DEALER =
            ENTITY_TYPES.register("arms_dealer", () -> EntityType.Builder.<ArmsDealerEntity>of(
                            ArmsDealerEntity::new,
                            MobCategory.CREATURE
                    )
                    .sized(0.6F, 1.95F)
                    .clientTrackingRange(10)
                    .build("celestemod:arms_dealer"));

    /**
     * Registered with the same category, size and tracking range as ARMS_DEALER.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MerchantEntity>> MERCHANT =
            ENTITY_TYPES.register("merchant", () -> EntityType.Builder.<MerchantEntity>of(
                            MerchantEntity::new,
                            MobCategory.CREATURE
                    )
                    .sized(0.6F, 1.95F)
                    .clientTrackingRange(10)
                    .build("celestemod:merchant"));

    /**
     * Uses its own class rather than a SlimeProfile. The literal 8 equals
     * PROJECTILE_TRACKING_CHUNKS but does not follow it, so changing the constant leaves this
     * range at 8. Its 0.6 hitbox is larger than the 0.52 used by the profile slimes.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PinkySlimeEntity>> PINKY_SLIME =
            ENTITY_TYPES.register("pinky_slime", () -> EntityType.Builder.<PinkySlimeEntity>of(
                            PinkySlimeEntity::new,
                            MobCategory.MONSTER
                    )
                    .sized(0.6F, 0.6F)
                    .clientTrackingRange(8)
                    .build("celestemod:pinky_slime"));

    /**
     * A MONSTER that is fire immune, with position sent every other tick. Builder setters are
     * independent, so calling sized before fireImmune has the same effect as the order used for
     * the dog.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MeteorHeadEntity>> METEOR_HEAD =
            ENTITY_TYPES.register("meteor_head", () -> EntityType.Builder.<MeteorHeadEntity>of(
                            MeteorHeadEntity::new,
                            MobCategory.MONSTER
                    )
                    .sized(0.78F, 0.78F)
                    .fireImmune()
                    .clientTrackingRange(8)
                    .updateInterval(2)
                    .build("celestemod:meteor_head"));

    /**
     * Each profile slime is a CelesteSlimeEntity type with a 0.52 hitbox. What separates them is
     * the SlimeProfile passed into every spawned instance.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CelesteSlimeEntity>> GREEN_SLIME =
            registerSlime("green_slime", SlimeProfile.GREEN);
    public static final DeferredHolder<EntityType<?>, EntityType<CelesteSlimeEntity>> BLUE_SLIME =
            registerSlime("blue_slime", SlimeProfile.BLUE);
    public static final DeferredHolder<EntityType<?>, EntityType<CelesteSlimeEntity>> RED_SLIME =
            registerSlime("red_slime", SlimeProfile.RED);
    public static final DeferredHolder<EntityType<?>, EntityType<CelesteSlimeEntity>> PURPLE_SLIME =
            registerSlime("purple_slime", SlimeProfile.PURPLE);
    /**
     * Each of these names must be unique within ENTITY_TYPES, just as with the other slime
     * holders.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CelesteSlimeEntity>> YELLOW_SLIME =
            registerSlime("yellow_slime", SlimeProfile.YELLOW);
    public static final DeferredHolder<EntityType<?>, EntityType<CelesteSlimeEntity>> BLACK_SLIME =
            registerSlime("black_slime", SlimeProfile.BLACK);
    public static final DeferredHolder<EntityType<?>, EntityType<CelesteSlimeEntity>> SAND_SLIME =
            registerSlime("sand_slime", SlimeProfile.SAND);
    public static final DeferredHolder<EntityType<?>, EntityType<CelesteSlimeEntity>> ICE_SLIME =
            registerSlime("ice_slime", SlimeProfile.ICE);
    /**
     * Last slime registered through registerSlime. The lava slime follows with its own builder
     * chain.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CelesteSlimeEntity>> JUNGLE_SLIME =
            registerSlime("jungle_slime", SlimeProfile.JUNGLE);
    /**
     * Lava slime is built inline because registerSlime has no fire-immunity option. Its size must
     * be kept in step with registerSlime by hand.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CelesteSlimeEntity>> LAVA_SLIME =
            ENTITY_TYPES.register("lava_slime", () -> EntityType.Builder.<CelesteSlimeEntity>of(
                            (type, level) -> new CelesteSlimeEntity(type, level, SlimeProfile.LAVA),
                            MobCategory.MONSTER
                    )
                    .sized(0.52F, 0.52F)
                    .fireImmune()
                    .clientTrackingRange(PROJECTILE_TRACKING_CHUNKS)
                    .build("celestemod:lava_slime"));

    /**
     * The big variants are 1.3 times the standard size: 0.6 × 1.3 = 0.78 wide, and 1.95 × 1.3 =
     * 2.535 tall. BIG_BALD_ZOMBIE uses the same pair.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CelesteZombieEntity>> BIG_ZOMBIE =
            registerZombie("big_zombie", ZombieProfile.BIG_ZOMBIE, 0.78F, 2.535F);
    public static final DeferredHolder<EntityType<?>, EntityType<CelesteZombieEntity>> ARMED_ZOMBIE =
            registerZombie("armed_zombie", ZombieProfile.ARMED_ZOMBIE, 0.6F, 1.95F);
    public static final DeferredHolder<EntityType<?>, EntityType<CelesteZombieEntity>> BALD_ZOMBIE =
            registerZombie("bald_zombie", ZombieProfile.BALD_ZOMBIE, 0.6F, 1.95F);
    /**
     * Passes the same 0.6 by 1.95 dimensions as the adult standard zombies. The hitbox is fixed
     * here per type, not per profile.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CelesteZombieEntity>> BABY_BALD_ZOMBIE =
            registerZombie("baby_bald_zombie", ZombieProfile.BABY_BALD_ZOMBIE, 0.6F, 1.95F);
    public static final DeferredHolder<EntityType<?>, EntityType<CelesteZombieEntity>> BIG_BALD_ZOMBIE =
            registerZombie("big_bald_zombie", ZombieProfile.BIG_BALD_ZOMBIE, 0.78F, 2.535F);
    /**
     * Registered at standard size with the UNDEAD_MINER profile. It shares CelesteZombieEntity
     * with the other zombie types.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CelesteZombieEntity>> UNDEAD_MINER =
            registerZombie("undead_miner", ZombieProfile.UNDEAD_MINER, 0.6F, 1.95F);

    /**
     * Private constructor, so the class is only used through its static fields.
     */
    private ModEntities() {
    }

    /**
     * Registers one dynamite variant under the given name. The id is built by prefixing the
     * namespace, so bouncy_dynamite becomes celestemod:bouncy_dynamite. Every call gets the same
     * 0.28 hitbox and projectile tracking settings.
     */
    private static DeferredHolder<EntityType<?>, EntityType<DynamiteProjectile>> registerDynamite(String name) {
        return ENTITY_TYPES.register(name, () -> EntityType.Builder.<DynamiteProjectile>of(
                        DynamiteProjectile::new,
                        MobCategory.MISC
                )
                .sized(0.28F, 0.28F)
                .clientTrackingRange(PROJECTILE_TRACKING_CHUNKS)
                .updateInterval(1)
                .build("celestemod:" + name));
    }

    /**
     * Registers a CelesteZombieEntity type whose behavior comes from profile and whose hitbox
     * comes from width and height. All three are captured by the lambda and read only when
     * registration runs.
     */
    private static DeferredHolder<EntityType<?>, EntityType<CelesteZombieEntity>> registerZombie(
            String name,
            ZombieProfile profile,
            float width,
            float height
    ) {
        // MONSTER puts these types in the hostile category. No updateInterval is set, so the
        // builder's default rate applies. Every entity created from this type receives the same
        // profile reference.
        return ENTITY_TYPES.register(name, () -> EntityType.Builder.<CelesteZombieEntity>of(
                        (type, level) -> new CelesteZombieEntity(type, level, profile),
                        MobCategory.MONSTER
                )
                .sized(width, height)
                .clientTrackingRange(PROJECTILE_TRACKING_CHUNKS)
                .build("celestemod:" + name));
    }

    /**
     * Registers a CelesteSlimeEntity type for one SlimeProfile with the fixed 0.52 slime hitbox.
     * There is no fire-immunity option, which is why LAVA_SLIME is built inline instead.
     */
    private static DeferredHolder<EntityType<?>, EntityType<CelesteSlimeEntity>> registerSlime(
            String name,
            SlimeProfile profile
    ) {
        // The factory lambda adapts the three-argument CelesteSlimeEntity constructor to the
        // two-argument form the builder expects, by supplying the captured profile.
        return ENTITY_TYPES.register(name, () -> EntityType.Builder.<CelesteSlimeEntity>of(
                        (type, level) -> new CelesteSlimeEntity(type, level, profile),
                        MobCategory.MONSTER
                )
                .sized(0.52F, 0.52F)
                .clientTrackingRange(PROJECTILE_TRACKING_CHUNKS)
                .build("celestemod:" + name));
    }
}

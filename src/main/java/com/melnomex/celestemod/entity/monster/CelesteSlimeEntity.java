/*
 * Makes a slime whose look, drops and spawning depend on a SlimeProfile. The slime is always size
 * 2, and it shrinks to size 1 when killed so that it leaves no smaller slimes behind. When it
 * spawns, the server rolls a single bonus item. That item is synced to clients through entity
 * data, saved in NBT, and dropped on death together with profile-based slimeballs and rare items.
 * Spawning depends on difficulty, the profile's habitat and whether a slime-rain world event is
 * running. Knockback is reduced to 40% and adds no vertical lift.
 */
package com.melnomex.celestemod.entity.monster;

import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.mobs.SlimeBehaviorEvents;
import com.melnomex.celestemod.mechanics.mobs.SlimeProfile;
import com.melnomex.celestemod.mechanics.mobs.SlimeSpawnHabitats;
import com.melnomex.celestemod.mechanics.progression.WorldEvent;
import com.melnomex.celestemod.mechanics.progression.WorldProgression;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;

import org.jetbrains.annotations.Nullable;

public class CelesteSlimeEntity extends Slime {
    /**
     * NBT key for the bonus item; it is written only when the slot holds something.
     */
    private static final String BONUS_DROP_TAG = "CelesteSlimeBonusDrop";
    /**
     * Synced bonus-drop slot, defined as EMPTY; EMPTY means no item was rolled or the item has
     * already dropped.
     */
    private static final EntityDataAccessor<ItemStack> BONUS_DROP =
            SynchedEntityData.defineId(CelesteSlimeEntity.class, EntityDataSerializers.ITEM_STACK);

    /**
     * Fixed at construction; it picks the particle item, the slimeball range and the ICE-only ice
     * cream roll.
     */
    private final SlimeProfile profile;

    public CelesteSlimeEntity(EntityType<? extends Slime> type, Level level, SlimeProfile profile) {
        super(type, level);
        this.profile = profile;
        // The size is fixed from the moment of construction, so the slime never uses a random
        // size.
        this.setSize(2, false);
    }

    public SlimeProfile profile() {
        return profile;
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            MobSpawnType spawnType,
            @Nullable SpawnGroupData groupData) {
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, spawnType, groupData);
        // Set again after super.finalizeSpawn so that size 2 replaces any size the superclass
        // chose.
        this.setSize(2, false);
        // Rolls the bonus item once, at natural or commanded spawn; a slime loaded from NBT
        // restores its item in readAdditionalSaveData instead.
        ensureBonusDrop();
        return data;
    }

    @Override
    public void remove(RemovalReason reason) {
        // Shrink to the smallest size before removal so a killed slime does not split.
        if (reason == RemovalReason.KILLED) {
            this.setSize(1, false);
        }
        super.remove(reason);
    }

    public static boolean checkSpawnRules(
            EntityType<? extends CelesteSlimeEntity> type,
            LevelAccessor level,
            MobSpawnType spawnType,
            BlockPos pos,
            RandomSource random) {
        if (level.getDifficulty() == Difficulty.PEACEFUL) {
            return false;
        }
        // No instance exists yet, so the profile comes from the entity type.
        SlimeProfile profile = profileFor(type);
        // Slime rain is checked only when the accessor is a full Level; any other accessor counts
        // as no event.
        boolean slimeRain = level instanceof Level actualLevel
                && WorldProgression.activeEvent(actualLevel) == WorldEvent.SLIME_RAIN;
        // The habitat test runs first, and the general mob spawn rules apply only if it passes.
        return SlimeSpawnHabitats.canSpawn(profile, level, pos, slimeRain)
                && Mob.checkMobSpawnRules(type, level, spawnType, pos, random);
    }

    public ItemStack getBonusDrop() {
        return this.entityData.get(BONUS_DROP);
    }

    public void ensureBonusDrop() {
        // A stored item is kept, and clients never roll because they receive the slot from the
        // server. Most rolls return EMPTY (about 97%), which leaves the slot empty, so a later
        // call rolls again.
        if (this.getBonusDrop().isEmpty() && !this.level().isClientSide) {
            this.entityData.set(BONUS_DROP, selectBonusDrop(this.random));
        }
    }

    @Override
    protected ParticleOptions getParticleType() {
        // A switch expression over the profile has to cover every constant, so a new profile needs
        // its own particle item here.
        Item particleItem = switch (profile) {
            case GREEN -> Items.SLIME_BALL;
            case BLUE -> Items.LAPIS_LAZULI;
            case RED -> Items.REDSTONE;
            case PURPLE -> Items.AMETHYST_SHARD;
            case YELLOW -> Items.GOLD_NUGGET;
            case BLACK -> Items.COAL;
            case SAND -> Items.SAND;
            case ICE -> Items.SNOWBALL;
            case JUNGLE -> Items.JUNGLE_LEAVES;
            case LAVA -> Items.MAGMA_CREAM;
        };

        return new ItemParticleOption(ParticleTypes.ITEM, new ItemStack(particleItem));
    }

    @Override
    protected boolean isDealsDamage() {
        // Contact damage applies only while the slime is hunting players and its AI is running.
        return this.shouldHuntPlayers() && this.isEffectiveAi();
    }

    public boolean shouldHuntPlayers() {
        return SlimeBehaviorEvents.shouldHuntPlayers(this);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(BONUS_DROP, ItemStack.EMPTY);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        // An empty stack writes nothing. On load, the missing tag reads as an empty compound,
        // which parseOptional turns back into EMPTY.
        if (!this.getBonusDrop().isEmpty()) {
            compound.put(BONUS_DROP_TAG, this.getBonusDrop().save(this.registryAccess()));
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        this.entityData.set(BONUS_DROP, ItemStack.parseOptional(this.registryAccess(), compound.getCompound(BONUS_DROP_TAG)));
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        // The count is uniform over the profile's inclusive range, for example 1–3 gives 1, 2 or 3
        // slimeballs.
        ItemStack slimeballs = new ItemStack(
                Items.SLIME_BALL,
                this.random.nextIntBetweenInclusive(profile.dropMinimum(), profile.dropMaximum()));
        this.spawnAtLocation(slimeballs);
        // An independent roll of 0.014%, about 14 staffs per 100,000 kills.
        if (this.random.nextDouble() < 0.00014D) {
            this.spawnAtLocation(new ItemStack(ModItems.SLIME_STAFF.get()));
        }
        // Only ICE slimes get this 0.67% roll.
        if (profile == SlimeProfile.ICE && this.random.nextDouble() < 0.0067D) {
            this.spawnAtLocation(new ItemStack(ModItems.ICE_CREAM.get()));
        }
        if (!this.getBonusDrop().isEmpty()) {
            // The slot is copied before it is dropped, then cleared, so a second call cannot
            // duplicate the item.
            this.spawnAtLocation(this.getBonusDrop().copy());
            this.entityData.set(BONUS_DROP, ItemStack.EMPTY);
        }
    }

    @Override
    public void knockback(double strength, double x, double z) {
        // The strength is cut to 40% before listeners see it, and they may change it or cancel it;
        // for example, 1.0 arrives as 0.4.
        LivingKnockBackEvent event = CommonHooks.onLivingKnockBack(this, (float) (strength * 0.4D), x, z);
        if (event.isCanceled() || event.getStrength() <= 0.0F) {
            return;
        }

        Vec3 direction = new Vec3(event.getRatioX(), 0.0D, event.getRatioZ());
        // A near-zero direction cannot be normalized, so the slime gets no push.
        if (direction.lengthSqr() < 1.0E-5D) {
            return;
        }

        Vec3 motion = this.getDeltaMovement();
        // The push is negative so that it points away from the hit source. Horizontal motion is
        // halved and the push is added: motion x 0.2, ratio (1,0) and strength 0.4 give 0.1 − 0.4
        // = −0.3. Vertical motion stays unchanged.
        Vec3 push = direction.normalize().scale(-event.getStrength());
        this.hasImpulse = true;
        this.setDeltaMovement(motion.x * 0.5D + push.x, motion.y, motion.z * 0.5D + push.z);
    }

    private long profileCoins(ServerLevel level) {
        return profile.coins(WorldProgression.stage(level));
    }

    /**
     * Every type without a match falls through to PURPLE, including the purple slime's own type.
     */
    private static SlimeProfile profileFor(EntityType<?> type) {
        if (type == ModEntities.GREEN_SLIME.get()) return SlimeProfile.GREEN;
        if (type == ModEntities.BLUE_SLIME.get()) return SlimeProfile.BLUE;
        if (type == ModEntities.RED_SLIME.get()) return SlimeProfile.RED;
        if (type == ModEntities.YELLOW_SLIME.get()) return SlimeProfile.YELLOW;
        if (type == ModEntities.BLACK_SLIME.get()) return SlimeProfile.BLACK;
        if (type == ModEntities.SAND_SLIME.get()) return SlimeProfile.SAND;
        if (type == ModEntities.ICE_SLIME.get()) return SlimeProfile.ICE;
        if (type == ModEntities.JUNGLE_SLIME.get()) return SlimeProfile.JUNGLE;
        if (type == ModEntities.LAVA_SLIME.get()) return SlimeProfile.LAVA;
        return SlimeProfile.PURPLE;
    }

    private static ItemStack selectBonusDrop(RandomSource random) {
        // A single roll is compared against cumulative thresholds, so each band's chance is its
        // width. Swiftness covers 0–0.18%, torches 0.72–1.03% (0.31%) and gold coins 2.34–2.76%
        // (0.42%); any roll of 0.0276 or more gives nothing.
        double roll = random.nextDouble();
        if (roll < 0.0018D) return PotionContents.createItemStack(Items.POTION, Potions.SWIFTNESS);
        if (roll < 0.0036D) return new ItemStack(ModItems.IRONSKIN_POTION.get());
        if (roll < 0.0054D) return new ItemStack(ModItems.SPELUNKER_POTION.get());
        if (roll < 0.0072D) return new ItemStack(ModItems.MINING_POTION.get());
        if (roll < 0.0103D) return new ItemStack(Items.TORCH, random.nextIntBetweenInclusive(5, 10));
        if (roll < 0.0134D) return new ItemStack(ModItems.HEART.get());
        if (roll < 0.0150D) {
            // The stacks are built fresh on each call, so setCount changes only the chosen one.
            // Each of the eight ores is equally likely, with 3–13 items.
            ItemStack[] ores = new ItemStack[] {
                    new ItemStack(Items.COPPER_ORE),
                    new ItemStack(ModItems.TIN_ORE.get()),
                    new ItemStack(Items.IRON_ORE),
                    new ItemStack(ModItems.LEAD_ORE.get()),
                    new ItemStack(ModItems.TUNGSTEN_ORE.get()),
                    new ItemStack(ModItems.SILVER_ORE.get()),
                    new ItemStack(Items.GOLD_ORE),
                    new ItemStack(ModItems.PLATINUM_ORE.get())
            };
            ItemStack ore = ores[random.nextInt(ores.length)];
            ore.setCount(random.nextIntBetweenInclusive(3, 13));
            return ore;
        }
        if (roll < 0.0192D) return new ItemStack(ModItems.COPPER_COIN.get(), random.nextIntBetweenInclusive(50, 99));
        if (roll < 0.0234D) return new ItemStack(ModItems.SILVER_COIN.get(), random.nextIntBetweenInclusive(20, 99));
        if (roll < 0.0276D) return new ItemStack(ModItems.GOLD_COIN.get(), random.nextIntBetweenInclusive(1, 2));
        return ItemStack.EMPTY;
    }
}

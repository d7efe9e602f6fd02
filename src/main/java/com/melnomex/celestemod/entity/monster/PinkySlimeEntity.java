/*
 * Defines a slime held at size 1 that carries one randomly chosen bonus item in synced entity
 * data. The item is rolled in finalizeSpawn, kept in NBT, and dropped along with fixed loot on
 * death. Spawning needs non-peaceful difficulty, approval from SlimeSpawnHabitats and the standard
 * mob rules. It deals contact damage only when SlimeBehaviorEvents says it should hunt players,
 * and it takes weaker knockback than its input.
 */
package com.melnomex.celestemod.entity.monster;

import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.mobs.SlimeBehaviorEvents;
import com.melnomex.celestemod.mechanics.mobs.SlimeSpawnHabitats;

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

public class PinkySlimeEntity extends Slime {

    private static final String BONUS_DROP_TAG = "CelestePinkyBonusDrop";
    /**
     * Synced through entity data so getBonusDrop gives the same stack on server and client.
     */
    private static final EntityDataAccessor<ItemStack> BONUS_DROP =
            SynchedEntityData.defineId(PinkySlimeEntity.class, EntityDataSerializers.ITEM_STACK);

    public PinkySlimeEntity(EntityType<? extends Slime> entityType, Level level) {
        super(entityType, level);
        this.setSize(1, false);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
    }

    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType spawnType, @Nullable SpawnGroupData spawnGroupData) {
        // Size is set back to 1 after the superclass spawn setup, which can resize a slime, and
        // only then is the bonus item rolled.
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);
        this.setSize(1, false);
        ensureBonusDrop();
        return result;
    }

    public static boolean checkPinkySpawnRules(EntityType<PinkySlimeEntity> type,
                                               LevelAccessor level,
                                               MobSpawnType spawnType,
                                               BlockPos pos,
                                               RandomSource random) {
        if (level.getDifficulty() == Difficulty.PEACEFUL) {
            return false;
        }
        // Habitat is checked before the standard light and block rules; both must pass.
        return SlimeSpawnHabitats.canSpawnPinky(level, pos)
                && Mob.checkMobSpawnRules(type, level, spawnType, pos, random);
    }

    /**
     * Returns the live synced stack, so code that keeps or spawns it should copy it, as
     * dropCustomDeathLoot does.
     */
    public ItemStack getBonusDrop() {
        return entityData.get(BONUS_DROP);
    }

    @Override
    protected ParticleOptions getParticleType() {
        return new ItemParticleOption(ParticleTypes.ITEM, new ItemStack(ModItems.PINK_GEL.get()));
    }

    @Override
    protected boolean isDealsDamage() {
        // Damage also requires the slime's AI to be running on this side.
        return shouldHuntPlayers() && isEffectiveAi();
    }

    public boolean shouldHuntPlayers() {
        return SlimeBehaviorEvents.shouldHuntPlayers(this);
    }

    /**
     * Fills only an empty slot on the server, so a stack loaded from NBT is kept. selectBonusDrop
     * often returns EMPTY, and a later call then rolls again.
     */
    public void ensureBonusDrop() {
        if (getBonusDrop().isEmpty() && !level().isClientSide) {
            entityData.set(BONUS_DROP, selectBonusDrop(random));
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(BONUS_DROP, ItemStack.EMPTY);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only a non-empty stack is written; on load a missing tag parses as an empty compound,
        // which gives ItemStack.EMPTY.
        if (!getBonusDrop().isEmpty()) {
            tag.put(BONUS_DROP_TAG, getBonusDrop().save(registryAccess()));
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        entityData.set(BONUS_DROP, ItemStack.parseOptional(registryAccess(), tag.getCompound(BONUS_DROP_TAG)));
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource damageSource, boolean recentlyHit) {
        // Always drops 1–2 slime balls and 25–50 pink gel, plus a 1% roll for the staff.
        super.dropCustomDeathLoot(level, damageSource, recentlyHit);
        this.spawnAtLocation(new ItemStack(Items.SLIME_BALL, random.nextIntBetweenInclusive(1, 2)));
        this.spawnAtLocation(new ItemStack(ModItems.PINK_GEL.get(), random.nextIntBetweenInclusive(25, 50)));
        if (random.nextFloat() < 0.01F) {
            this.spawnAtLocation(new ItemStack(ModItems.SLIME_STAFF.get()));
        }
        if (!getBonusDrop().isEmpty()) {
            // A copy is spawned and the slot is then cleared, so the bonus cannot drop a second
            // time.
            this.spawnAtLocation(getBonusDrop().copy());
            entityData.set(BONUS_DROP, ItemStack.EMPTY);
        }
    }

    @Override
    public void knockback(double strength, double x, double z) {
        // Knockback is cut to 40% before the event fires, and listeners can cancel it or change
        // it. Vertical motion is kept and horizontal motion is halved before the push is added.
        // For example, strength 0.5 becomes 0.2, and with ratio (1, 0) and x motion 0.3 the new x
        // motion is 0.15 − 0.2 = −0.05.
        LivingKnockBackEvent event = CommonHooks.onLivingKnockBack(this, (float) (strength * 0.4D), x, z);
        if (event.isCanceled() || event.getStrength() <= 0.0F) return;

        Vec3 direction = new Vec3(event.getRatioX(), 0.0D, event.getRatioZ());
        // A near-zero direction would give no usable push, so it is skipped before normalizing.
        if (direction.lengthSqr() < 1.0E-5D) return;

        Vec3 motion = getDeltaMovement();
        Vec3 push = direction.normalize().scale(-event.getStrength());
        this.hasImpulse = true;
        setDeltaMovement(motion.x * 0.50D + push.x, motion.y, motion.z * 0.50D + push.z);
    }

    /**
     * One roll in [0, 1) is tested against rising thresholds, and each band's width is its chance.
     * Each potion has 0.18%, torches and the heart 0.31% each, ores 0.16%, and each coin type
     * 0.42%, 2.76% in total. Any other roll returns EMPTY. For example, a roll of 0.02 gives 20–99
     * silver coins.
     */
    private static ItemStack selectBonusDrop(RandomSource random) {
        double roll = random.nextDouble();
        if (roll < 0.0018D) return PotionContents.createItemStack(Items.POTION, Potions.SWIFTNESS);
        if (roll < 0.0036D) return new ItemStack(ModItems.IRONSKIN_POTION.get());
        if (roll < 0.0054D) return new ItemStack(ModItems.SPELUNKER_POTION.get());
        if (roll < 0.0072D) return new ItemStack(ModItems.MINING_POTION.get());
        if (roll < 0.0103D) return new ItemStack(Items.TORCH, random.nextIntBetweenInclusive(5, 10));
        if (roll < 0.0134D) return new ItemStack(ModItems.HEART.get());
        if (roll < 0.0150D) {
            // The array is built fresh on each call, so setting the count changes only this
            // result. Each of the eight ores has a 1-in-8 chance and a count of 3–13.
            ItemStack[] ores = {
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

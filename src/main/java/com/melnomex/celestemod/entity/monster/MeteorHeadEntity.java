/*
 * Defines a flying hostile mob that ignores block collision and gravity, steers toward the nearest
 * player each server tick by blending its velocity toward that player, and hurts players on hitbox
 * contact, sometimes setting them on fire. When it joins a server level it runs
 * EntityStatController and records the world stage and difficulty seen at that moment. Contact is
 * tried from aiStep against the current target and from playerTouch. Both paths share
 * contactCooldown, so a contact hit lands at most once every CONTACT_INTERVAL ticks. stats maps a
 * progression stage and difficulty to health, damage, knockback resistance and coin values.
 */
package com.melnomex.celestemod.entity.monster;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;
import com.melnomex.celestemod.mechanics.entities.EntityStatController;
import com.melnomex.celestemod.mechanics.meteor.MeteoritePainting;
import com.melnomex.celestemod.mechanics.mobs.WorldProgressionData;
import com.melnomex.celestemod.mechanics.progression.WorldProgression;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

@EventBusSubscriber(modid = "celestemod")
public class MeteorHeadEntity extends FlyingMob implements Enemy {

    /**
     * Ticks between contact hits: tryContact sets contactCooldown to this and aiStep lowers it by
     * one per server tick, so 20 gives one hit per second at the normal 20 ticks per second.
     */
    public static final int CONTACT_INTERVAL = 20;
    /**
     * Base value given to the mod's DEFENSE attribute in createAttributes.
     */
    public static final double DEFENSE = 6.0D;
    /**
     * Effect tag whose members canBeAffected refuses, on top of the hard-coded poison, confusion
     * and bleeding checks.
     */
    public static final TagKey<MobEffect> IMMUNE_EFFECTS = TagKey.create(
            Registries.MOB_EFFECT,
            ResourceLocation.fromNamespaceAndPath("celestemod", "meteor_head_immune_effects")
    );

    /**
     * Ticks left before another contact hit can land; saved to NBT and clamped to
     * 0..CONTACT_INTERVAL on load.
     */
    private int contactCooldown;
    /**
     * Stage and difficulty captured the last time applyProgression ran on a server level; they
     * stay null if it never did.
     */
    private WorldProgressionData.Stage appliedStage;
    private Difficulty appliedDifficulty;

    /**
     * Collision and gravity are turned off here, and aiStep and readAdditionalSaveData set both
     * again so they hold every tick and after loading.
     */
    public MeteorHeadEntity(EntityType<? extends MeteorHeadEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
        this.xpReward = 2;
    }

    /**
     * Health, damage and knockback resistance match the PRE_HARDMODE row of stats, so a fresh head
     * starts at pre-hardmode values.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 25.0D)
                .add(Attributes.ATTACK_DAMAGE, 4.5D)
                .add(Attributes.MOVEMENT_SPEED, 0.18D)
                .add(Attributes.FOLLOW_RANGE, 64.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.60D)
                .add(ModAttributes.DEFENSE, DEFENSE);
    }

    @Override
    protected void registerGoals() {
        // Only target selection is registered, with no movement goals, because pursuit is done by
        // hand in customServerAiStep; the two false flags mean the player need not be visible or
        // reachable.
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, 10, false, false, null));
    }

    /**
     * LOWEST priority runs this after join handlers of higher priority, and only heads in server
     * levels are processed.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!event.getLevel().isClientSide && event.getEntity() instanceof MeteorHeadEntity head) {
            head.applyProgression();
        }
    }

    public void applyProgression() {
        EntityStatController.apply(this);
        if (this.level() instanceof ServerLevel level) {
            this.appliedStage = WorldProgression.stage(level);
            this.appliedDifficulty = level.getDifficulty();
        }
    }

    /**
     * Each tick the velocity becomes 85% of the old value plus 15% of full speed toward the
     * player's point at 55% of its height, aimed from the head's middle. For example, starting
     * from rest at speed 0.18 the head gains 0.027 on the first tick and approaches 0.18 per tick
     * over later ticks.
     */
    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        if (getTarget() instanceof Player player && validTarget(player)) {
            Vec3 toPlayer = new Vec3(
                    player.getX() - this.getX(),
                    player.getY(0.55D) - this.getY(0.5D),
                    player.getZ() - this.getZ()
            );
            // Steering and rotation are skipped when the head is practically at the aim point,
            // where the direction and angles are undefined.
            if (toPlayer.lengthSqr() > 1.0E-4D) {
                double speed = this.getAttributeValue(Attributes.MOVEMENT_SPEED);
                Vec3 desiredVelocity = toPlayer.normalize().scale(speed);
                Vec3 velocity = this.getDeltaMovement().scale(0.85D).add(desiredVelocity.scale(0.15D));
                this.setDeltaMovement(velocity);
                // Yaw comes from the negated horizontal atan2 in degrees, and body and head yaw
                // copy it so the whole model faces the player; pitch uses the vertical offset
                // against horizontal distance.
                this.setYRot((float) (-Mth.atan2(toPlayer.x, toPlayer.z) * (180.0F / (float) Math.PI)));
                this.yBodyRot = this.getYRot();
                this.yHeadRot = this.getYRot();
                this.setXRot((float) (-Mth.atan2(toPlayer.y, toPlayer.horizontalDistance()) * (180.0F / (float) Math.PI)));
            }
        } else {
            // With no valid player the target is cleared and velocity loses 15% per tick, so the
            // head coasts to a stop.
            setTarget(null);
            this.setDeltaMovement(this.getDeltaMovement().scale(0.85D));
        }
    }

    @Override
    public void aiStep() {
        this.noPhysics = true;
        this.setNoGravity(true);
        // The cooldown is lowered before super.aiStep, so on the tick it reaches zero the contact
        // check below can already hit.
        if (!this.level().isClientSide && contactCooldown > 0) {
            contactCooldown--;
        }
        super.aiStep();
        // Checked after super.aiStep, which moves the head, so overlap is tested at the new
        // position.
        if (!this.level().isClientSide && getTarget() instanceof Player player) {
            tryContact(player);
        }
    }

    @Override
    public void travel(Vec3 input) {
        if (this.isControlledByLocalInstance()) {
            this.move(MoverType.SELF, this.getDeltaMovement());
        }
        this.calculateEntityAnimation(false);
    }

    @Override
    public void playerTouch(Player player) {
        // Shares tryContact and its cooldown with the aiStep check, so touching the head cannot
        // add extra hits.
        tryContact(player);
    }

    /**
     * The hitbox is widened by 0.1 blocks before the overlap test. The cooldown starts before
     * damage, so a hit that doHurtTarget rejects still uses up the interval. A hit that lands has
     * a 33% chance to ignite the player for 7 seconds in PRE_HARDMODE or 14 seconds in later
     * stages.
     */
    private void tryContact(Player player) {
        if (this.level().isClientSide || contactCooldown > 0 || !this.isAlive() || !validTarget(player)) {
            return;
        }
        if (this.getBoundingBox().inflate(0.1D).intersects(player.getBoundingBox())) {
            contactCooldown = CONTACT_INTERVAL;
            if (this.doHurtTarget(player) && this.getRandom().nextFloat() < 0.33F) {
                player.igniteForSeconds(WorldProgression.stage(this.level()) == WorldProgressionData.Stage.PRE_HARDMODE ? 7.0F : 14.0F);
            }
        }
    }

    /**
     * Also used by customServerAiStep to drop targets. Range is compared squared, so a follow
     * range of 64 allows a squared distance up to 4096.
     */
    private boolean validTarget(Player player) {
        return player.isAlive()
                && !player.isCreative()
                && !player.isSpectator()
                && player.level() == this.level()
                && this.distanceToSqr(player) <= this.getAttributeValue(Attributes.FOLLOW_RANGE) * this.getAttributeValue(Attributes.FOLLOW_RANGE);
    }

    @Override
    public boolean canBeAffected(MobEffectInstance effect) {
        return !effect.is(MobEffects.POISON)
                && !effect.is(MobEffects.CONFUSION)
                && !effect.is(CelesteEffects.BLEEDING)
                && !effect.getEffect().is(IMMUNE_EFFECTS)
                && super.canBeAffected(effect);
    }

    /**
     * Returning false stops other entities from shoving the head.
     */
    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected boolean shouldDespawnInPeaceful() {
        return true;
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.HOSTILE;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.MAGMA_CUBE_HURT_SMALL;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.MAGMA_CUBE_DEATH_SMALL;
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        if (this.getRandom().nextFloat() < 0.02F) {
            this.spawnAtLocation(new ItemStack(ModItems.RAW_METEORITE.get()));
        }
        if (this.getRandom().nextFloat() < 0.01F) {
            this.spawnAtLocation(MeteoritePainting.createStack(level.registryAccess()));
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        compound.putInt("MeteorHeadContactCooldown", contactCooldown);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        // A missing key reads as 0, and the clamp keeps edited values within 0..CONTACT_INTERVAL.
        contactCooldown = Mth.clamp(compound.getInt("MeteorHeadContactCooldown"), 0, CONTACT_INTERVAL);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Difficulty matters only after pre-hardmode. For example, HARDMODE on HARD gives 56 health,
     * 8.5 damage, 0.64 resistance and 200 coins, and on any other difficulty it gives 50 health
     * and 7.0 damage.
     */
    public static Stats stats(WorldProgressionData.Stage stage, Difficulty difficulty) {
        boolean hard = difficulty == Difficulty.HARD;
        return switch (stage) {
            case PRE_HARDMODE -> new Stats(25.0D, 4.5D, 0.60D, 80L);
            case HARDMODE -> new Stats(hard ? 56.0D : 50.0D, hard ? 8.5D : 7.0D, 0.64D, 200L);
            case POST_BOSSES_HARDMODE -> new Stats(hard ? 80.0D : 70.0D, hard ? 12.0D : 10.8D, 0.68D, 400L);
        };
    }

    /**
     * Returns whether the base value changed. A null attribute, or a value already within 0.0001
     * of the target, returns false and leaves the attribute untouched.
     */
    private static boolean setBase(AttributeInstance attribute, double value) {
        if (attribute == null || Math.abs(attribute.getBaseValue() - value) < 0.0001D) {
            return false;
        }
        attribute.setBaseValue(value);
        return true;
    }

    public record Stats(double health, double damage, double knockbackResistance, long coins) {
    }
}

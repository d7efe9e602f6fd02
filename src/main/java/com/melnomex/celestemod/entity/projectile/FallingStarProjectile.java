/*
 * A star projectile flies without gravity, speeds up each tick, and on contact strikes every
 * qualifying living entity within 3 blocks, with damage falling off linearly to 40% at the edge.
 * In default mode it hits only Enemy entities and explodes on blocks. configureCelestialBeam
 * switches it to beam mode: noPhysics is set, block hits are skipped, any living non-owner can be
 * hit, and it explodes when its path passes within 1 block of a stored target point. An optional
 * launch delay of up to 7 ticks holds the star still and hidden. Because speeds reach 7.2 per
 * tick, the server mirrors the velocity into the FULL_MOTION synced value, and the client uses
 * only that value once it arrives.
 */
package com.melnomex.celestemod.entity.projectile;

import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.mechanics.damage.CelesteDamageContext;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;
import com.melnomex.celestemod.mechanics.visual.StellarTrails;
import com.melnomex.celestemod.particle.ModParticles;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class FallingStarProjectile extends ThrowableItemProjectile {
    /**
     * The impact damage used when neither configure method has been called, and the saved-data
     * fallback when the key is missing.
     */
    public static final float BASE_IMPACT_DAMAGE = 999.0F;

    /**
     * setDeltaMovement writes this on the server; onSyncedDataUpdated applies it on the client.
     */
    private static final EntityDataAccessor<Vector3f> FULL_MOTION =
            SynchedEntityData.defineId(FallingStarProjectile.class, EntityDataSerializers.VECTOR3);
    /**
     * Synced so that the client also sets noPhysics and applies the same hit filter as the server.
     */
    private static final EntityDataAccessor<Boolean> CELESTIAL_BEAM =
            SynchedEntityData.defineId(FallingStarProjectile.class, EntityDataSerializers.BOOLEAN);
    /**
     * Synced so that the client also freezes the star and hides it while the delay counts down.
     */
    private static final EntityDataAccessor<Integer> LAUNCH_DELAY =
            SynchedEntityData.defineId(FallingStarProjectile.class, EntityDataSerializers.INT);
    public static final int MAX_LAUNCH_DELAY_TICKS = 7;
    /**
     * Becomes true on the client once the first FULL_MOTION update arrives; after that, lerpMotion
     * drops the regular velocity packets.
     */
    private boolean receivedFullMotion;
    private float impactDamage = BASE_IMPACT_DAMAGE;
    private double criticalChance;
    private double impactKnockback;
    /**
     * Stays null unless configureCelestialBeam or loaded beam data sets it, and the target-point
     * check in tick is skipped while it is null.
     */
    private Vec3 targetPoint;

    private static final int MAX_LIFETIME_TICKS = 100;
    public static final double IMPACT_RADIUS = 3.0D;
    public static final double VISUAL_IMPACT_RADIUS = 1.25D;
    public static final float INITIAL_FALL_SPEED = 1.9F;
    /**
     * Example: starting at 1.9, speed rises by 0.28 each tick and reaches the 7.2 cap after 19
     * ticks, because 5.3 / 0.28 is about 18.9.
     */
    public static final double FALL_ACCELERATION = 0.28D;
    public static final double MAX_FALL_SPEED = 7.2D;

    public FallingStarProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
    }

    public FallingStarProjectile(Level level, LivingEntity owner) {
        super(ModEntities.FALLING_STAR.get(), owner, level);
        this.setNoGravity(true);
    }

    @Override
    public boolean isInWater() {
        return false;
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    protected Item getDefaultItem() {
        return Items.NETHER_STAR;
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        // The owner and dead entities are never hit, and non-Enemy entities are hit only in beam
        // mode; onHitEntity and damageNearbyMonsters apply the same rule.
        return super.canHitEntity(target) && target instanceof LivingEntity living
                && (living instanceof Enemy || this.entityData.get(CELESTIAL_BEAM))
                && target != this.getOwner() && living.isAlive();
    }

    /** Turns this star into a celestial beam aimed at the given point, without crits or knockback. */
    public void configureCelestialBeam(Vec3 target, float damage) {
        configureCelestialBeam(target, damage, 0.0D, 0.0D);
    }

    /** Turns this star into a celestial beam that ignores blocks and strikes when it reaches the target point. */
    public void configureCelestialBeam(Vec3 target, float damage,
                                       double criticalChance, double knockback) {
        this.targetPoint = target;
        // Negative inputs become 0, and the critical chance is kept within 0 to 1 so it can be
        // compared directly against nextDouble.
        this.impactDamage = Math.max(0.0F, damage);
        this.criticalChance = Mth.clamp(criticalChance, 0.0D, 1.0D);
        this.impactKnockback = Math.max(0.0D, knockback);
        this.entityData.set(CELESTIAL_BEAM, true);
        // noPhysics lets the beam pass through terrain, and hitTargetOrDeflectSelf also drops
        // block hits in this mode.
        this.noPhysics = true;
    }

    /** Sets the impact damage and critical chance of a staff-launched star. */
    public void configureStaffDamage(float damage, double criticalChance) {
        this.impactDamage = Math.max(0.0F, damage);
        this.criticalChance = Mth.clamp(criticalChance, 0.0D, 1.0D);
    }

    @Override
    public void tick() {
        // While waiting, the previous position is set equal to the current one so that
        // interpolation draws no movement. Only the server counts the delay down, and the client
        // learns the new value through sync.
        if (isWaitingToLaunch()) {
            this.xo = this.getX();
            this.yo = this.getY();
            this.zo = this.getZ();
            if (!this.level().isClientSide) this.entityData.set(LAUNCH_DELAY, getLaunchDelay() - 1);
            return;
        }

        Vec3 previous = this.position();
        // The new speed is applied before super.tick, so this tick's move already uses it.
        this.setDeltaMovement(nextFallVelocity(this.getDeltaMovement()));
        super.tick();

        // Checking the whole segment from the previous position to the current one catches a fast
        // star that moves past the target point within a single tick.
        if (!this.isRemoved() && this.level() instanceof ServerLevel serverLevel
                && this.targetPoint != null && segmentTouchesTarget(previous, this.position(), this.targetPoint)) {
            spawnImpact(serverLevel, this.targetPoint);
            this.discard();
            return;
        }

        if (this.tickCount > MAX_LIFETIME_TICKS) {
            this.discard();
            return;
        }

        if (this.level().isClientSide && !this.isRemoved()) StellarTrails.emit(this.level(), previous, this.position());
    }

    /**
     * Negative or oversized values are clamped into 0 to 7, so a value of 0 or less means the star
     * launches at once.
     */
    public void setLaunchDelay(int ticks) { this.entityData.set(LAUNCH_DELAY, Mth.clamp(ticks, 0, MAX_LAUNCH_DELAY_TICKS)); }
    public int getLaunchDelay() { return this.entityData.get(LAUNCH_DELAY); }
    public boolean isWaitingToLaunch() { return getLaunchDelay() > 0; }

    @Override
    protected ProjectileDeflection hitTargetOrDeflectSelf(HitResult rawHitResult) {
        // In beam mode, block hits return early without the base handling, so touching terrain
        // neither detonates nor discards the beam.
        if (this.entityData.get(CELESTIAL_BEAM) && rawHitResult.getType() == HitResult.Type.BLOCK) return ProjectileDeflection.NONE;
        return super.hitTargetOrDeflectSelf(rawHitResult);
    }

    /** Accelerates along the current direction up to the maximum fall speed; falls straight down without a usable velocity. */
    public static Vec3 nextFallVelocity(Vec3 currentVelocity) {
        double speed = currentVelocity.length();
        // A zero, tiny, NaN or infinite speed restarts a straight fall at 1.9 per tick.
        if (!Double.isFinite(speed) || speed < 0.0001D) return new Vec3(0.0D, -INITIAL_FALL_SPEED, 0.0D);
        // Direction is kept and only the length changes; for example, a speed of 3.0 is scaled by
        // 3.28 / 3.0, while 7.1 becomes the 7.2 cap.
        return currentVelocity.scale(Math.min(MAX_FALL_SPEED, speed + FALL_ACCELERATION) / speed);
    }

    /**
     * The star is hidden during the launch delay and drawn only within 128 blocks.
     */
    @Override public boolean shouldRenderAtSqrDistance(double distance) { return !isWaitingToLaunch() && distance < 128.0D * 128.0D; }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        if (!(this.level() instanceof ServerLevel serverLevel)) return;

        // The entity hit directly is passed on as guaranteed, so it takes full damage even if its
        // position lies outside the radius.
        if (result.getEntity() instanceof LivingEntity hitTarget
                && (this.entityData.get(CELESTIAL_BEAM) || hitTarget instanceof Enemy)) {
            spawnImpact(serverLevel, result.getLocation(), hitTarget);
            this.discard();
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);

        // In default mode a block hit explodes at the contact point; beam mode never gets here
        // because of hitTargetOrDeflectSelf.
        if (this.level() instanceof ServerLevel serverLevel)
            this.spawnImpact(serverLevel, result.getLocation());
        this.discard();
    }

    @Override
    protected double getDefaultGravity() {
        return 0.0D;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(FULL_MOTION, new Vector3f());
        builder.define(CELESTIAL_BEAM, false);
        builder.define(LAUNCH_DELAY, 0);
    }

    @Override
    public void setDeltaMovement(Vec3 motion) {
        super.setDeltaMovement(motion);
        // Only the server writes FULL_MOTION, and the write is skipped while synced data is not
        // yet available.
        if (this.entityData != null && !this.level().isClientSide) {
            this.entityData.set(FULL_MOTION,
                    new Vector3f((float) motion.x, (float) motion.y, (float) motion.z));
        }
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // The client applies the synced float velocity through super.lerpMotion, which skips this
        // class's override that would otherwise block it.
        if (this.level().isClientSide && FULL_MOTION.equals(key)) {
            Vector3f m = this.entityData.get(FULL_MOTION);
            this.receivedFullMotion = true;
            super.lerpMotion(m.x, m.y, m.z);
        }
        if (this.level().isClientSide && CELESTIAL_BEAM.equals(key) && this.entityData.get(CELESTIAL_BEAM)) this.noPhysics = true;
    }

    @Override
    public void lerpMotion(double x, double y, double z) {
        // Once the synced full-precision motion has arrived, the client ignores the regular velocity updates.
        if (!this.level().isClientSide || !this.receivedFullMotion) super.lerpMotion(x, y, z);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("ImpactDamage", this.impactDamage);
        tag.putDouble("CriticalChance", this.criticalChance);
        tag.putDouble("ImpactKnockback", this.impactKnockback);
        tag.putBoolean("CelestialBeam", this.entityData.get(CELESTIAL_BEAM));
        tag.putInt("LaunchDelay", getLaunchDelay());
        if (this.targetPoint != null) {
            tag.putDouble("TargetX", this.targetPoint.x);
            tag.putDouble("TargetY", this.targetPoint.y);
            tag.putDouble("TargetZ", this.targetPoint.z);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.setNoGravity(true);
        // The value passes through setLaunchDelay, so a saved delay is clamped the same way as a
        // live one.
        setLaunchDelay(tag.getInt("LaunchDelay"));
        this.impactDamage = tag.contains("ImpactDamage")
                ? tag.getFloat("ImpactDamage") : BASE_IMPACT_DAMAGE;
        // A missing key reads as 0, which turns off criticals and knockback.
        this.criticalChance = tag.getDouble("CriticalChance");
        this.impactKnockback = tag.getDouble("ImpactKnockback");
        boolean celestialBeam = tag.getBoolean("CelestialBeam");
        this.entityData.set(CELESTIAL_BEAM, celestialBeam);
        if (celestialBeam) {
            this.noPhysics = true;
            // The target is restored only if all three coordinates exist; without it, a beam ends
            // by an entity hit or the 100-tick lifetime.
            if (tag.contains("TargetX") && tag.contains("TargetY") && tag.contains("TargetZ")) {
                this.targetPoint = new Vec3(tag.getDouble("TargetX"),
                        tag.getDouble("TargetY"), tag.getDouble("TargetZ"));
            }
        }
    }

    private void spawnImpact(ServerLevel level, Vec3 position) {
        spawnImpact(level, position, null);
    }

    /**
     * Damage is dealt before the effects; the sound pitch varies randomly between 1.35 and 1.7.
     */
    private void spawnImpact(ServerLevel level, Vec3 position, LivingEntity guaranteedTarget) {
        damageNearbyMonsters(level, position, guaranteedTarget);
        ParticleEffects.emit(level, ModParticles.STELLAR_SPARK.get(),
                position.x, position.y + 0.16D, position.z, 48, 0.10D, 0.08D, 0.10D, 0.32D);
        ParticleEffects.emit(level, ModParticles.STELLAR_BURST.get(),
                position.x, position.y + 0.20D, position.z, 0, VISUAL_IMPACT_RADIUS, 14.0D, 0.0D, 1.0D);
        level.playSound(null, position.x, position.y, position.z, SoundEvents.AMETHYST_CLUSTER_BREAK,
                SoundSource.PLAYERS, 0.8F, 1.35F + level.random.nextFloat() * 0.35F);
    }

    private void damageNearbyMonsters(ServerLevel level, Vec3 position, LivingEntity guaranteedTarget) {
        DamageSource source = this.damageSources().indirectMagic(this, this.getOwner() == null ? this : this.getOwner());
        double radius = IMPACT_RADIUS;
        // The 6-block cube is a coarse search box, and the predicate below trims it to a 3-block
        // sphere.
        AABB area = AABB.ofSize(position, radius * 2.0D, radius * 2.0D, radius * 2.0D);

        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area,
                candidate -> (candidate instanceof Enemy || this.entityData.get(CELESTIAL_BEAM))
                        && candidate != this.getOwner() && candidate.isAlive()
                        && (candidate == guaranteedTarget
                                || candidate.position().distanceToSqr(position) <= radius * radius))) {
            // A guaranteed target counts as being at distance 0 and so takes full damage.
            double distance = target == guaranteedTarget ? 0.0D : target.position().distanceTo(position);
            // Criticals are rolled separately for each target in the area.
            if (this.criticalChance > 0.0D && this.random.nextDouble() < this.criticalChance)
                CelesteDamageContext.markCritical(target, source);
            // Knockback pushes horizontally away from the impact point, and only when damage was
            // accepted and knockback is positive.
            if (target.hurt(source, impactDamage(distance, this.impactDamage)) && this.impactKnockback > 0.0D) {
                Vec3 push = target.position().subtract(position).multiply(1.0D, 0.0D, 1.0D);
                // A target standing exactly at the impact point has no direction to be pushed in.
                if (push.lengthSqr() > 0.0001D) {
                    push = push.normalize().scale(this.impactKnockback * 0.6D);
                    target.push(push.x, 0.1D, push.z);
                    target.hurtMarked = true;
                }
            }
        }
    }

    public static float impactDamage(double distanceFromCenter) {
        return impactDamage(distanceFromCenter, BASE_IMPACT_DAMAGE);
    }

    public static float impactDamage(double distanceFromCenter, float maximumDamage) {
        // Example: at 1.5 blocks the falloff is 0.5, so 999 becomes 999 × 0.7 = 699.3; at 3 blocks
        // or more it becomes 399.6.
        double linearFalloff = Math.max(0.0D, Math.min(1.0D, distanceFromCenter / IMPACT_RADIUS));
        return (float) (Math.max(0.0F, maximumDamage) * (1.0D - 0.60D * linearFalloff));
    }

    /**
     * Projects the target onto the movement segment, clamps the result to the segment's ends, and
     * tests whether the closest point lies within 1 block. Example: from (0,10,0) to (0,3,0) with
     * target (0.5,5,0), progress is 35/49 ≈ 0.714, the closest point is (0,5,0), and the squared
     * distance of 0.25 counts as a hit.
     */
    private static boolean segmentTouchesTarget(Vec3 start, Vec3 end, Vec3 target) {
        Vec3 movement = end.subtract(start);
        double lengthSquared = movement.lengthSqr();
        double progress = lengthSquared < 1.0E-8D ? 0.0D
                : Mth.clamp(target.subtract(start).dot(movement) / lengthSquared, 0.0D, 1.0D);
        return start.add(movement.scale(progress)).distanceToSqr(target) <= 1.0D;
    }
}

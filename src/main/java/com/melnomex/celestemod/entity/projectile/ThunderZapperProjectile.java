/*
 * Fires a gravity-free magic bolt that strikes the first entity it meets and either stops at a
 * block or passes through it. When it hits an entity, the server rolls for a critical, applies
 * indirect magic damage credited to the owner, pushes living targets sideways, spawns impact
 * effects and discards the bolt. When it hits a block, it either stops there or sets phaseTicks so
 * the next tick runs without collision, nudged just past the surface. Clients mirror the server's
 * exact motion through synced data, draw a coloured trail each tick, and render a beam of capped
 * length from the first position the client saw. Damage stats, phase state and motion are saved.
 */
package com.melnomex.celestemod.entity.projectile;

import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.mechanics.damage.CelesteDamageContext;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;
import com.melnomex.celestemod.mechanics.visual.ProjectileVisuals;
import com.melnomex.celestemod.particle.ModParticles;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class ThunderZapperProjectile extends MagicThrowableProjectile {
    private static final EntityDataAccessor<Vector3f> FULL_MOTION = SynchedEntityData.defineId(
            ThunderZapperProjectile.class, EntityDataSerializers.VECTOR3);
    /**
     * The key under which the motion vector is saved.
     */
    private static final String FULL_MOTION_SAVE_KEY = "CelesteThunderMotion";
    /**
     * tick discards the bolt once tickCount passes 34.
     */
    private static final int MAX_LIFETIME_TICKS = 34;
    /**
     * The chance that a block hit ends the bolt; the remaining 0.55 passes through.
     */
    private static final float BLOCK_STOP_CHANCE = 0.45F;

    /**
     * The constructor that takes only a type leaves these defaults in place until the stats
     * constructor or readAdditionalSaveData replaces them.
     */
    private float damage = 10.0F;
    private double criticalChance = 0.04D;
    private double knockback = 1.0D;
    /**
     * Counts the ticks still to run with noPhysics; a pass-through sets it to 1.
     */
    private int phaseTicks;
    /**
     * A client-only beam anchor set to the first position the client sees; it stays null on the
     * server.
     */
    private Vec3 visualBeamOrigin;
    private boolean receivedFullMotion;
    public static final double MAX_VISUAL_BEAM_LENGTH = 42.0;

    public ThunderZapperProjectile(EntityType<? extends ThrowableProjectile> entityType, Level level) {
        super(entityType, level);
        this.setNoGravity(true);
    }

    public ThunderZapperProjectile(Level level, LivingEntity owner, float damage, double criticalChance,
            double knockback) {
        super(ModEntities.THUNDER_ZAPPER_BOLT.get(), owner, level);
        this.damage = damage;
        this.criticalChance = criticalChance;
        this.knockback = knockback;
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Also sync the server's exact motion vector for the client.
        builder.define(FULL_MOTION, new Vector3f());
    }

    @Override
    public void setDeltaMovement(Vec3 movement) {
        super.setDeltaMovement(movement);

        // Only the server writes the exact vector; clients read it in onSyncedDataUpdated.
        if (entityData != null && !level().isClientSide) {
            entityData.set(FULL_MOTION, new Vector3f((float) movement.x, (float) movement.y, (float) movement.z));
        }
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);

        if (level().isClientSide && FULL_MOTION.equals(key)) {
            Vector3f movement = entityData.get(FULL_MOTION);
            receivedFullMotion = true;
            // Goes to super.lerpMotion so this class's override does not drop the synced vector.
            super.lerpMotion(movement.x, movement.y, movement.z);
        }
    }

    @Override
    public void lerpMotion(double x, double y, double z) {
        // After the exact-motion sync arrives, ignore the vanilla motion packet.
        if (!level().isClientSide || !receivedFullMotion) {
            super.lerpMotion(x, y, z);
        }
    }

    @Override
    public void tick() {
        // Captured before super.tick so the trail covers this tick's step.
        Vec3 previousPosition = this.position();
        if (this.level().isClientSide && this.visualBeamOrigin == null) {
            this.visualBeamOrigin = this.position();
        }

        // Uses phaseTicks before the decrement. With phaseTicks set to 1 during tick N, tick N+1
        // runs with noPhysics and lowers it to 0, and tick N+2 has collision again.
        this.noPhysics = this.phaseTicks > 0;
        if (this.phaseTicks > 0) {
            this.phaseTicks--;
        }

        super.tick();
        // The lifetime is checked after super.tick, so hits during the final tick are still
        // handled.
        if (this.tickCount > MAX_LIFETIME_TICKS) {
            this.discard();
            return;
        }

        // The isRemoved check skips the trail when the bolt was discarded during super.tick.
        if (this.level().isClientSide && !this.isRemoved()) {
            ProjectileVisuals.coloredTrail(this.level(), previousPosition, this.position(), 0x48DCFF, 0xE8FFFF, 2);
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);

        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        Entity hit = result.getEntity();
        Entity owner = this.getOwner();
        // When there is no owner, the projectile itself is recorded as the cause.
        DamageSource damageSource = this.damageSources().indirectMagic(this, owner == null ? this : owner);

        // Critical marking, particles and sound happen before hurt is called and do not depend on
        // whether the damage lands.
        if (hit instanceof LivingEntity livingHit && this.random.nextDouble() < this.criticalChance) {
            CelesteDamageContext.markCritical(livingHit, damageSource);
            ParticleEffects.emit(serverLevel, ParticleTypes.CRIT, hit.getX(), hit.getY(0.55D), hit.getZ(),
                    16, 0.28D, 0.28D, 0.28D, 0.13D);
            serverLevel.playSound(null, hit.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS,
                    0.75F, 1.25F);
        }

        // Knockback applies only when hurt returns true and the target is living.
        if (hit.hurt(damageSource, this.damage) && hit instanceof LivingEntity livingHit) {
            this.applyKnockback(livingHit);
        }

        // Impact effects and the discard happen even when hurt fails, so the bolt never carries on
        // past an entity.
        spawnImpact(serverLevel, result.getLocation());
        this.discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        // Clients return without calling super, so block hits on the client change nothing.
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Some hits stop at the block; the rest phase through the surface for a tick.
        if (this.random.nextFloat() < BLOCK_STOP_CHANCE) {
            // Runs the inherited block-hit handling only when the bolt stops.
            super.onHitBlock(result);
            spawnImpact(serverLevel, result.getLocation());
            this.discard();
        } else {
            spawnPhaseSparks(serverLevel, result.getLocation());
            // Setting phaseTicks to 1 makes the next tick run without collision, and noPhysics is
            // also set straight away for the rest of this tick.
            this.phaseTicks = 1;
            this.noPhysics = true;
            Vec3 movement = this.getDeltaMovement();
            // Moves the bolt 0.45 past the hit point along its direction of travel; near-zero
            // motion skips this so a tiny vector is never normalized.
            if (movement.lengthSqr() > 1.0E-4D) {
                this.setPos(result.getLocation().add(movement.normalize().scale(0.45D)));
            }
        }
    }

    @Override
    protected double getDefaultGravity() {
        // Zero gravity backs up the setNoGravity calls.
        return 0.0D;
    }

    /**
     * Returns the beam's start point: the anchor, or the point 42 blocks from head toward the
     * anchor when the anchor is farther away. For example, an anchor 60 blocks behind head gives
     * head minus 42 along the same line. On the server the anchor is null, so head is returned.
     */
    public Vec3 getVisualBeamStart(Vec3 head) {
        if (this.level().isClientSide && this.visualBeamOrigin == null) {
            this.visualBeamOrigin = this.position();
        }

        Vec3 origin = this.visualBeamOrigin == null ? head : this.visualBeamOrigin;
        Vec3 fromProjectile = head.subtract(origin);
        double distance = fromProjectile.length();

        // Cap the drawn beam length so a distant origin is not rendered in full.
        return distance > MAX_VISUAL_BEAM_LENGTH
                ? head.subtract(fromProjectile.scale(MAX_VISUAL_BEAM_LENGTH / distance))
                : origin;
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // On the client the culling box covers the whole beam plus 1.2, so the beam keeps
        // rendering while the head is off screen.
        return this.level().isClientSide
                ? new AABB(this.getVisualBeamStart(this.position()), this.position()).inflate(1.2D)
                : super.getBoundingBoxForCulling();
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Render within 106 blocks.
        return distance < 106.0D * 106.0D;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Damage", this.damage);
        tag.putDouble("CriticalChance", this.criticalChance);
        tag.putDouble("Knockback", this.knockback);
        tag.putInt("PhaseTicks", this.phaseTicks);
        // The motion is saved through the Vec3 codec; if encoding fails, the key is left out.
        Vec3.CODEC.encodeStart(NbtOps.INSTANCE, this.getDeltaMovement())
                .result()
                .ifPresent(moving -> tag.put(FULL_MOTION_SAVE_KEY, moving));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.damage = tag.getFloat("Damage");
        this.criticalChance = tag.getDouble("CriticalChance");
        this.knockback = tag.getDouble("Knockback");
        this.phaseTicks = tag.getInt("PhaseTicks");
        this.setNoGravity(true);
        // Restores the motion only when it is finite, and does so through setDeltaMovement so the
        // server also refreshes FULL_MOTION.
        if (tag.contains(FULL_MOTION_SAVE_KEY)) {
            Vec3.CODEC.parse(NbtOps.INSTANCE, tag.get(FULL_MOTION_SAVE_KEY))
                    .result()
                    .filter(moving -> Double.isFinite(moving.lengthSqr()))
                    .ifPresent(this::setDeltaMovement);
        }
    }

    private void applyKnockback(LivingEntity target) {
        if (this.knockback <= 0.0D) {
            return;
        }

        // For example, knockback 1.0 with zero knockback resistance gives a horizontal push of
        // 0.6; the upward 0.10 below is not scaled by resistance.
        double resistance = Math.max(0.0D, 1.0D - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        Vec3 horizontalMovement = this.getDeltaMovement().multiply(1.0D, 0.0D, 1.0D);
        // Motion that is almost vertical gives no push.
        if (horizontalMovement.lengthSqr() <= 1.0E-4D) {
            return;
        }

        Vec3 push = horizontalMovement.normalize().scale(this.knockback * 0.6D * resistance);
        target.push(push.x, 0.10D, push.z);
    }

    /**
     * Used both for entity hits and for block hits that stop the bolt.
     */
    private static void spawnImpact(ServerLevel level, Vec3 position) {
        ParticleEffects.emit(level, ParticleTypes.FLASH, position.x, position.y, position.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        ParticleEffects.emit(level, ModParticles.THUNDER_ZAPPER_SPELL.get(), position.x, position.y, position.z,
                8, 0.12D, 0.12D, 0.12D, 0.21D);
        ParticleEffects.emit(level, ParticleTypes.ELECTRIC_SPARK, position.x, position.y, position.z,
                10, 0.25D, 0.25D, 0.25D, 0.12D);
        level.playSound(null, position.x, position.y, position.z, SoundEvents.LIGHTNING_BOLT_IMPACT,
                SoundSource.PLAYERS, 1.35F, 1.15F);
    }

    /**
     * A smaller burst with no sound, used when the bolt passes through a block.
     */
    private static void spawnPhaseSparks(ServerLevel level, Vec3 position) {
        ParticleEffects.emit(level, ModParticles.THUNDER_ZAPPER_SPELL.get(), position.x, position.y, position.z,
                3, 0.08D, 0.08D, 0.08D, 0.13D);
        ParticleEffects.emit(level, ParticleTypes.ELECTRIC_SPARK, position.x, position.y, position.z,
                6, 0.14D, 0.14D, 0.14D, 0.07D);
    }
}

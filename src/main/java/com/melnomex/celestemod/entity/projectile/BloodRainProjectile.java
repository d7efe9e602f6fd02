/*
 * Fires a thrown droplet, drawn as red dye, that falls under light gravity and is discarded on its
 * first hit or after 160 ticks. Each droplet carries its own clamped damage, knockback and
 * critical chance, and these are saved with defaults for missing keys. On clients it leaves a
 * trail of blood-drop particles. On the server, an entity hit deals thrown damage with a critical
 * roll and knockback, and every hit sprays a ring of droplets off the contact surface.
 */
package com.melnomex.celestemod.entity.projectile;

import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.mechanics.damage.CelesteDamageContext;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;
import com.melnomex.celestemod.particle.ModParticles;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Thrown blood droplet. Each projectile carries its own damage, knockback and
 * critical chance while its entity type is shared.
 */
public final class BloodRainProjectile extends ThrowableItemProjectile {
    /** Lifetime cap in ticks. */
    private static final int MAX_LIFETIME_TICKS = 160;
    /**
     * These defaults match the fallbacks readAdditionalSaveData uses for missing keys.
     */
    private float damage = 10.0F;
    private double knockback = 3.0D;
    private double criticalChance = 0.04D;

    public BloodRainProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public BloodRainProjectile(ServerLevel level, LivingEntity owner,
                               float damage, double knockback, double criticalChance) {
        super(ModEntities.BLOOD_RAIN_PROJECTILE.get(), owner, level);
        // Damage and knockback are floored at 0, and critical chance is limited to 0..1, so 1.5
        // becomes 1.0.
        this.damage = Math.max(0.0F, damage);
        this.knockback = Math.max(0.0D, knockback);
        this.criticalChance = Math.max(0.0D, Math.min(1.0D, criticalChance));
    }

    @Override protected Item getDefaultItem() { return Items.RED_DYE; }

    @Override
    public void tick() {
        // Recorded before super.tick moves the droplet, so the trail spans this tick's path.
        Vec3 previousPosition = position();
        super.tick();
        if (tickCount > MAX_LIFETIME_TICKS) {
            discard();
            return;
        }
        if (level().isClientSide && !isRemoved()) emitTrail(previousPosition, position());
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // On clients an entity hit does nothing here; damage, effects and removal happen only on
        // the server.
        if (!(level() instanceof ServerLevel serverLevel)) return;
        Entity target = result.getEntity();
        Entity owner = getOwner();
        DamageSource source = damageSources().thrown(this, owner == null ? this : owner);
        boolean critical = target instanceof LivingEntity && random.nextDouble() < criticalChance;
        if (critical && target instanceof LivingEntity livingTarget) {
            CelesteDamageContext.markCritical(livingTarget, source);
            serverLevel.playSound(null, target.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT,
                    SoundSource.PLAYERS, 0.65F, 1.15F);
        }
        if (target.hurt(source, damage) && target instanceof LivingEntity livingTarget) applyKnockback(livingTarget);
        // The reversed velocity sprays droplets back toward where the projectile came from.
        spawnImpact(serverLevel, result.getLocation(), getDeltaMovement().scale(-1.0D));
        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        if (level() instanceof ServerLevel serverLevel)
            spawnImpact(serverLevel, result.getLocation(), Vec3.atLowerCornerOf(result.getDirection().getNormal()));
        discard();
    }

    @Override protected double getDefaultGravity() { return 0.035D; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Damage", damage);
        tag.putDouble("Knockback", knockback);
        tag.putDouble("CriticalChance", criticalChance);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        damage = tag.contains("Damage") ? tag.getFloat("Damage") : 10.0F;
        knockback = tag.contains("Knockback") ? tag.getDouble("Knockback") : 3.0D;
        criticalChance = tag.contains("CriticalChance") ? tag.getDouble("CriticalChance") : 0.04D;
    }

    /** Emits droplets along the path travelled this tick: two when moving fast, otherwise one. */
    private void emitTrail(Vec3 from, Vec3 to) {
        Vec3 delta = to.subtract(from);
        // 2.25 is 1.5 squared, so above 1.5 blocks per tick droplets appear at 25% and 75% of the
        // path; otherwise one appears at 50%.
        int samples = delta.lengthSqr() > 2.25D ? 2 : 1;
        // This direction is sideways to both the motion and vertical; purely vertical motion gives
        // a zero vector, so the x axis is used instead.
        Vec3 side = delta.cross(new Vec3(0.0D, 1.0D, 0.0D));
        if (side.lengthSqr() < 1.0E-5D) side = new Vec3(1.0D, 0.0D, 0.0D);
        else side = side.normalize();
        for (int i = 0; i < samples; ++i) {
            double fraction = (i + 0.5D) / samples;
            Vec3 point = from.add(delta.scale(fraction));
            Vec3 jitter = side.scale((random.nextDouble() - 0.5D) * 0.07D);
            // Each droplet inherits 11% of the tick's displacement, up to ±0.035 of sideways
            // jitter and a small downward drift.
            Vec3 velocity = delta.scale(0.11D).add(jitter).add(0.0D, -0.025D, 0.0D);
            ParticleEffects.add(level(), ModParticles.BLOOD_DROP.get(), point.x, point.y, point.z,
                    velocity.x, velocity.y, velocity.z);
        }
    }

    /** Pushes the target along the droplet's horizontal motion. */
    private void applyKnockback(LivingEntity target) {
        double resistance = Math.max(0.0D, 1.0D - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        Vec3 motion = getDeltaMovement().multiply(1.0D, 0.0D, 1.0D);
        if (motion.lengthSqr() <= 1.0E-5D) return;
        Vec3 movement = motion.normalize().scale(knockback * 0.6D * resistance);
        // Here the vertical lift is scaled by resistance too, so a fully resistant target is not
        // moved at all.
        target.push(movement.x, 0.12D * resistance, movement.z);
        // Flags the target so its changed velocity is sent to clients.
        target.hurtMarked = true;
    }

    /** Sprays a ring of droplets off the surface at the contact point. */
    private void spawnImpact(ServerLevel level, Vec3 position, Vec3 surfaceNormal) {
        // A zero velocity, possible on entity hits, falls back to straight up.
        Vec3 normal = surfaceNormal.lengthSqr() > 1.0E-8D ? surfaceNormal.normalize() : new Vec3(0.0D, 1.0D, 0.0D);
        // The reference axis is chosen so it is never nearly parallel to the normal, which would
        // make the cross product degenerate.
        Vec3 side = normal.cross(Math.abs(normal.y) > 0.9D ? new Vec3(1.0D, 0.0D, 0.0D)
                : new Vec3(0.0D, 1.0D, 0.0D)).normalize();
        // side, up and normal together form a right-angled basis for spreading the ring.
        Vec3 up = side.cross(normal).normalize();
        // Particles start slightly off the surface so they are not spawned inside the block.
        Vec3 origin = position.add(normal.scale(0.035D));
        for (int i = 0; i < 10; ++i) {
            // The 10 droplets sit 36° apart, each turned by up to about 0.35 radians at random.
            double angle = i * Math.PI / 5.0D + random.nextDouble() * 0.35D;
            double spread = 0.09D + random.nextDouble() * 0.15D;
            // Speed away from the surface is 0.07 to 0.20, and the sideways spread in the ring is
            // 0.09 to 0.24.
            Vec3 velocity = normal.scale(0.07D + random.nextDouble() * 0.13D)
                    .add(side.scale(Math.cos(angle) * spread))
                    .add(up.scale(Math.sin(angle) * spread));
            ParticleEffects.emit(level, ModParticles.BLOOD_DROP.get(), origin.x, origin.y, origin.z, 0,
                    velocity.x, velocity.y, velocity.z, 1.0D);
        }
        level.playSound(null, position.x, position.y, position.z, SoundEvents.SLIME_BLOCK_HIT,
                SoundSource.PLAYERS, 0.35F, 0.65F);
    }
}

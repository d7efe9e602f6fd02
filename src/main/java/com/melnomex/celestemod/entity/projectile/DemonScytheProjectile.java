/*
 * A gravity-free magic projectile that speeds up for its first 80 ticks, passes through up to five
 * distinct living targets, and is discarded when it hits a block, reaches 100 ticks, or gets a
 * non-finite velocity. On the client, tick keeps a short position history, and
 * visualPositionTicksAgo interpolates along it for trailing visuals. On the server, tick refreshes
 * a purple temporary light every 5 ticks. canHitEntity skips targets already recorded in
 * hitTargets, onHitEntity fills that set, and save and load carry it over with the clamped damage,
 * critical chance and knockback.
 */
package com.melnomex.celestemod.entity.projectile;

import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.mechanics.damage.CelesteDamageContext;
import com.melnomex.celestemod.mechanics.light.TemporaryLightColor;
import com.melnomex.celestemod.mechanics.light.TemporaryLights;
import com.melnomex.celestemod.mechanics.visual.ProjectileVisuals;
import com.melnomex.celestemod.particle.ModParticles;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class DemonScytheProjectile extends MagicThrowableProjectile {
    private static final int MAX_LIFETIME_TICKS = 100;

    /**
     * Once hitTargets holds this many UUIDs the scythe is discarded; loading also stops restoring
     * UUIDs at this count.
     */
    private static final int MAX_ENTITY_HITS = 5;
    private static final int ACCELERATION_END_TICK = 80;
    private static final double ACCELERATION = 1.06D;
    private static final double MAX_SPEED = 3.6D;
    private static final int LIGHT_UPDATE_INTERVAL = 5;
    private static final int LIGHT_LEVEL = 11;

    /**
     * UUIDs of entities already struck, so a piercing scythe damages each target at most once.
     */
    private final Set<UUID> hitTargets = new HashSet<>();

    private float damage = 8.75F;
    private double criticalChance = 0.04D;
    private double knockback = 1.88D;
    /**
     * Client-only record of recent positions with index 0 newest; entries stay null until enough
     * client ticks have passed.
     */
    private final Vec3[] visualHistory = new Vec3[3];

    public DemonScytheProjectile(EntityType<? extends DemonScytheProjectile> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    /**
     * Damage and knockback are floored at zero and critical chance is clamped to 0..1, so later
     * rolls and multiplications stay in range.
     */
    public DemonScytheProjectile(Level level, LivingEntity owner, float damage, double criticalChance, double knockback) {
        this(ModEntities.DEMON_SCYTHE.get(), level);
        setOwner(owner);
        this.damage = Math.max(0.0F, damage);
        this.criticalChance = Math.clamp(criticalChance, 0.0D, 1.0D);
        this.knockback = Math.max(0.0D, knockback);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        if (this.level().isClientSide()) {
            // Shifts every entry one slot older, then records the position before super.tick moves
            // the entity this tick.
            for (int i = this.visualHistory.length - 1; i > 0; i--) {
                this.visualHistory[i] = this.visualHistory[i - 1];
            }
            this.visualHistory[0] = this.position();
        }

        // Multiplies speed by 1.06 each tick up to 3.6: speed 1.0 becomes 1.06, while 3.5 would
        // give 3.71 and is held at 3.6. Near-zero or non-finite speeds are left alone, which
        // avoids dividing by zero.
        if (this.tickCount < ACCELERATION_END_TICK) {
            Vec3 velocity = this.getDeltaMovement();
            double speed = velocity.length();
            if (speed > 1.0E-6D && Double.isFinite(speed)) {
                this.setDeltaMovement(
                    velocity.scale(Math.min(MAX_SPEED, speed * ACCELERATION) / speed)
                );
            }
        }

        super.tick();
        if (this.tickCount >= MAX_LIFETIME_TICKS || !Double.isFinite(this.getDeltaMovement().lengthSqr())) {
            this.discard();
            return;
        }

        // The light owner is built from this entity's UUID, so each refresh is tied to this
        // particular scythe.
        if (!this.level().isClientSide()
            && this.level() instanceof ServerLevel serverLevel
            && this.tickCount % LIGHT_UPDATE_INTERVAL == 0) {
            TemporaryLights.get(serverLevel).update(
                serverLevel,
                new TemporaryLights.Owner(TemporaryLights.Source.DEMON_SCYTHE, this.getUUID()),
                this.blockPosition(),
                LIGHT_LEVEL,
                TemporaryLightColor.BLADE_PURPLE
            );
        }
    }

    /**
     * Returns a position between the current position (0 ticks ago) and the stored history, or
     * null if the argument is outside 0..3 or a needed sample is missing. For 1.5, newer is 1, so
     * it blends history[0] and history[1] at fraction 0.5. Whole values such as 3 return
     * history[2] exactly.
     */
    public Vec3 visualPositionTicksAgo(double ticksAgo) {
        if (!Double.isFinite(ticksAgo) || ticksAgo < 0.0D || ticksAgo > this.visualHistory.length) {
            return null;
        }

        int newer = (int) Math.floor(ticksAgo);
        Vec3 newerPosition = newer == 0 ? this.position() : this.visualHistory[newer - 1];
        if (newerPosition == null) {
            return null;
        }

        double fraction = ticksAgo - newer;
        if (fraction < 1.0E-6D) {
            return newerPosition;
        }
        if (newer >= this.visualHistory.length || this.visualHistory[newer] == null) {
            return null;
        }
        return newerPosition.lerp(this.visualHistory[newer], fraction);
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        Entity owner = this.getOwner();
        // Accepts only living, alive, non-spectator targets that are not the owner and not yet
        // hit. Alliance is checked in both directions when there is an owner. Player-versus-player
        // hits also need the owner's canHarmPlayer to allow them.
        return entity instanceof LivingEntity target
            && target.isAlive()
            && !target.isSpectator()
            && target != owner
            && !this.hitTargets.contains(target.getUUID())
            && (owner == null || !owner.isAlliedTo(target) && !target.isAlliedTo(owner))
            && (!(owner instanceof Player ownerPlayer) || !(target instanceof Player targetPlayer) || ownerPlayer.canHarmPlayer(targetPlayer));
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        // The UUID is recorded on either side before the server check, so a repeated target exits
        // early and the hit count still advances on the client.
        if (!(result.getEntity() instanceof LivingEntity target)
            || !this.hitTargets.add(target.getUUID())) {
            return;
        }

        if (this.level() instanceof ServerLevel serverLevel) {
            Entity owner = this.getOwner();
            // The owner is credited as attacker when present; otherwise the projectile itself
            // fills that role.
            DamageSource damageSource = this.damageSources().indirectMagic(this, owner == null ? this : owner);
            // The critical roll happens once per target, and the mark is set before hurt is
            // called.
            boolean critical = this.random.nextDouble() < this.criticalChance;
            if (critical) {
                CelesteDamageContext.markCritical(target, damageSource);
            }

            // Knockback is applied only when hurt reports that the damage landed.
            if (target.hurt(damageSource, this.damage)) {
                this.applyKnockback(target);
            }

            // Sparks fly back against the direction of travel, and the seed is mixed from both
            // entity ids.
            ProjectileVisuals.directionalImpactSparks(
                serverLevel,
                result.getLocation(),
                this.getDeltaMovement().scale(-1.0D),
                ModParticles.DEMON_SCYTHE_FRAGMENT.get(),
                4,
                this.getId() ^ target.getId()
            );
            if (critical) {
                serverLevel.sendParticles(
                    ParticleTypes.CRIT,
                    target.getX(),
                    target.getY(0.5D),
                    target.getZ(),
                    8,
                    0.2D,
                    0.25D,
                    0.2D,
                    0.08D
                );
            }
        }

        if (this.hitTargets.size() >= MAX_ENTITY_HITS) {
            this.discard();
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        if (this.level() instanceof ServerLevel serverLevel) {
            ProjectileVisuals.directionalImpactSparks(
                serverLevel,
                result.getLocation(),
                Vec3.atLowerCornerOf(result.getDirection().getNormal()),
                ModParticles.DEMON_SCYTHE_FRAGMENT.get(),
                6,
                this.getId()
            );
        }
        this.discard();
    }

    /**
     * Knockback is horizontal, along the flight direction, scaled by 0.18 and by one minus
     * knockback resistance. With the default 1.88 and no resistance, the push is about 0.34
     * sideways and 0.08 up. hurtMarked makes the velocity change reach clients.
     */
    private void applyKnockback(LivingEntity target) {
        double resistance = Math.max(0.0D, 1.0D - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        Vec3 direction = this.getDeltaMovement().multiply(1.0D, 0.0D, 1.0D);
        if (direction.lengthSqr() < 1.0E-6D || this.knockback <= 0.0D) {
            return;
        }

        Vec3 push = direction.normalize().scale(this.knockback * 0.18D * resistance);
        target.push(push.x, 0.08D * resistance, push.z);
        target.hurtMarked = true;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.0D;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Damage", this.damage);
        tag.putDouble("CriticalChance", this.criticalChance);
        tag.putDouble("Knockback", this.knockback);

        // Each hit UUID is stored as a compound under Target, so piercing progress survives a
        // save.
        ListTag hits = new ListTag();
        for (UUID uuid : this.hitTargets) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("Target", uuid);
            hits.add(entry);
        }
        tag.put("HitTargets", hits);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Values are clamped again on load; a missing key reads as zero.
        this.damage = Math.max(0.0F, tag.getFloat("Damage"));
        this.criticalChance = Math.clamp(tag.getDouble("CriticalChance"), 0.0D, 1.0D);
        this.knockback = Math.max(0.0D, tag.getDouble("Knockback"));

        this.hitTargets.clear();
        ListTag hits = tag.getList("HitTargets", Tag.TAG_COMPOUND);
        for (int i = 0; i < hits.size() && this.hitTargets.size() < MAX_ENTITY_HITS; i++) {
            CompoundTag entry = hits.getCompound(i);
            if (entry.hasUUID("Target")) {
                this.hitTargets.add(entry.getUUID("Target"));
            }
        }
        // No-gravity is set again after loading, matching the constructor.
        this.setNoGravity(true);
    }
}

/*
 * A summoned minion that hovers beside its owning player, keeps a time-fragment effect on that
 * player and charges a growing bubble whenever an enemy is near, then detonates it as a damage
 * pulse. On each server tick it checks the owner, picks the nearest attackable living entity
 * within 8 blocks, moves toward that target or its formation slot, refreshes the effect, and then
 * either counts down the cooldown or advances the charge. The counter bubbleTicks drives the
 * bubble radius, the owner-containment test, the particles and the detonation at 200 ticks, which
 * is followed by a 500-tick cooldown. The static helpers find or dismiss the owner's fragment
 * through MinionManager.
 */
package com.melnomex.celestemod.entity.summon;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;
import com.melnomex.celestemod.particle.ModParticles;

import java.util.Comparator;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class TemporalFragmentEntity extends Entity implements CelesteMinion {
    /**
     * Also the divisor in getGrowthProgress, so the bubble reaches full radius exactly on the tick
     * it detonates.
     */
    private static final int ATTACK_CHARGE_TICKS = 200;
    private static final int ATTACK_COOLDOWN_TICKS = 500;
    /**
     * The effect lasts only 12 ticks but is reapplied every tick, so it lapses soon after the
     * fragment stops ticking or is removed.
     */
    private static final int TIME_FRAGMENT_REFRESH_TICKS = 12;
    private static final double MIN_BUBBLE_RADIUS = 0.8D;
    private static final double MAX_BUBBLE_RADIUS = 4.5D;
    /**
     * Pulse radius is 2.75 + bubbleRadius * 1.25; at full charge that is 2.75 + 4.5 * 1.25 = 8.375
     * blocks.
     */
    private static final double PULSE_RADIUS_BASE = 2.75D;
    private static final double PULSE_RADIUS_PER_BUBBLE = 1.25D;
    private static final double TARGET_RANGE = 8.0D;

    /**
     * Stays null for entities made with the type-only constructor; getMinionOwner then returns
     * null and the first server tick discards the entity.
     */
    @Nullable
    private UUID ownerId;
    private float baseDamage = 12.0F;
    private double summonTagDamage = 3.5D;
    /**
     * Charge counter; zero means no bubble, which makes contains and burstDefensively do nothing.
     */
    private int bubbleTicks;
    private int attackCooldownTicks;

    public TemporalFragmentEntity(EntityType<? extends TemporalFragmentEntity> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public TemporalFragmentEntity(ServerLevel level, ServerPlayer owner, float baseDamage, double summonTagDamage) {
        this(ModEntities.TEMPORAL_FRAGMENT.get(), level);
        this.ownerId = owner.getUUID();
        this.baseDamage = baseDamage;
        this.summonTagDamage = summonTagDamage;
        // Spawns at 60% of the owner's height, centred on the owner.
        this.setPos(owner.getX(), owner.getY(0.6D), owner.getZ());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        this.noPhysics = true;
        this.setNoGravity(true);
        // Velocity is cleared because moveWithOwner sets the position directly each tick.
        this.setDeltaMovement(Vec3.ZERO);
        // Clients run only the base tick; all movement, targeting and attacks happen on the
        // server.
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        ServerPlayer owner = this.getMinionOwner();
        if (owner == null || !owner.isAlive() || owner.isSpectator()) {
            this.discard();
            return;
        }

        LivingEntity target = this.findNearestEnemy(serverLevel);
        // A false result means the fragment was snapped back to the owner, so the target is
        // dropped and this tick resets the charge.
        if (!this.moveWithOwner(owner, target)) {
            target = null;
        }
        this.applyTimeFragment(owner);

        // Checked before the target, so no charge builds during cooldown and the bubble is held at
        // zero throughout.
        if (this.attackCooldownTicks > 0) {
            this.attackCooldownTicks--;
            this.bubbleTicks = 0;
            return;
        }

        if (target == null) {
            this.bubbleTicks = 0;
            return;
        }

        this.bubbleTicks++;

        if (this.bubbleTicks > 0) {
            double bubbleRadius = this.getBubbleRadius();
            this.spawnBubbleParticles(serverLevel, bubbleRadius);
        }

        // Any tick without a target resets bubbleTicks, so the 200 charging ticks must run without
        // a break.
        if (this.bubbleTicks >= ATTACK_CHARGE_TICKS) {
            this.detonateAttack(serverLevel);
        }
    }

    @Nullable
    public static TemporalFragmentEntity findOwned(ServerPlayer owner) {
        return MinionManager.findFirstOwned(owner, ModEntities.TEMPORAL_FRAGMENT.get());
    }

    /**
     * Counts only when the owner's padded centre lies inside the current bubble, so it returns
     * null while the fragment is not charging.
     */
    @Nullable
    public static TemporalFragmentEntity findProtecting(ServerPlayer owner) {
        TemporalFragmentEntity fragment = findOwned(owner);
        return fragment != null && fragment.contains(owner) ? fragment : null;
    }

    public static boolean dismissOwned(ServerPlayer owner) {
        return MinionManager.dismissOwned(owner, ModEntities.TEMPORAL_FRAGMENT.get());
    }

    /**
     * Ends the charge with a visual burst and a chime but deals no damage and starts no cooldown.
     */
    public void detonateDefensively() {
        if (this.level() instanceof ServerLevel serverLevel) {
            this.burstDefensively(serverLevel);
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (this.ownerId != null) {
            tag.putUUID("Owner", this.ownerId);
        }
        tag.putFloat("BaseDamage", this.baseDamage);
        tag.putDouble("SummonTagDamage", this.summonTagDamage);
        tag.putInt("BubbleTicks", this.bubbleTicks);
        tag.putInt("AttackCooldownTicks", this.attackCooldownTicks);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.ownerId = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        // Missing keys keep the field defaults of 12 and 3.5.
        this.baseDamage = tag.contains("BaseDamage") ? tag.getFloat("BaseDamage") : this.baseDamage;
        this.summonTagDamage = tag.contains("SummonTagDamage") ? tag.getDouble("SummonTagDamage") : this.summonTagDamage;
        // Falls back to an ActiveTicks key; when neither key exists, getInt gives 0.
        this.bubbleTicks = tag.contains("BubbleTicks") ? tag.getInt("BubbleTicks") : tag.getInt("ActiveTicks");
        this.attackCooldownTicks = tag.getInt("AttackCooldownTicks");
        // These transient flags are restored after loading, matching the constructor.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    /**
     * Places the fragment on a half circle behind the owner, or moves it toward a target. With
     * three fragments the slot angles are 0, π/2 and π at radius 0.95 + 1 * 0.17 = 1.12, so the
     * middle one sits 1.12 blocks directly behind the owner. Returns true only when a target
     * exists and no leash snap happened.
     */
    private boolean moveWithOwner(ServerPlayer owner, @Nullable LivingEntity target) {
        double phase = this.tickCount * 0.13D + this.getId() * 0.37D;
        Vec3 formationForward = MinionManager.getFormationForward(owner);
        Vec3 right = new Vec3(-formationForward.z, 0.0D, formationForward.x);
        MinionManager.FollowSlot slot = MinionManager.getFollowSlot(owner, this);
        double angleOffset;
        // A lone fragment picks the right side (angle 0) or the left side (π) by the parity of its
        // entity id; its radius stays 0.95.
        if (slot.count() == 1) {
            angleOffset = (this.getId() & 1) == 0 ? 0.0D : Math.PI;
        } else {
            angleOffset = Math.PI * slot.index() / (slot.count() - 1.0D);
        }
        double orbitRadius = 0.95D + Math.max(0, slot.count() - 2) * 0.17D;
        Vec3 sidePoint = right.scale(Math.cos(angleOffset) * orbitRadius);
        Vec3 forwardPoint = formationForward.scale(-Math.sin(angleOffset) * orbitRadius);
        Vec3 formationPoint = owner.position().add(sidePoint).add(forwardPoint);
        double bob = Math.sin(phase * 1.4D) * 0.2D;
        Vec3 followPoint = formationPoint.add(0.0D, owner.getBbHeight() * 0.5D + 0.3D + bob, 0.0D);

        // When past the leash the fragment jumps straight to its slot, and the false return makes
        // the tick drop its target.
        if (MinionManager.isBeyondOwnerLeash(this, owner)) {
            this.setPos(followPoint);
            return false;
        }

        Vec3 destination;
        if (target != null) {
            destination = target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D);
        } else {
            destination = followPoint;
        }

        // 144 is 12 blocks squared; at greater distances the fragment teleports to the destination
        // instead of gliding.
        if (this.position().distanceToSqr(destination) > 144.0D) {
            this.setPos(destination);
            return target != null;
        }

        // Covers 20% of the remaining gap each tick, which gives a gradual ease-in.
        this.setPos(this.position().lerp(destination, 0.2D));
        return target != null;
    }

    @Nullable
    private LivingEntity findNearestEnemy(ServerLevel level) {
        // The search area is a box grown by 8 on each side, so entities in its corners can be
        // farther than 8 blocks; the closest is chosen by squared distance.
        AABB bounds = this.getBoundingBox().inflate(TARGET_RANGE);
        return level.getEntitiesOfClass(LivingEntity.class, bounds, MinionManager::canAttackTarget).stream()
                .min(Comparator.comparingDouble(this::distanceToSqr))
                .orElse(null);
    }

    private void applyTimeFragment(ServerPlayer owner) {
        // Slowness is removed every tick before the custom effect (amplifier 0, ambient, no
        // particles, icon shown) is added.
        owner.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
        owner.addEffect(new MobEffectInstance(CelesteEffects.TIME_FRAGMENT, TIME_FRAGMENT_REFRESH_TICKS, 0, true, false, true));
    }

    private boolean contains(LivingEntity entity) {
        if (this.bubbleTicks <= 0) {
            return false;
        }

        Vec3 entityCenter = entity.position().add(0.0D, entity.getBbHeight() * 0.5D, 0.0D);
        // Pads by half the entity's width, but by at least 0.25; a 0.6-wide player gets 0.3.
        double entityPadding = Math.max(0.25D, entity.getBbWidth() * 0.5D);
        double effectiveRadius = this.getBubbleRadius() + entityPadding;
        return entityCenter.distanceToSqr(this.position()) <= effectiveRadius * effectiveRadius;
    }

    private double getBubbleRadius() {
        return MIN_BUBBLE_RADIUS + (MAX_BUBBLE_RADIUS - MIN_BUBBLE_RADIUS) * this.getGrowthProgress();
    }

    private double getGrowthProgress() {
        // Clamped to the range 0 to 1; for example 100 ticks gives 0.5, so the radius is 0.8 + 3.7
        // * 0.5 = 2.65.
        return Math.min(1.0D, Math.max(0, this.bubbleTicks) / (double) ATTACK_CHARGE_TICKS);
    }

    private void detonateAttack(ServerLevel level) {
        double bubbleRadius = this.getBubbleRadius();
        this.damageEnemies(level, bubbleRadius);
        this.spawnPulseParticles(level, bubbleRadius);
        // Both sound pitches rise with progress, which is always 1 here because detonation
        // requires at least 200 ticks.
        level.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.RESPAWN_ANCHOR_DEPLETE,
                SoundSource.PLAYERS, 1.05F, 1.2F + (float) this.getGrowthProgress() * 0.25F);
        level.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 0.8F, 0.7F + (float) this.getGrowthProgress() * 0.35F);
        this.bubbleTicks = 0;
        // The charge is reset and the cooldown started, so the next tick enters the cooldown
        // branch.
        this.attackCooldownTicks = ATTACK_COOLDOWN_TICKS;
    }

    private void burstDefensively(ServerLevel level) {
        if (this.bubbleTicks <= 0) {
            return;
        }

        this.spawnPulseParticles(level, this.getBubbleRadius());
        level.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 0.7F, 0.8F);
        this.bubbleTicks = 0;
    }

    private void damageEnemies(ServerLevel level, double bubbleRadius) {
        ServerPlayer owner = this.getMinionOwner();
        if (owner == null) {
            return;
        }

        double pulseRadius = PULSE_RADIUS_BASE + bubbleRadius * PULSE_RADIUS_PER_BUBBLE;
        // Every hit deals at least 1 damage.
        float basePulseDamage = Math.max(1.0F, this.baseDamage);
        DamageSource source = this.createSummonDamageSource(owner);
        // A cube is queried first, and the distance check below then trims it to a sphere measured
        // from each entity's centre.
        AABB bounds = AABB.ofSize(this.position(), pulseRadius * 2.0D, pulseRadius * 2.0D, pulseRadius * 2.0D);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, bounds, MinionManager::canAttackTarget)) {
            Vec3 entityCenter = entity.position().add(0.0D, entity.getBbHeight() * 0.5D, 0.0D);
            double distance = Math.sqrt(entityCenter.distanceToSqr(this.position()));
            if (distance <= pulseRadius) {
                // Damage is routed through MinionManager with the owner as the responsible player
                // of the indirect magic source.
                MinionManager.attackTarget(this, owner, entity, source, basePulseDamage);
            }
        }
    }

    private DamageSource createSummonDamageSource(ServerPlayer owner) {
        return this.damageSources().indirectMagic(this, owner);
    }

    private void spawnBubbleParticles(ServerLevel level, double radius) {
        Vec3 center = this.position();
        double phase = this.tickCount * 0.19D;
        // Every fourth charging tick emits a ring plus two sparks opposite each other on a
        // 0.16-block circle in the XY plane.
        if (this.bubbleTicks % 4 == 0) {
            sendParticle(level, ModParticles.TEMPORAL_RING.get(), center);
            for (int i = 0; i < 2; i++) {
                double angle = phase * 2.0D + i * Math.PI;
                Vec3 point = center.add(Math.cos(angle) * 0.16D, Math.sin(angle) * 0.16D, 0.0D);
                sendParticle(level, ModParticles.TEMPORAL_SPARK.get(), point);
            }
        }

        // The bubble outline appears on the first charging tick and then every tenth, is drawn one
        // block below the fragment and lasts 14 ticks.
        if (this.bubbleTicks == 1 || this.bubbleTicks % 10 == 0) {
            sendPulse(level, getPulseCenter(center), radius, 14);
        }
    }

    private void spawnPulseParticles(ServerLevel level, double bubbleRadius) {
        Vec3 center = this.position();
        Vec3 pulseCenter = getPulseCenter(center);
        double pulseRadius = PULSE_RADIUS_BASE + bubbleRadius * PULSE_RADIUS_PER_BUBBLE;
        sendPulse(level, pulseCenter, pulseRadius, 20);

        // 42 evenly spaced horizontal rays with a small random jitter, followed by 20 bursts in
        // random Gaussian directions.
        for (int i = 0; i < 42; i++) {
            double angle = i * (Math.PI * 2.0D / 42.0D) + this.random.nextDouble() * 0.08D;
            double speed = 0.11D + this.random.nextDouble() * 0.15D;
            Vec3 velocity = new Vec3(Math.cos(angle) * speed, (this.random.nextDouble() - 0.5D) * 0.08D, Math.sin(angle) * speed);
            sendBurst(level, center, velocity);
        }

        for (int i = 0; i < 20; i++) {
            Vec3 velocity = new Vec3(this.random.nextGaussian() * 0.11D, this.random.nextGaussian() * 0.11D, this.random.nextGaussian() * 0.11D);
            sendBurst(level, center, velocity);
        }

        ParticleEffects.emit(level, ParticleTypes.FLASH, center.x, center.y, center.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    private static void sendParticle(ServerLevel level, SimpleParticleType particle, Vec3 position) {
        ParticleEffects.emit(level, particle, position.x, position.y, position.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    private static void sendBurst(ServerLevel level, Vec3 position, Vec3 velocity) {
        // A count of 0 puts the velocity in the offset slots, with a speed of 1.
        ParticleEffects.emit(level, ModParticles.TEMPORAL_BURST.get(), position.x, position.y, position.z, 0, velocity.x, velocity.y, velocity.z, 1.0D);
    }

    private static void sendPulse(ServerLevel level, Vec3 position, double radius, int durationTicks) {
        // The radius and the duration are passed in the offset slots, with a count of 0.
        ParticleEffects.emit(level, ModParticles.TEMPORAL_PULSE.get(), position.x, position.y, position.z, 0, radius, durationTicks, 0.0D, 1.0D);
    }

    private static Vec3 getPulseCenter(Vec3 center) {
        return center.add(0.0D, -1.0D, 0.0D);
    }

    @Override
    public boolean isOwnedBy(ServerPlayer player) {
        return this.ownerId != null && this.ownerId.equals(player.getUUID());
    }

    @Override
    public void dismissMinion() {
        this.discard();
    }

    @Nullable
    @Override
    public ServerPlayer getMinionOwner() {
        if (this.ownerId == null || !(this.level() instanceof ServerLevel currentLevel)) {
            return null;
        }

        // The owner must be online and in the same level; otherwise this returns null and the next
        // tick discards the fragment.
        ServerPlayer owner = currentLevel.getServer().getPlayerList().getPlayer(this.ownerId);
        return owner != null && owner.serverLevel() == currentLevel ? owner : null;
    }
}

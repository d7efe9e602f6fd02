/*
 * Fires a gravity-free magic bolt that lives at most a short, fixed number of ticks and is removed
 * on its first entity or block hit. When the owner casts while wearing a robe enchantment, its gem
 * id is stored in synced data; on the server, the amethyst gem steers the bolt toward nearby
 * reachable living targets each tick. Every server velocity change is mirrored into a synced
 * vector, and clients apply it in place of ordinary motion updates. Hits deal indirect magic
 * damage with a critical roll and horizontal knockback, then send impact visuals and a chime. Save
 * data keeps the stats, colours, gem and age, so a reloaded bolt resumes its lifetime.
 */
package com.melnomex.celestemod.entity.projectile;

import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.mechanics.armor.GemRobeEnchantments;
import com.melnomex.celestemod.mechanics.damage.CelesteDamageContext;
import com.melnomex.celestemod.mechanics.visual.ProjectileVisuals;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Gravity-free magic bolt with configurable damage, critical chance, knockback
 * and colours. It can home in on targets while the caster wears the matching
 * robe enchantment.
 */
public class AmethystBoltProjectile extends MagicThrowableProjectile {
    /**
     * Used by the factory constructor's synced defaults and when a loaded tag has no colour keys.
     */
    private static final int DEFAULT_TRAIL_COLOR = 0xF23DFF;
    private static final int DEFAULT_CORE_COLOR = 0x851AE6;
    /** Lifetime cap in ticks. */
    private static final int MAX_LIFETIME_TICKS = 45;
    private static final EntityDataAccessor<Integer> TRAIL_COLOR =
            SynchedEntityData.defineId(AmethystBoltProjectile.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> CORE_COLOR =
            SynchedEntityData.defineId(AmethystBoltProjectile.class, EntityDataSerializers.INT);
    /**
     * Holds a gem id, with 0 written when no gem was found at cast or the saved id is unknown.
     */
    private static final EntityDataAccessor<Integer> ROBE_ENCHANTMENT =
            SynchedEntityData.defineId(AmethystBoltProjectile.class, EntityDataSerializers.INT);
    /**
     * Carries the server velocity to clients, where onSyncedDataUpdated applies it.
     */
    private static final EntityDataAccessor<Vector3f> FULL_MOTION =
            SynchedEntityData.defineId(AmethystBoltProjectile.class, EntityDataSerializers.VECTOR3);

    /**
     * These three defaults hold only for bolts built by the factory constructor until
     * readAdditionalSaveData replaces them.
     */
    private float damage = 4.0F;
    private double criticalChance = 0.04D;
    private double knockback = 1.0D;
    /**
     * Client-only flag: once set, lerpMotion ignores every later call so it cannot overwrite the
     * synced velocity.
     */
    private boolean receivedFullMotion;
    /**
     * Kept as a UUID and resolved through the level each tick; it is not saved and is cleared on
     * load.
     */
    private UUID homingTarget;
    /**
     * Tick before which no new target search runs, so searches happen at most once every 4 ticks.
     */
    private int nextTargetSearchTick;

    /** @param entityType Entity factory type. @param level Owning dimension. */
    public AmethystBoltProjectile(EntityType<? extends ThrowableProjectile> entityType, Level level) {
        super(entityType, level);
        setNoGravity(true);
    }

    /** @param level Dimension. @param owner Casting entity. @param damage Bolt damage. @param criticalChance Critical probability. @param knockback Knockback strength. */
    public AmethystBoltProjectile(Level level, LivingEntity owner, float damage, double criticalChance, double knockback) {
        this(level, owner, damage, criticalChance, knockback, DEFAULT_TRAIL_COLOR, DEFAULT_CORE_COLOR);
    }

    /** @param level Dimension. @param owner Casting entity. @param damage Bolt damage. @param criticalChance Critical probability. @param knockback Knockback strength. @param trailColor Dust colour. @param coreColor Burst colour. */
    public AmethystBoltProjectile(Level level, LivingEntity owner, float damage, double criticalChance,
                                  double knockback, int trailColor, int coreColor) {
        super(ModEntities.AMETHYST_BOLT.get(), owner, level);
        this.damage = damage;
        this.criticalChance = criticalChance;
        this.knockback = knockback;
        setColors(trailColor, coreColor);
        setNoGravity(true);
    }

    /** Defines synchronised colour, robe-enchantment and motion data. @param builder Vanilla entity-data builder. */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(TRAIL_COLOR, DEFAULT_TRAIL_COLOR);
        builder.define(CORE_COLOR, DEFAULT_CORE_COLOR);
        builder.define(ROBE_ENCHANTMENT, 0);
        builder.define(FULL_MOTION, new Vector3f());
    }

    /** @return synchronized trail colour. */
    public int trailColor() { return entityData.get(TRAIL_COLOR); }

    /** @return synchronized impact colour. */
    public int coreColor() { return entityData.get(CORE_COLOR); }

    /** Applies the staff's projectile palette. @param trailColor Dust colour. @param coreColor Impact colour. */
    public void setColors(int trailColor, int coreColor) {
        entityData.set(TRAIL_COLOR, trailColor);
        entityData.set(CORE_COLOR, coreColor);
    }

    /** Captures the robe enchantment active when the bolt leaves the hand. */
    public void configureRobeEnchantment(String staffId) {
        // The gem is read only if the owner is a living entity, so a bolt with no owner records 0.
        var gem = getOwner() instanceof LivingEntity owner ? GemRobeEnchantments.atCast(owner, staffId) : null;
        entityData.set(ROBE_ENCHANTMENT, gem == null ? 0 : gem.id());
    }

    /** @return synchronized robe-enchantment selector, if any. */
    public GemRobeEnchantments.Gem robeEnchantment() {
        return GemRobeEnchantments.fromId(entityData.get(ROBE_ENCHANTMENT));
    }

    /**
     * Checks the gem captured at cast against the owner now, and also requires the owner to be in
     * the bolt's level.
     */
    private boolean robeEnchantmentActive() {
        return getOwner() instanceof LivingEntity owner
                && (owner.level() == level() && GemRobeEnchantments.wearing(owner, robeEnchantment()));
    }

    /**
     * Steers the bolt on the server, removes it once the lifetime cap is
     * exceeded and draws the colour trail on the client.
     */
    @Override
    public void tick() {
        // Taken before super.tick moves the bolt, so the client trail covers exactly this tick's
        // path.
        Vec3 previousPosition = position();
        // Steering runs before super.tick so the new velocity is used for this tick's movement.
        if (level() instanceof ServerLevel serverLevel) updateHoming(serverLevel);
        super.tick();
        if (tickCount > MAX_LIFETIME_TICKS) {
            discard();
            return;
        }
        // super.tick may already have discarded the bolt on a hit, so no trail is drawn for a
        // removed bolt.
        if (level().isClientSide && !isRemoved()) {
            ProjectileVisuals.coloredTrail(level(), previousPosition, position(), trailColor(), coreColor(), 0);
        }
    }

    private void updateHoming(ServerLevel level) {
        // Only the amethyst gem homes; any other gem, or an owner who took off the robe or changed
        // level, drops the target.
        if (robeEnchantment() != GemRobeEnchantments.Gem.AMETHYST || !robeEnchantmentActive()) {
            homingTarget = null;
            return;
        }
        // The cast holds because robeEnchantmentActive has just confirmed the owner is a
        // LivingEntity.
        LivingEntity owner = (LivingEntity) getOwner();
        // The previous target is kept only if it still resolves to a living entity, passes the
        // gem's tracking rule and is not blocked by terrain.
        LivingEntity target = homingTarget != null && level.getEntity(homingTarget) instanceof LivingEntity previous && canTrack(owner, previous)
                ? previous : null;
        if (target == null) homingTarget = null;
        if (target == null && tickCount >= nextTargetSearchTick) {
            nextTargetSearchTick = tickCount + 4;
            // Squared distance, so only candidates within 6 blocks qualify; the inflated box is a
            // cube, and its corners lie beyond this limit.
            double best = 36.0D;
            for (LivingEntity candidate : level.getEntitiesOfClass(LivingEntity.class,
                    getBoundingBox().inflate(6.0D),
                    entity -> GemRobeEnchantments.canTrack(owner, entity, position(), getDeltaMovement()))) {
                // Keeps the nearest visible candidate; for example, one at 5 blocks (25) replaces
                // one at 5.5 blocks (30.25).
                double distance = GemRobeEnchantments.targetPoint(candidate).distanceToSqr(position());
                if (distance < best && hasClearPath(candidate)) {
                    best = distance;
                    target = candidate;
                }
            }
            if (target != null) homingTarget = target.getUUID();
        }
        if (target != null) {
            Vec3 velocity = GemRobeEnchantments.steer(getDeltaMovement(), GemRobeEnchantments.targetPoint(target).subtract(position()));
            setDeltaMovement(velocity);
            // Marks the velocity as changed so the steered motion is sent to clients.
            hasImpulse = true;
        }
    }

    private boolean canTrack(LivingEntity owner, LivingEntity target) {
        return GemRobeEnchantments.canTrack(owner, target, position(), getDeltaMovement()) && hasClearPath(target);
    }

    private boolean hasClearPath(LivingEntity target) {
        // Traces block collision shapes only, ignoring fluids; a MISS means nothing solid lies
        // between the bolt and the aim point.
        return level().clip(new ClipContext(position(), GemRobeEnchantments.targetPoint(target),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    /** Synchronises the authoritative server velocity to clients. */
    @Override
    public void setDeltaMovement(Vec3 movement) {
        super.setDeltaMovement(movement);
        // The null check covers calls made before entity data exists during construction, and only
        // the server writes the synced copy.
        if (entityData != null && !level().isClientSide) {
            entityData.set(FULL_MOTION, new Vector3f((float) movement.x, (float) movement.y, (float) movement.z));
        }
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // The synced velocity goes to super.lerpMotion directly, because the override below would
        // reject it once the flag is set.
        if (level().isClientSide && FULL_MOTION.equals(key)) {
            Vector3f movement = entityData.get(FULL_MOTION);
            receivedFullMotion = true;
            super.lerpMotion(movement.x, movement.y, movement.z);
        }
    }

    @Override
    public void lerpMotion(double x, double y, double z) {
        // Servers, and clients that have not yet had a synced velocity, keep the normal behaviour.
        if (!level().isClientSide || !receivedFullMotion) super.lerpMotion(x, y, z);
    }

    /** Applies critical and ordinary damage to the hit entity. @param result Collision result. */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        if (!(level() instanceof ServerLevel serverLevel)) return;
        Entity target = result.getEntity();
        Entity owner = getOwner();
        // The owner is credited as the cause when present; otherwise the bolt itself is.
        DamageSource damageSource = damageSources().indirectMagic(this, owner == null ? this : owner);
        // Only living targets can crit; at the default 0.04, about one hit in 25 is critical.
        boolean critical = target instanceof LivingEntity && random.nextDouble() < criticalChance;
        if (critical && target instanceof LivingEntity livingTarget) {
            // The mark is placed before hurt is called, so it is already in place while the damage
            // is processed.
            CelesteDamageContext.markCritical(livingTarget, damageSource);
            serverLevel.playSound(null, target.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 0.75F, 1.2F);
        }
        // Knockback follows only when hurt reports that damage landed.
        if (target.hurt(damageSource, damage) && target instanceof LivingEntity livingTarget) applyKnockback(livingTarget);
        // Impact effects play even when the damage was refused.
        spawnImpact(serverLevel, result.getLocation(), critical);
        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        if (level() instanceof ServerLevel serverLevel) spawnImpact(serverLevel, result.getLocation(), false);
        discard();
    }

    /** @return no gravity; the bolt flies straight unless steered. */
    @Override
    protected double getDefaultGravity() { return 0.0D; }

    /** @param tag Destination tag. */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Damage", damage);
        tag.putDouble("CriticalChance", criticalChance);
        tag.putDouble("Knockback", knockback);
        tag.putInt("TrailColor", trailColor());
        tag.putInt("CoreColor", coreColor());
        tag.putInt("RobeEnchantment", entityData.get(ROBE_ENCHANTMENT));
        // Saving the age stops a reload from restarting the lifetime.
        tag.putInt("Age", tickCount);
    }

    /** @param tag Source tag. */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        damage = tag.getFloat("Damage");
        criticalChance = tag.getDouble("CriticalChance");
        knockback = tag.getDouble("Knockback");
        setColors(tag.contains("TrailColor") ? tag.getInt("TrailColor") : DEFAULT_TRAIL_COLOR,
                tag.contains("CoreColor") ? tag.getInt("CoreColor") : DEFAULT_CORE_COLOR);
        // Passing the id through fromId turns unknown saved ids into 0.
        var gem = GemRobeEnchantments.fromId(tag.getInt("RobeEnchantment"));
        entityData.set(ROBE_ENCHANTMENT, gem == null ? 0 : gem.id());
        // Age is clamped to 0..46; a saved Age of 100 loads as 46, which is above the cap, so the
        // bolt is discarded on its next tick.
        tickCount = Math.clamp(tag.getInt("Age"), 0, MAX_LIFETIME_TICKS + 1);
        homingTarget = null;
        // Lets a target search run on the first tick after loading.
        nextTargetSearchTick = tickCount;
        // Gravity is switched off again after the parent class has read its own saved state.
        setNoGravity(true);
    }

    /** Pushes the target along the bolt's horizontal motion. @param target Living target. */
    private void applyKnockback(LivingEntity target) {
        if (this.knockback <= 0.0D) return;
        // For example, a knockback resistance of 0.4 gives a factor of 0.6, and a resistance of 1
        // or more gives 0.
        double resistance = Math.max(0.0D, 1.0D - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        Vec3 motion = getDeltaMovement().multiply(1.0D, 0.0D, 1.0D);
        // A bolt moving almost straight up or down has no usable horizontal direction, so it
        // pushes nothing instead of normalizing a near-zero vector.
        if (motion.lengthSqr() <= 1.0E-4D) return;
        // With knockback 1.0 and factor 0.6, the horizontal push is 1.0 × 0.6 × 0.6 = 0.36.
        Vec3 direction = motion.normalize().scale(this.knockback * 0.6D * resistance);
        // The upward lift is a fixed 0.10 and is not scaled by resistance.
        target.push(direction.x, 0.10D, direction.z);
    }

    /** @param level Server level. @param position Impact point. @param critical Critical visual flag. */
    private void spawnImpact(ServerLevel level, Vec3 position, boolean critical) {
        // Effect code 3 is sent only while the owner still wears an active gem that does not home;
        // otherwise 0 is sent.
        byte effect = robeEnchantmentActive() && !robeEnchantment().homes() ? (byte) 3 : (byte) 0;
        ProjectileVisuals.sendImpact(level, position, effect, trailColor(), coreColor(), critical, getId());
        level.playSound(null, position.x, position.y, position.z, SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 0.55F, 1.45F);
    }
}

/*
 * Fires a gravity-free bullet that the server discards once it has travelled 35 blocks, reached
 * 100 ticks of age or hit something. Every motion write passes through safeMotion, and on the
 * server the resulting vector is also written to a synced field. Once a client receives that
 * field, it ignores ordinary lerpMotion updates and uses the server's vector instead. The first
 * entity or block impact sets impactHandled, then applies damage, knockback and effects, spawns
 * crystal shards for crystal ammunition and sends impact visuals. Combat stats, travel distance
 * and age go to NBT and are checked when read back.
 */
package com.melnomex.celestemod.entity.projectile;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.damage.CelesteDamageContext;
import com.melnomex.celestemod.mechanics.damage.FirearmDamage;
import com.melnomex.celestemod.mechanics.defense.ArmorPenetratingAttack;
import com.melnomex.celestemod.mechanics.visual.ProjectileVisuals;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Fast, capped-range firearm projectile. */
public class BulletProjectile extends ThrowableItemProjectile implements ArmorPenetratingAttack {
    /**
     * Carries the server's velocity to clients as three floats, set from setDeltaMovement and read
     * in onSyncedDataUpdated.
     */
    private static final EntityDataAccessor<Vector3f> FULL_MOTION = SynchedEntityData.defineId(BulletProjectile.class, EntityDataSerializers.VECTOR3);
    private static final int MAX_LIFETIME_TICKS = 100;
    /**
     * Serves both as the total range and as the largest per-tick speed allowed by safeMotion.
     */
    private static final double MAX_TRAVEL_DISTANCE = 35.0;

    public static double maximumTravelDistance() { return MAX_TRAVEL_DISTANCE; }

    /**
     * Defaults kept when the entity-type constructor is used; the ammo constructor and saved NBT
     * overwrite them.
     */
    private float damage = 1.40F;
    private double knockback = 2.00;
    private double criticalChance = 0.04;
    /**
     * Read from the ammo stack at creation, bounded to 0..32 on load, and exposed through
     * armorPenetration().
     */
    private double armorPenetration;
    /**
     * Server-side sum of the real distance moved, compared against MAX_TRAVEL_DISTANCE after each
     * step.
     */
    private double distanceTravelled;
    /**
     * Set by the first impact, so later hit callbacks return early and the next tick discards the
     * bullet.
     */
    private boolean impactHandled;
    /**
     * Client-side switch: once the synced vector has arrived, plain lerpMotion calls are ignored.
     */
    private boolean receivedFullMotion;

    public BulletProjectile(EntityType<? extends ThrowableItemProjectile> entityType, Level level) {
        super(entityType, level);
        this.setNoGravity(true);
    }

    /**
     * Server-side constructor; penetration comes from the full ammo stack, while the stored item
     * is a single copy used for ammo-type checks.
     */
    public BulletProjectile(ServerLevel level, LivingEntity owner, ItemStack ammo, float damage, double knockback, double criticalChance) {
        super(ModEntities.BULLET.get(), owner, level);
        this.damage = damage;
        this.knockback = knockback;
        this.criticalChance = criticalChance;
        this.armorPenetration = FirearmDamage.penetration(ammo);
        this.setItem(ammo.copyWithCount(1));
        this.setNoGravity(true);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(FULL_MOTION, new Vector3f());
    }

    /**
     * For example, a vector of length 50 is rescaled to length 35 in the same direction, and a NaN
     * vector becomes zero.
     */
    @Override public void setDeltaMovement(Vec3 movement) {
        Vec3 safe = safeMotion(movement);
        super.setDeltaMovement(safe);
        // The null check skips the synced write while entityData is not yet built; clients never
        // write it.
        if (this.entityData != null && !this.level().isClientSide) {
            this.entityData.set(FULL_MOTION, new Vector3f((float) safe.x, (float) safe.y, (float) safe.z));
        }
    }

    @Override public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // The flag is set before calling super.lerpMotion directly, which bypasses this class's
        // own lerpMotion override.
        if (this.level().isClientSide && FULL_MOTION.equals(key)) {
            Vector3f source = this.entityData.get(FULL_MOTION);
            Vec3 safe = safeMotion(new Vec3(source.x, source.y, source.z));
            this.receivedFullMotion = true;
            super.lerpMotion(safe.x, safe.y, safe.z);
        }
    }

    @Override public void lerpMotion(double x, double y, double z) {
        // On the server, or on a client before any synced vector has arrived, motion is clamped
        // and applied as usual.
        if (!this.level().isClientSide || !this.receivedFullMotion) {
            Vec3 safe = safeMotion(new Vec3(x, y, z));
            super.lerpMotion(safe.x, safe.y, safe.z);
        }
    }

    /**
     * Non-finite lengths give zero; e.g. (0, 0, 40) has lengthSqr 1600 > 1225, so it becomes (0,
     * 0, 35).
     */
    private static Vec3 safeMotion(Vec3 movement) {
        if (!Double.isFinite(movement.lengthSqr())) return Vec3.ZERO;
        return movement.lengthSqr() > MAX_TRAVEL_DISTANCE * MAX_TRAVEL_DISTANCE
                ? movement.normalize().scale(MAX_TRAVEL_DISTANCE) : movement;
    }

    @Override
    public void tick() {
        if (this.isRemoved()) return;
        // These discard checks run on both sides, so clients also drop stale or broken bullets.
        if (this.tickCount >= MAX_LIFETIME_TICKS || this.impactHandled || !Double.isFinite(this.getDeltaMovement().lengthSqr())) {
            this.discard();
            return;
        }

        // False means clampMovementToRange has already discarded the bullet.
        if (!this.level().isClientSide && !clampMovementToRange()) return;
        // Every chunk along the coming step must be loaded; otherwise the bullet is discarded
        // instead of moving.
        if (!this.level().isClientSide && !loadedSegment(this.position(), this.position().add(this.getDeltaMovement()))) {
            this.discard();
            return;
        }
        // Kept for the distance sum and the client trail segment.
        Vec3 previous = this.position();
        // Moves the bullet and may call onHitEntity or onHitBlock, which discard it.
        super.tick();
        if (!this.level().isClientSide && !this.isRemoved()) {
            // With the step already clamped to the remaining range, e.g. travelled 33 and speed 5
            // becomes a 2-block step, reaching exactly 35 and ending here.
            this.distanceTravelled += this.position().distanceTo(previous);
            if (this.distanceTravelled >= MAX_TRAVEL_DISTANCE) {
                this.discard();
                return;
            }
        }
        // The age is checked again after super.tick, so the bullet ends on this tick if its age
        // has passed the limit during the tick; otherwise clients draw the trail for this step.
        if (this.tickCount > MAX_LIFETIME_TICKS) this.discard();
        else if (this.level().isClientSide && !this.isRemoved()) ProjectileVisuals.firearmTrail(this.level(), previous, this.position());
    }

    @Override
    protected net.minecraft.world.item.Item getDefaultItem() {
        return ModItems.MUSKET_BALL.get();
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // Ignores repeat hits, hits on excluded targets and client-side calls.
        if (this.impactHandled || this.isRemoved() || !friendlyFireAllowed(result.getEntity())
                || !(this.level() instanceof ServerLevel level)) return;
        // Set before any damage so re-entrant calls during this impact return early.
        this.impactHandled = true;
        super.onHitEntity(result);
        Entity target = result.getEntity();
        Entity owner = this.getOwner();
        // Without an owner, the bullet itself stands as the attacker.
        DamageSource source = FirearmDamage.source(this, owner == null ? this : owner);

        // Only living targets can crit; the default 0.04 is a 4% chance.
        boolean critical = target instanceof LivingEntity && this.random.nextDouble() < this.criticalChance;
        if (critical && target instanceof LivingEntity living) {
            // The mark is made before hurt is called, so it is in place when the damage is
            // applied.
            CelesteDamageContext.markCritical(living, source);
            level.playSound(null, target.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 0.70F, 1.35F);
        }
        // Knockback and the curse apply only when hurt reports damage; the curse lasts 7 * 20 =
        // 140 ticks.
        if (target.hurt(source, this.damage) && target instanceof LivingEntity living) {
            applyKnockback(living);
            if (this.getItem().is(ModItems.CURSED_BULLET.get()))
                living.addEffect(new MobEffectInstance(CelesteEffects.CURSED_INFERNO, 7 * 20), owner);
        }
        // Shards spread back out along the reverse of the bullet's incoming velocity.
        splitCrystal(level, result.getLocation(), this.getDeltaMovement().scale(-1.0), target);
        ProjectileVisuals.sendImpact(level, result.getLocation(), (byte) 1, 0, 0, critical, this.getId());
        ProjectileVisuals.firearmImpact(level, result.getLocation(), this.getDeltaMovement().scale(-1.0), this.getId());
        this.discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        // The same single-impact guard as entity hits, but without a friendly-fire check.
        if (this.impactHandled || this.isRemoved()) return;
        this.impactHandled = true;
        super.onHitBlock(result);
        if (this.level() instanceof ServerLevel level) {
            // The face normal is the spread axis, and a null target means no entity is excluded
            // from the shards.
            splitCrystal(level, result.getLocation(), Vec3.atLowerCornerOf(result.getDirection().getNormal()), null);
            ProjectileVisuals.firearmBlockImpact(level, result.getLocation(), new Vec3(result.getDirection().getStepX(),
                            result.getDirection().getStepY(), result.getDirection().getStepZ()), this.getDeltaMovement(),
                    level.getBlockState(result.getBlockPos()), this.getId());
        }
        this.discard();
    }

    /**
     * Zero gravity is returned here in addition to setting the no-gravity flag.
     */
    @Override protected double getDefaultGravity() { return 0.0; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Damage", this.damage);
        tag.putDouble("Knockback", this.knockback);
        tag.putDouble("CriticalChance", this.criticalChance);
        tag.putDouble("ArmorPenetration", this.armorPenetration);
        tag.putDouble("DistanceTravelled", this.distanceTravelled);
        tag.putBoolean("ImpactHandled", this.impactHandled);
        // Saving tickCount lets the 100-tick limit continue from the same age after loading.
        tag.putInt("Age", this.tickCount);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing key keeps the current value, non-finite values keep it too, and negatives
        // become 0.
        this.damage = tag.contains("Damage") ? (float) finiteNonNegative(tag.getFloat("Damage"), this.damage) : this.damage;
        this.knockback = tag.contains("Knockback") ? finiteNonNegative(tag.getDouble("Knockback"), this.knockback) : this.knockback;
        // The crit chance is also capped at 1.0, so the loaded value lies in [0, 1].
        this.criticalChance = tag.contains("CriticalChance") ? Math.min(1.0, finiteNonNegative(
                tag.getDouble("CriticalChance"), this.criticalChance)) : this.criticalChance;
        // Without a saved value, penetration is recomputed from the stored item; non-finite values
        // give 0.
        double savedPenetration = tag.contains("ArmorPenetration") ? tag.getDouble("ArmorPenetration")
                : FirearmDamage.penetration(this.getItem());
        this.armorPenetration = Double.isFinite(savedPenetration)
                ? Math.max(0.0, Math.min(32.0, savedPenetration)) : 0.0;
        // Clamped to [0, 35]; a saved 35 makes the next server tick discard the bullet.
        this.distanceTravelled = Math.min(MAX_TRAVEL_DISTANCE,
                finiteNonNegative(tag.getDouble("DistanceTravelled"), 0.0));
        this.impactHandled = tag.getBoolean("ImpactHandled");
        this.tickCount = Math.max(0, tag.getInt("Age"));
        // The no-gravity flag is forced on again after the base data is read.
        this.setNoGravity(true);
    }

    /**
     * Returns false after discarding when the range is used up or motion is under 1e-4 blocks;
     * otherwise shortens the step to the remaining range, e.g. remaining 3 and speed 5 gives a
     * 3-block step.
     */
    private boolean clampMovementToRange() {
        double remaining = MAX_TRAVEL_DISTANCE - this.distanceTravelled;
        if (remaining <= 0.0) {
            this.discard();
            return false;
        }
        Vec3 movement = this.getDeltaMovement();
        if (movement.lengthSqr() < 1.0E-8) {
            this.discard();
            return false;
        }
        if (movement.lengthSqr() > remaining * remaining) this.setDeltaMovement(movement.normalize().scale(remaining));
        return true;
    }

    private void applyKnockback(LivingEntity target) {
        // A knockback resistance of 1 or more gives 0, so the push vanishes.
        double resistance = Math.max(0.0, 1.0 - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        Vec3 horizontal = this.getDeltaMovement().multiply(1.0, 0.0, 1.0);
        // Near-vertical shots give no push because they have no usable horizontal direction.
        if (horizontal.lengthSqr() <= 1.0E-4) return;
        Vec3 direction = horizontal.normalize();
        // With the default knockback 2.0 and no resistance, the push is 0.36 horizontally plus
        // 0.08 upward.
        Vec3 push = direction.scale(this.knockback * 0.18 * resistance);
        target.push(push.x, 0.08 * resistance, push.z);
        // Marks the target so the server sends its new velocity to clients.
        target.hurtMarked = true;
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        return super.canHitEntity(target) && friendlyFireAllowed(target);
    }

    private boolean friendlyFireAllowed(Entity target) {
        Entity owner = this.getOwner();
        // Excludes the owner, spectators, allies in either direction, and players the owning
        // player may not harm.
        return target != owner && !target.isSpectator()
                && (owner == null || (!target.isAlliedTo(owner) && !owner.isAlliedTo(target)))
                && (!(owner instanceof Player player) || !(target instanceof Player other) || player.canHarmPlayer(other));
    }

    /**
     * Only crystal ammunition splits. It spawns three shards 120 degrees apart around the axis
     * from a random starting angle, each with 30% of the bullet's damage, a speed of 1.0 to 1.3,
     * and a start point 0.08 off the surface.
     */
    private void splitCrystal(ServerLevel level, Vec3 point, Vec3 reflectionAxis, Entity exceptingTarget) {
        if (!this.getItem().is(ModItems.CRYSTAL_BULLET.get())) return;
        // A zero axis falls back to straight up.
        Vec3 normal = reflectionAxis.lengthSqr() > 1.0E-8 ? reflectionAxis.normalize() : new Vec3(0, 1, 0);
        // The reference vector switches to X when the normal is nearly vertical, so the cross
        // product does not collapse to zero.
        Vec3 side = normal.cross(Math.abs(normal.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).normalize();
        Vec3 up = normal.cross(side).normalize();
        double base = this.random.nextDouble() * Math.PI * 2.0;
        for (int i = 0; i < 3; i++) {
            double angle = base + i * Math.PI * 2.0 / 3.0;
            // Mixes 0.55 along the axis with 0.84 sideways, giving a cone opening away from the
            // impact.
            Vec3 direction = normal.scale(0.55).add(side.scale(Math.cos(angle) * 0.84))
                    .add(up.scale(Math.sin(angle) * 0.84)).normalize();
            CrystalShardProjectile shard = new CrystalShardProjectile(level, this.getOwner(), this.damage * 0.30F, exceptingTarget);
            shard.setPos(point.add(normal.scale(0.08)));
            shard.setDeltaMovement(direction.scale(1.0 + this.random.nextDouble() * 0.3));
            level.addFreshEntity(shard);
        }
    }

    private boolean loadedSegment(Vec3 start, Vec3 end) {
        // Samples at most 4 blocks apart; a 10-block step gives ceil(2.5) = 3 intervals, so four
        // points are checked. A zero-length step still checks its start and end.
        int samples = Math.max(1, (int) Math.ceil(start.distanceTo(end) / 4.0));
        for (int i = 0; i <= samples; i++)
            if (!this.level().hasChunkAt(BlockPos.containing(start.lerp(end, i / (double) samples)))) return false;
        return true;
    }

    /**
     * Non-finite values take the fallback, and negatives become 0.
     */
    private static double finiteNonNegative(double value, double fallback) {
        return Double.isFinite(value) ? Math.max(0.0, value) : fallback;
    }

    @Override
    public double armorPenetration() {
        return this.armorPenetration;
    }
}

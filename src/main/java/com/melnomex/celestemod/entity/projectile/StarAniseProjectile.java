/*
 * Moves a server-driven projectile in a straight line with no gravity and no built-in block
 * physics, and caps both how far it can travel in total and how many ticks it can live. On each
 * server tick it clips its step against block colliders and sweeps a box along the clipped segment
 * to find living targets. It damages each target at most once, tracked by a UUID set, then moves
 * to the end of the segment. It discards itself on a block hit or once its reach is used up.
 * Clients only advance the position and draw a trail, and the exact motion vector is mirrored
 * through synced data so client steps match the server's. Stats, distance travelled, age and hit
 * UUIDs are saved and then checked when they are read back.
 */
package com.melnomex.celestemod.entity.projectile;

import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.items.custom.CelestialSwordItem;
import com.melnomex.celestemod.items.custom.StarAniseItem;
import com.melnomex.celestemod.mechanics.damage.CelesteDamageContext;
import com.melnomex.celestemod.mechanics.visual.ProjectileVisuals;
import com.melnomex.celestemod.particle.ModParticles;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Star anise projectile.
 *
 * Double hits are prevented by an explicit set. The projectile discards itself after twelve
 * blocks or two seconds.
 */
public final class StarAniseProjectile extends Projectile implements ItemSupplier {
    /**
     * Only the server writes this value, in setDeltaMovement, and only clients read it, in
     * onSyncedDataUpdated; it carries the full vector as three floats.
     */
    private static final EntityDataAccessor<Vector3f> FULL_MOTION = SynchedEntityData.defineId(
            StarAniseProjectile.class,
            EntityDataSerializers.VECTOR3);

    public static final double MAX_REACH = 12.0;
    /**
     * Forty ticks; tick discards the projectile once tickCount is greater than this, so on the
     * 41st tick.
     */
    private static final int MAX_LIFETIME_TICKS = 2 * 20;
    /**
     * Limits the size of hitTargets, which bounds both the damage calls per projectile and the
     * length of the saved list; loading also reads no more than this many entries.
     */
    private static final int MAX_HIT_TARGETS = 64;
    /**
     * Added both to the sweep box and to each target's box in touchesSegment, so a target whose
     * box comes within 0.15 of the path still counts as hit.
     */
    private static final double HIT_MARGIN = 0.15;

    private final Set<UUID> hitTargets = new HashSet<>();
    /**
     * These base-stat defaults also act as fallbacks when the constructor stats or the saved
     * values are not finite.
     */
    private float damage = (float) StarAniseItem.BASE_STATS.damage();
    private double knockback = StarAniseItem.BASE_STATS.knockback();
    private double criticalChance = StarAniseItem.BASE_STATS.criticalChance();
    /**
     * Grows by each step's length in tick; loading clamps it to MAX_REACH.
     */
    private double distanceTravelled;
    /**
     * A client-only flag; once it is set, lerpMotion ignores every motion update except the synced
     * FULL_MOTION.
     */
    private boolean receivedFullMotion;

    public StarAniseProjectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
        // Movement and collision are done by hand in tick, using explicit block clipping and an
        // entity sweep.
        this.noPhysics = true;
    }

    public StarAniseProjectile(
            ServerLevel level,
            ServerPlayer owner,
            CelestialSwordItem.WeaponStats stats) {
        this(ModEntities.STAR_ANISE.get(), level);
        this.setOwner(owner);
        this.damage = (float) finiteNonNegative(stats.damage(), damage);
        this.knockback = finiteNonNegative(stats.knockback(), knockback);
        // Clamped to the range 0 to 1: for example, 1.5 becomes 1.0 so every hit is critical, -0.2
        // becomes 0, and NaN keeps the default.
        this.criticalChance = Math.min(1.0, finiteNonNegative(stats.criticalChance(), criticalChance));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Exact server-side motion, mirrored to clients.
        builder.define(FULL_MOTION, new Vector3f());
    }

    @Override
    public void setDeltaMovement(Vec3 movement) {
        super.setDeltaMovement(movement);

        // The null guard covers calls made before the synced data exists, and limiting writes to
        // the server keeps clients from overwriting the server's vector.
        if (entityData != null && !level().isClientSide()) {
            entityData.set(FULL_MOTION, new Vector3f((float) movement.x, (float) movement.y, (float) movement.z));
        }
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);

        if (level().isClientSide() && FULL_MOTION.equals(key)) {
            Vector3f movement = entityData.get(FULL_MOTION);
            receivedFullMotion = true;
            // Calls super.lerpMotion directly, because this class's own override would drop the
            // update once receivedFullMotion is true.
            super.lerpMotion(movement.x, movement.y, movement.z);
        }
    }

    @Override
    public void lerpMotion(double x, double y, double z) {
        // Once the exact synced motion has arrived, ignore the vanilla motion packet.
        if (!level().isClientSide() || !receivedFullMotion) {
            super.lerpMotion(x, y, z);
        }
    }

    @Override
    public ItemStack getItem() {
        return new ItemStack(ModItems.STAR_ANISE.get());
    }

    @Override
    public void tick() {
        super.tick();

        // Discarding on NaN or infinite motion stops a bad vector from spreading into the
        // position.
        if (tickCount > MAX_LIFETIME_TICKS || !Double.isFinite(getDeltaMovement().lengthSqr())) {
            discard();
            return;
        }

        Vec3 start = position();
        // The step is shortened to the reach that is left. For example, with 10.5 travelled and a
        // motion of length 3, remaining is 1.5, the step is scaled to 1.5, the total reaches 12
        // and the projectile is discarded.
        double remaining = Math.max(0.0, MAX_REACH - distanceTravelled);
        Vec3 movement = getDeltaMovement();

        if (movement.length() > remaining) {
            movement = movement.normalize().scale(remaining);
        }

        // A step this small means the reach is used up or the motion is zero; discarding here also
        // avoids normalizing a zero vector on the next tick.
        if (movement.lengthSqr() < 1.0E-8) {
            discard();
            return;
        }

        Vec3 intended = start.add(movement);
        // Store the capped motion for this step.
        this.setDeltaMovement(movement);

        // Clients do no collision checks; they move the full step and remove the projectile
        // locally when the reach runs out.
        if (level().isClientSide()) {
            setPos(intended);
            ProjectileVisuals.starAniseTrail(level(), start, intended);
            distanceTravelled += movement.length();
            // The small tolerance lets a step that ends at 12 within float rounding still count as
            // reaching the limit.
            if (distanceTravelled >= MAX_REACH - 1.0E-6) {
                discard();
            }
            return;
        }

        // Discard rather than travel through unloaded chunks.
        if (!loadedSegment(start, intended)) {
            discard();
            return;
        }

        BlockHitResult blockHit = level().clip(new ClipContext(
                start,
                intended,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                this));
        // The segment ends where a block is hit, so targets behind a wall fall outside it.
        Vec3 segmentEnd = blockHit.getType() == HitResult.Type.BLOCK
                ? blockHit.getLocation()
                : intended;
        // A coarse pre-filter: the projectile's box stretched along the segment and grown by the
        // margin; touchesSegment then checks each candidate exactly.
        AABB sweep = getBoundingBox().expandTowards(segmentEnd.subtract(start)).inflate(HIT_MARGIN);
        List<LivingEntity> hits = level().getEntitiesOfClass(LivingEntity.class, sweep, entity ->
                canHitEntity(entity) && touchesSegment(entity, start, segmentEnd));

        // Every target along the segment is hit in the same tick, so the projectile pierces;
        // canHitEntity has already removed UUIDs that were hit before.
        for (LivingEntity hit : hits) {
            damageTarget(hit);
        }

        setPos(segmentEnd);
        distanceTravelled += start.distanceTo(segmentEnd);

        if (blockHit.getType() == HitResult.Type.BLOCK || distanceTravelled >= MAX_REACH - 1.0E-6) {
            discard();
        }
    }

    /**
     * True when the target's grown box already holds the start point or the start-to-end segment
     * crosses the box.
     */
    static boolean touchesSegment(LivingEntity entity, Vec3 start, Vec3 end) {
        AABB box = entity.getBoundingBox().inflate(HIT_MARGIN);
        return box.contains(start) || box.clip(start, end).isPresent();
    }

    private boolean loadedSegment(Vec3 start, Vec3 end) {
        // Checks a point at least every 4 blocks, plus both ends. For example, a 10-block segment
        // gives ceil(2.5) = 3, so it checks the fractions 0, 1/3, 2/3 and 1.
        int samples = Math.max(1, (int) Math.ceil(start.distanceTo(end) / 4.0));

        for (int index = 0; index <= samples; index++) {
            BlockPos pos = BlockPos.containing(start.lerp(end, (double) index / samples));
            if (!level().hasChunkAt(pos)) {
                return false;
            }
        }

        return true;
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        Entity owner = getOwner();
        // Rejects dead entities and spectators, the owner, the owner's allies, players that an
        // owning player may not harm, and any entity whose UUID was already hit.
        return entity instanceof LivingEntity living
                && living.isAlive()
                && !living.isSpectator()
                && entity != owner
                && (owner == null || !entity.isAlliedTo(owner))
                && (!(owner instanceof Player player)
                        || !(entity instanceof Player target)
                        || player.canHarmPlayer(target))
                && !hitTargets.contains(entity.getUUID());
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        // damageTarget skips UUIDs it has already recorded, so a target reached both here and in
        // the tick sweep takes damage only once.
        if (!level().isClientSide() && hit.getEntity() instanceof LivingEntity target
                && canHitEntity(target)) {
            damageTarget(target);
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        discard();
    }

    private void damageTarget(LivingEntity target) {
        // The UUID is recorded before hurt is called, so a target counts as used even when the
        // damage is refused; add returns false for a duplicate.
        if (hitTargets.size() >= MAX_HIT_TARGETS || !hitTargets.add(target.getUUID())) {
            return;
        }

        DamageSource source = damageSources().thrown(this, getOwner());

        // The critical roll and the marking happen before hurt is called.
        if (random.nextDouble() < criticalChance) {
            CelesteDamageContext.markCritical(target, source);
        }

        // Saved because hurt can apply the standard damage knockback; when knockback is zero this
        // velocity is put back so the target is not pushed.
        Vec3 beforeKnockback = target.getDeltaMovement();
        // When hurt returns false, no sparks appear and no knockback is applied.
        if (!target.hurt(source, damage)) {
            return;
        }

        if (level() instanceof ServerLevel server) {
            // Sparks start at the middle of the target's height.
            Vec3 impact = new Vec3(target.getX(), target.getY(target.getBbHeight() * 0.5), target.getZ());
            ProjectileVisuals.directionalImpactSparks(
                    server,
                    impact,
                    getDeltaMovement().scale(-1.0),
                    ModParticles.EMERALD_SPELL.get(),
                    3,
                    getId() ^ target.getId());
        }

        // Restores the velocity from before the hit, cancelling the push that hurt gave.
        if (knockback <= 0.0) {
            target.setDeltaMovement(beforeKnockback);
            return;
        }

        // Only the horizontal direction of travel is used; the vertical lift is fixed.
        Vec3 horizontal = getDeltaMovement().multiply(1.0, 0.0, 1.0);
        if (horizontal.lengthSqr() <= 1.0E-6) {
            return;
        }

        // Knockback resistance scales the impulse.
        double resistance = Math.max(0.0, 1.0 - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        // For example, knockback 1.0 against a knockback resistance of 0.5 gives a horizontal push
        // of 0.09 and a lift of 0.04; full resistance gives no push at all.
        Vec3 push = horizontal.normalize().scale(knockback * 0.18 * resistance);
        target.push(push.x, 0.08 * resistance, push.z);
        // Marks the target's velocity as changed so the server sends the push to clients.
        target.hurtMarked = true;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Damage", damage);
        tag.putDouble("Knockback", knockback);
        tag.putDouble("CriticalChance", criticalChance);
        tag.putDouble("DistanceTravelled", distanceTravelled);
        // Saving the age lets the lifetime carry on after a reload instead of starting over.
        tag.putInt("Age", tickCount);

        // Hit UUIDs are saved so a reloaded projectile does not damage the same targets again.
        ListTag saved = new ListTag();
        for (UUID target : hitTargets) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("Target", target);
            saved.add(entry);
        }
        tag.put("HitTargets", saved);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);

        if (tag.contains("Damage")) {
            // A missing key keeps the current value; a non-finite value keeps the current value; a
            // negative value becomes 0.
            damage = (float) finiteNonNegative(tag.getFloat("Damage"), damage);
        }
        if (tag.contains("Knockback")) {
            knockback = finiteNonNegative(tag.getDouble("Knockback"), knockback);
        }
        if (tag.contains("CriticalChance")) {
            criticalChance = Math.min(1.0, finiteNonNegative(tag.getDouble("CriticalChance"), criticalChance));
        }
        // A missing key reads as 0.0, which gives the full reach again; any larger value is
        // clamped to MAX_REACH.
        distanceTravelled = Math.min(MAX_REACH, finiteNonNegative(tag.getDouble("DistanceTravelled"), 0.0));
        tickCount = Math.max(0, tag.getInt("Age"));

        hitTargets.clear();
        ListTag saved = tag.getList("HitTargets", Tag.TAG_COMPOUND);
        // Reads at most MAX_HIT_TARGETS entries and skips any entry that has no UUID.
        for (int index = 0; index < Math.min(saved.size(), MAX_HIT_TARGETS); index++) {
            CompoundTag entry = saved.getCompound(index);
            if (entry.hasUUID("Target")) {
                hitTargets.add(entry.getUUID("Target"));
            }
        }

        // Set again after loading so a loaded projectile moves like a newly built one.
        setNoGravity(true);
        noPhysics = true;
    }

    /**
     * For example, NaN gives the fallback, -2 gives 0 and 5 gives 5.
     */
    private static double finiteNonNegative(double value, double fallback) {
        return Double.isFinite(value) ? Math.max(0.0, value) : fallback;
    }
}

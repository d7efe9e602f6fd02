/*
 * A thrown chakram that the server steers by hand: it flies out to at most MAX_REACH blocks, turns
 * back on any hit, stall or reach cap, and homes on the owner's hand until caught. On the way it
 * damages living entities, with a per-target cooldown. Vanilla physics is off, so the server sets
 * position and velocity each tick and mirrors velocity into FULL_MOTION; the client extrapolates
 * from that and draws a trail. The projectile lives only while its owner is alive, in the same
 * level, carries a chakram and still records this entity as the active projectile. discardTracked
 * clears that record. State round-trips through NBT, and values are clamped on load.
 */
package com.melnomex.celestemod.entity.projectile;

import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.items.custom.CelestialSwordItem;
import com.melnomex.celestemod.items.custom.FruitcakeChakramItem;
import com.melnomex.celestemod.mechanics.damage.CelesteDamageContext;
import com.melnomex.celestemod.mechanics.ranged.StaffCastingOrigin;
import com.melnomex.celestemod.mechanics.visual.ProjectileVisuals;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class FruitcakeChakramProjectile extends Projectile implements ItemSupplier {
    /**
     * RETURNING and OFF_HAND are synced so both sides agree on the flight phase and on which hand
     * is the return target.
     */
    private static final EntityDataAccessor<Boolean> RETURNING = SynchedEntityData.defineId(FruitcakeChakramProjectile.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> OFF_HAND = SynchedEntityData.defineId(FruitcakeChakramProjectile.class, EntityDataSerializers.BOOLEAN);
    /**
     * Owner entity id mirrored for the client, where super.getOwner() may not resolve. -1 means no
     * owner.
     */
    private static final EntityDataAccessor<Integer> OWNER_ID = SynchedEntityData.defineId(FruitcakeChakramProjectile.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Vector3f> FULL_MOTION = SynchedEntityData.defineId(FruitcakeChakramProjectile.class, EntityDataSerializers.VECTOR3);
    public static final double MAX_REACH = 18.0;
    public static final int DAMAGE_INTERVAL_TICKS = 10;
    private static final int MAX_LIFETIME_TICKS = 20 * 10;
    private static final int MAX_HIT_TARGETS = 64;
    private static final double CATCH_RADIUS = 0.65;
    /**
     * Target UUID mapped to the tickCount at which that target may be hit again. Targets that are
     * absent default to 0, so they can be hit at once.
     */
    private final Map<UUID, Integer> nextDamageTick = new HashMap<>();
    private float damage = 19.0f;
    private double knockback = 1.2;
    private double criticalChance = 0.04;
    /**
     * Fallback return speed in blocks per tick, kept when the entity is built without weapon
     * stats.
     */
    private double returnSpeed = 2.7270833333333333;
    private double distanceTravelled;
    private boolean receivedFullMotion;

    /**
     * Gravity and physics are turned off because tickOutbound and tickReturning move the entity
     * themselves.
     */
    public FruitcakeChakramProjectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        setNoGravity(true);
        noPhysics = true;
    }

    /**
     * Stats are clamped: damage and knockback are at least 0, crit chance lies in [0,1], and
     * return speed is at least 1 block per tick. For example, velocity 12 gives 12 × 7/24 × 0.85 =
     * 2.975.
     */
    public FruitcakeChakramProjectile(ServerLevel level, ServerPlayer owner, InteractionHand hand, CelestialSwordItem.WeaponStats stats) {
        this(ModEntities.FRUITCAKE_CHAKRAM.get(), level);
        setOwner(owner);
        entityData.set(OFF_HAND, hand == InteractionHand.OFF_HAND);
        damage = (float) Math.max(0.0, stats.damage());
        knockback = Math.max(0.0, stats.knockback());
        criticalChance = Math.max(0.0, Math.min(1.0, stats.criticalChance()));
        returnSpeed = Math.max(1.0, stats.velocity() * (7.0 / 24.0) * 0.85);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(RETURNING, false);
        builder.define(OFF_HAND, false);
        builder.define(OWNER_ID, -1);
        builder.define(FULL_MOTION, new Vector3f());
    }

    @Override
    public void setDeltaMovement(Vec3 motion) {
        super.setDeltaMovement(motion);
        // The null check guards calls made before entityData is set. Only the server writes
        // FULL_MOTION, so the client never feeds its own extrapolation back into it.
        if (entityData != null && !level().isClientSide()) {
            entityData.set(FULL_MOTION, new Vector3f((float) motion.x, (float) motion.y, (float) motion.z));
        }
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (level().isClientSide() && FULL_MOTION.equals(key)) {
            Vector3f motion = entityData.get(FULL_MOTION);
            receivedFullMotion = true;
            // Calls super.lerpMotion directly so this synced value gets past the client-side gate
            // in the override below.
            super.lerpMotion(motion.x, motion.y, motion.z);
        }
    }

    @Override
    public void lerpMotion(double x, double y, double z) {
        // Once FULL_MOTION has been synced, the client ignores the regular
        // motion updates and relies on FULL_MOTION instead.
        if (!level().isClientSide() || !receivedFullMotion) {
            super.lerpMotion(x, y, z);
        }
    }

    @Override
    public void setOwner(@Nullable Entity owner) {
        super.setOwner(owner);
        entityData.set(OWNER_ID, owner == null ? -1 : owner.getId());
    }

    @Override
    @Nullable
    public Entity getOwner() {
        Entity owner = super.getOwner();
        // On the client, falls back to looking up the synced OWNER_ID when the owner reference has
        // not resolved.
        return owner == null && level().isClientSide() ? level().getEntity(entityData.get(OWNER_ID)) : owner;
    }

    @Override
    public ItemStack getItem() {
        return new ItemStack(ModItems.FRUITCAKE_CHAKRAM.get());
    }

    public InteractionHand hand() {
        return entityData.get(OFF_HAND) ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
    }

    public boolean isReturning() {
        return entityData.get(RETURNING);
    }

    public boolean isOwnedBy(ServerPlayer player) {
        return getOwner() != null && getOwner().getUUID().equals(player.getUUID());
    }

    public void beginReturn() {
        // Runs only on the server and only once; later calls while already returning do nothing.
        if (level().isClientSide() || isReturning()) return;
        entityData.set(RETURNING, true);
        if (getOwner() instanceof ServerPlayer owner) {
            // Aim at the owner's hand right away.
            Vec3 difference = returnHandPosition(owner).subtract(position());
            // The step is capped at the remaining distance so the first return step cannot
            // overshoot the hand.
            setDeltaMovement(difference.normalize().scale(Math.min(returnSpeed, difference.length())));
        }
        // Flags the new velocity so it is sent to clients.
        hasImpulse = true;
    }

    @Override
    public void tick() {
        Vec3 previousPosition = position();
        super.tick();
        if (level().isClientSide()) {
            // The client moves the entity by its velocity itself, because noPhysics leaves vanilla
            // movement out.
            setPos(position().add(getDeltaMovement()));
            ProjectileVisuals.fruitcakeTrail(level(), previousPosition, position());
            return;
        }

        // Any failed condition ends the flight. This includes the owner having thrown a newer
        // chakram, which makes activeProjectile differ from this UUID, and the 200-tick lifetime
        // running out.
        if (!(getOwner() instanceof ServerPlayer owner)
                || !owner.isAlive()
                || owner.isSpectator()
                || owner.level() != level()
                || tickCount > MAX_LIFETIME_TICKS
                || !getUUID().equals(FruitcakeChakramItem.activeProjectile(owner))
                || !hasWeapon(owner)) {
            discardTracked();
            return;
        }

        // Rewritten every tick so the synced id follows the current owner entity.
        entityData.set(OWNER_ID, owner.getId());
        if (isReturning()) {
            tickReturning(owner);
        } else {
            tickOutbound();
        }
    }

    /**
     * Any slot holding a chakram counts, not just the throwing hand.
     */
    private static boolean hasWeapon(ServerPlayer owner) {
        for (int i = 0; i < owner.getInventory().getContainerSize(); i++) {
            if (owner.getInventory().getItem(i).is(ModItems.FRUITCAKE_CHAKRAM.get())) return true;
        }
        return false;
    }

    /**
     * Outbound flight. The end point is computed first, then blocks are ray-cast, then entities
     * are searched only up to the first block hit, and an entity hit wins over the block. Distance
     * is added only on free flight. Example: travelled 16.5 with speed 3 clamps the step to 1.5,
     * which brings the total to 18 and starts the return.
     */
    private void tickOutbound() {
        Vec3 from = position();
        double remaining = Math.max(0.0, MAX_REACH - distanceTravelled);
        Vec3 movement = getDeltaMovement();
        // Clamp the step to the remaining reach so the last step ends at the cap.
        if (movement.length() > remaining) movement = movement.normalize().scale(remaining);
        Vec3 to = from.add(movement);
        // A near-zero step or a path through unloaded chunks turns the chakram around instead of
        // leaving it stuck.
        if (movement.lengthSqr() < 1.0E-8 || !loadedSegment(from, to)) {
            beginReturn();
            return;
        }

        BlockHitResult block = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        Vec3 unobstructedEnd = block.getType() == HitResult.Type.BLOCK ? block.getLocation() : to;
        EntityHitResult entity = ProjectileUtil.getEntityHitResult(this, from, unobstructedEnd,
                getBoundingBox().expandTowards(movement).inflate(0.25), this::canHitEntity, from.distanceToSqr(unobstructedEnd));
        if (entity != null) {
            setPos(entity.getLocation());
            onHitEntity(entity);
        } else if (block.getType() == HitResult.Type.BLOCK) {
            setPos(block.getLocation());
            onHitBlock(block);
        } else {
            setPos(to);
            distanceTravelled += from.distanceTo(to);
            if (distanceTravelled >= MAX_REACH - 1.0E-6) beginReturn();
        }
    }

    /**
     * Returning flight passes through targets. Every valid entity the step touches is damaged, and
     * the chakram keeps homing instead of bouncing.
     */
    private void tickReturning(ServerPlayer owner) {
        Vec3 from = position();
        Vec3 handPosition = returnHandPosition(owner);
        Vec3 difference = handPosition.subtract(from);
        Vec3 movement = difference.normalize().scale(Math.min(returnSpeed, difference.length()));
        Vec3 to = from.add(movement);
        if (!loadedSegment(from, to)) {
            // Unloaded terrain on the return path discards the chakram rather than letting it
            // wait.
            discardTracked();
            return;
        }
        AABB sweptArea = getBoundingBox().expandTowards(movement).inflate(0.25);
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, sweptArea,
                entity -> canHitEntity(entity) && touchesSegment(entity, from, to))) {
            damageTarget(target);
        }

        setDeltaMovement(movement);
        setPos(to);
        hasImpulse = true;
        // The catch test uses the distance from the start of this step. With returnSpeed 2.0 the
        // chakram is caught when it started within 2.65 blocks of the hand (squared 7.0225), and
        // the pickup sound then plays.
        if (difference.lengthSqr() <= Math.pow(returnSpeed + CATCH_RADIUS, 2)) {
            discardTracked();
            owner.serverLevel().playSound(null, owner.blockPosition(), SoundEvents.ITEM_PICKUP,
                    SoundSource.PLAYERS, 0.35F, 1.25F);
        }
    }

    private Vec3 returnHandPosition(ServerPlayer owner) {
        return StaffCastingOrigin.rawPosition(owner.getEyePosition(), owner.getLookAngle(), owner.getYRot(),
                owner.getBbWidth(), owner.getEyeHeight(), owner.getMainArm(), hand());
    }

    /**
     * The 0.25 inflation matches the swept box, so thin or fast-passed targets still register.
     */
    static boolean touchesSegment(LivingEntity target, Vec3 from, Vec3 to) {
        // True when the inflated box holds the start point or is crossed by the step.
        AABB bounds = target.getBoundingBox().inflate(0.25);
        return bounds.contains(from) || bounds.clip(from, to).isPresent();
    }

    private boolean loadedSegment(Vec3 from, Vec3 to) {
        // Checks a chunk point at least every 4 blocks, endpoints included. Distance 9 gives
        // ceil(2.25) = 3 samples at 0, 1/3, 2/3 and 1. Zero distance still checks both ends.
        int samples = Math.max(1, (int) Math.ceil(from.distanceTo(to) / 4.0));
        for (int i = 0; i <= samples; i++) {
            if (!level().hasChunkAt(BlockPos.containing(from.lerp(to, i / (double) samples)))) return false;
        }
        return true;
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        Entity owner = getOwner();
        return entity instanceof LivingEntity living
                && living.isAlive()
                && !living.isSpectator()
                && entity != owner
                && (owner == null || !entity.isAlliedTo(owner))
                && tickCount >= nextDamageTick.getOrDefault(entity.getUUID(), 0);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // Rechecks eligibility because the entity may have changed since the ray cast chose it.
        if (level().isClientSide() || !(result.getEntity() instanceof LivingEntity target) || !canHitEntity(target)) return;
        damageTarget(target);
        beginReturn();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        if (!level().isClientSide()) beginReturn();
    }

    private void damageTarget(LivingEntity target) {
        // At most 64 distinct targets are tracked. New targets beyond that are ignored, while ones
        // already tracked can still be hit.
        if (nextDamageTick.size() >= MAX_HIT_TARGETS && !nextDamageTick.containsKey(target.getUUID())) return;
        // The cooldown is set before hurt(), so a hit that hurt() rejects still waits 10 ticks.
        nextDamageTick.put(target.getUUID(), tickCount + DAMAGE_INTERVAL_TICKS);
        DamageSource source = damageSources().thrown(this, getOwner());
        // The crit mark is placed before hurt() so it applies to this damage source.
        if (random.nextDouble() < criticalChance) CelesteDamageContext.markCritical(target, source);
        if (!target.hurt(source, damage)) return;

        // Knockback is horizontal along the flight direction. When the chakram is nearly still, it
        // uses the direction from the chakram to the target; if both are near zero, no push is
        // applied.
        Vec3 direction = getDeltaMovement().multiply(1.0, 0.0, 1.0);
        if (direction.lengthSqr() < 1.0E-6) direction = target.position().subtract(position()).multiply(1.0, 0.0, 1.0);
        if (direction.lengthSqr() > 1.0E-6) {
            double resistance = Math.max(0.0, 1.0 - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
            // Example: knockback 1.2 with 0.25 resistance gives 1.2 × 0.6 × 0.75 = 0.54
            // horizontally and 0.075 upward.
            Vec3 push = direction.normalize().scale(knockback * 0.6 * resistance);
            target.push(push.x, 0.1 * resistance, push.z);
            // Marks the victim's new velocity to be sent to clients.
            target.hurtMarked = true;
        }
    }

    private void discardTracked() {
        // Releases the owner's active-projectile record first, so that record never points at a
        // removed entity.
        if (getOwner() instanceof ServerPlayer player) FruitcakeChakramItem.clearActiveProjectile(player, getUUID());
        discard();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Returning", isReturning());
        tag.putBoolean("OffHand", hand() == InteractionHand.OFF_HAND);
        tag.putFloat("Damage", damage);
        tag.putDouble("Knockback", knockback);
        tag.putDouble("CriticalChance", criticalChance);
        tag.putDouble("ReturnSpeed", returnSpeed);
        tag.putDouble("DistanceTravelled", distanceTravelled);
        // Age is stored because the lifetime limit and the cooldowns compare against tickCount.
        tag.putInt("Age", tickCount);
        ListTag hitCooldowns = new ListTag();
        nextDamageTick.forEach((id, nextTick) -> {
            // Only cooldowns still pending are saved, because expired ones have no effect.
            if (nextTick > tickCount) {
                CompoundTag hit = new CompoundTag();
                hit.putUUID("Target", id);
                hit.putInt("NextTick", nextTick);
                hitCooldowns.add(hit);
            }
        });
        tag.put("HitCooldowns", hitCooldowns);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        entityData.set(RETURNING, tag.getBoolean("Returning"));
        entityData.set(OFF_HAND, tag.getBoolean("OffHand"));
        // Each loaded stat is passed through finiteNonNegative and the same clamps the constructor
        // uses, so a bad tag keeps the current value or a bounded one.
        if (tag.contains("Damage")) damage = (float) finiteNonNegative(tag.getFloat("Damage"), damage);
        if (tag.contains("Knockback")) knockback = finiteNonNegative(tag.getDouble("Knockback"), knockback);
        if (tag.contains("CriticalChance")) criticalChance = Math.min(1.0, finiteNonNegative(tag.getDouble("CriticalChance"), criticalChance));
        if (tag.contains("ReturnSpeed")) returnSpeed = Math.max(1.0, finiteNonNegative(tag.getDouble("ReturnSpeed"), returnSpeed));
        distanceTravelled = Math.min(MAX_REACH, finiteNonNegative(tag.getDouble("DistanceTravelled"), 0.0));
        tickCount = Math.max(0, tag.getInt("Age"));
        nextDamageTick.clear();
        ListTag savedHits = tag.getList("HitCooldowns", Tag.TAG_COMPOUND);
        for (int i = 0; i < Math.min(savedHits.size(), MAX_HIT_TARGETS); i++) {
            CompoundTag hit = savedHits.getCompound(i);
            int nextTick = hit.getInt("NextTick");
            // Restored cooldowns are limited to 64 entries and to at most 10 ticks past the loaded
            // age.
            if (hit.hasUUID("Target") && nextTick > tickCount) nextDamageTick.put(hit.getUUID("Target"), Math.min(nextTick, tickCount + DAMAGE_INTERVAL_TICKS));
        }
        // Re-applied so a loaded entity keeps the manual-movement setup.
        setNoGravity(true);
        noPhysics = true;
    }

    private static double finiteNonNegative(double value, double fallback) {
        // NaN or infinite values fall back to the given default. Negative values become 0.
        return Double.isFinite(value) ? Math.max(0.0, value) : fallback;
    }
}

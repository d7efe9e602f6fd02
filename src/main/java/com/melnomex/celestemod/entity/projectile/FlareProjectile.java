/*
 * A gravity-free thrown flare that flies straight, damaging, igniting and pushing each entity it
 * hits once and passing on, then lodging in the first block it strikes as a temporary coloured
 * light. In flight it is discarded after 24 blocks of travel or 100 ticks, and the server shortens
 * each tick's motion so the distance limit is never overshot. Once lodged, the server counts down
 * the light lifetime, refreshes the light through TemporaryLights every 20 ticks and releases it
 * on expiry, while the client draws glow particles. The lodged flag is synced through entity data,
 * and the state needed to resume is kept in save data.
 */
package com.melnomex.celestemod.entity.projectile;

import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.light.TemporaryLightColor;
import com.melnomex.celestemod.mechanics.light.TemporaryLights;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class FlareProjectile extends ThrowableItemProjectile {
    /**
     * Read on both sides each tick, so the client switches from trail particles to the anchored
     * glow once the flare lodges.
     */
    private static final EntityDataAccessor<Boolean> LODGED = SynchedEntityData.defineId(
            FlareProjectile.class, EntityDataSerializers.BOOLEAN);

    /**
     * At 20 ticks per second this is ten minutes of light.
     */
    private static final int LIGHT_LIFETIME_TICKS = 12_000;
    /**
     * Limit on lodged flares within NEARBY_RADIUS of a flare that has just lodged;
     * enforceNearbyCap removes the excess.
     */
    private static final int MAX_NEARBY_FLARES = 100;
    private static final double NEARBY_RADIUS = 8.0;
    private static final int LIGHT_LEVEL = 13;
    private static final int MAX_FLIGHT_TICKS = 100;
    private static final double MAX_TRAVEL_DISTANCE = 24.0;
    /**
     * Only this many pierced UUIDs are written and read back; which ones are kept follows HashSet
     * iteration order.
     */
    private static final int MAX_PIERCE_TARGETS_SAVED = 64;
    public static double maximumTravelDistance() { return MAX_TRAVEL_DISTANCE; }

    private static final DustParticleOptions RED_ACCENT =
            new DustParticleOptions(new Vector3f(1.0F, 0.19F, 0.08F), 0.72F);
    private static final DustParticleOptions BLUE_ACCENT =
            new DustParticleOptions(new Vector3f(0.20F, 0.62F, 1.0F), 0.72F);

    /**
     * canHitEntity skips these, so each entity is damaged at most once per flare while it keeps
     * flying.
     */
    private final Set<UUID> piercedEntities = new HashSet<>();
    private float damage = 1.0F;
    private double knockback = 1.5;
    /**
     * Only counts down while lodged, and is reset to the full lifetime whenever the flare hits a
     * block.
     */
    private int remainingLightTicks = LIGHT_LIFETIME_TICKS;
    /**
     * Accumulated only on the server.
     */
    private double distanceTravelled;

    /**
     * Used when the entity is created from its type, such as on load; damage and knockback keep
     * their defaults until save data is read.
     */
    public FlareProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
    }

    /**
     * Negative damage or knockback is clamped to zero; the single copied item decides the flare's
     * colour.
     */
    public FlareProjectile(ServerLevel level, LivingEntity owner, ItemStack ammo, float damage, double knockback) {
        super(ModEntities.FLARE.get(), owner, level);
        this.setItem(ammo.copyWithCount(1));
        this.damage = Math.max(0, damage);
        this.knockback = Math.max(0, knockback);
        this.setNoGravity(true);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(LODGED, false);
    }

    public boolean isLodged() { return this.entityData.get(LODGED); }
    @Override protected Item getDefaultItem() { return ModItems.FLARE.get(); }
    @Override protected boolean canHitEntity(Entity entity) {
        return !isLodged() && !piercedEntities.contains(entity.getUUID()) && super.canHitEntity(entity);
    }

    @Override public void tick() {
        if (isLodged()) {
            this.setNoGravity(true);
            this.setDeltaMovement(Vec3.ZERO);
            if (this.level().isClientSide) {
                emitAnchoredGlow();
            } else if (this.level() instanceof ServerLevel serverLevel) {
                // The light is released before discarding so TemporaryLights keeps nothing for a
                // flare that is gone.
                if (remainingLightTicks <= 0) {
                    releaseLight(serverLevel);
                    discard();
                    return;
                }
                remainingLightTicks--;
                // Refreshes once every 20 ticks, at 11980, 11960 and so on.
                if (remainingLightTicks % 20 == 0)
                    updateLight(serverLevel);
            }
            super.tick();
            return;
        }

        // On the server a false result means the range is used up and the flare is already
        // discarded.
        if (!this.level().isClientSide && !clampMovementToRange()) return;
        // Kept for the distance count and for the trail start.
        Vec3 previous = position();
        super.tick();
        // super.tick can remove the entity, after which nothing else should run.
        if (isRemoved()) return;
        if (!this.level().isClientSide) {
            distanceTravelled += position().distanceTo(previous);
            // The move that lodged the flare still counts, but a flare lodged this tick is not
            // discarded for distance.
            if (distanceTravelled >= MAX_TRAVEL_DISTANCE && !isLodged()) { discard(); return; }
        }
        // Flight-time limit on both sides. A flare that super.tick lodged in a block this tick
        // must survive it, as lodged flares do.
        if (this.tickCount > MAX_FLIGHT_TICKS && !isLodged()) { discard(); return; }
        // The trail spans exactly this tick's movement.
        if (this.level().isClientSide) emitTrail(previous, position());
    }

    @Override protected void onHitEntity(EntityHitResult result) {
        // Damage, fire and knockback are applied only on the server.
        if (!(this.level() instanceof ServerLevel)) return;
        Entity target = result.getEntity();
        // Recorded before hurt, so even a target that takes no damage is not hit again.
        piercedEntities.add(target.getUUID());
        Entity owner = getOwner();
        // With no owner the flare itself is credited as the attacker.
        DamageSource source = damageSources().thrown(this, owner == null ? this : owner);
        // Fire and knockback apply only when the hit dealt damage to a living entity.
        if (target.hurt(source, damage) && target instanceof LivingEntity livingTarget) {
            livingTarget.igniteForSeconds(8);
            applyKnockback(livingTarget);
        }
    }

    @Override protected void onHitBlock(BlockHitResult result) {
        this.entityData.set(LODGED, true);
        this.setNoGravity(true);
        this.noPhysics = true;
        Vec3 normal = Vec3.atLowerCornerOf(result.getDirection().getNormal());
        // Sits 0.06 off the struck face along its normal; a hit on a top face at y 64.0 leaves the
        // flare at y 64.06.
        this.setPos(result.getLocation().add(normal.scale(0.06)));
        this.setDeltaMovement(Vec3.ZERO);
        this.hasImpulse = true;
        remainingLightTicks = LIGHT_LIFETIME_TICKS;
        if (this.level() instanceof ServerLevel serverLevel) {
            updateLight(serverLevel);
            // Runs after lodging so this flare counts toward the cap.
            enforceNearbyCap(serverLevel);
        }
    }
    @Override protected double getDefaultGravity() { return 0.0; }

    private void emitTrail(Vec3 from, Vec3 to) {
        Vec3 delta = to.subtract(from);
        // Length times 1.35, rounded up and clamped to one to three; a 1.0 block move gives 2
        // samples, a 0.5 block move gives 1.
        int samples = Math.max(1, Math.min(3, (int) Math.ceil(delta.length() * 1.35)));
        ParticleOptions accent = accentDust();
        ParticleOptions flame = isBlue() ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.FLAME;
        for (int i = 0; i < samples; i++) {
            // Points start past the start position and the last one lands exactly on the end
            // position.
            Vec3 point = from.add(delta.scale((i + 1.0) / samples));
            level().addParticle(flame, point.x, point.y, point.z, 0.0, 0.015, 0.0);
            level().addParticle(accent, point.x, point.y, point.z,
                    (random.nextDouble() - 0.5) * 0.025,
                    (random.nextDouble() - 0.5) * 0.025,
                    (random.nextDouble() - 0.5) * 0.025);
        }
    }

    private void emitAnchoredGlow() {
        // Emits only every third tick to keep the particle count low.
        if (this.tickCount % 3 != 0) return;
        ParticleOptions flame = isBlue() ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.FLAME;
        level().addParticle(flame, getX(), getY(), getZ(), 0.0, 0.012, 0.0);
        level().addParticle(accentDust(), getX() + (random.nextDouble() - 0.5) * 0.14,
                getY() + (random.nextDouble() - 0.5) * 0.14,
                getZ() + (random.nextDouble() - 0.5) * 0.14,
                0.0, 0.010, 0.0);
    }

    private ParticleOptions accentDust() { return isBlue() ? BLUE_ACCENT : RED_ACCENT; }
    /**
     * Any item other than the blue flare gives the red look.
     */
    private boolean isBlue() { return getItem().is(ModItems.BLUE_FLARE.get()); }

    private void updateLight(ServerLevel level) {
        // The owner key is the FLARE source plus this entity's UUID, the same key releaseLight
        // uses.
        TemporaryLights.get(level).update(level, new TemporaryLights.Owner(TemporaryLights.Source.FLARE, getUUID()),
                blockPosition(), LIGHT_LEVEL, isBlue() ? TemporaryLightColor.FLARE_BLUE : TemporaryLightColor.FLARE_RED);
    }

    private void releaseLight(ServerLevel level) {
        // No TemporaryLights data for the level means there is nothing to release.
        TemporaryLights lights = TemporaryLights.getIfPresent(level);
        if (lights != null) lights.release(level, new TemporaryLights.Owner(TemporaryLights.Source.FLARE, getUUID()));
    }

    // Removes the lodged flares with the least light time left once too many are close together.
    private void enforceNearbyCap(ServerLevel level) {
        Vec3 center = position();
        // A 16-block cube prefilters, and the squared-distance test trims it to a sphere of radius
        // 8.
        AABB area = AABB.ofSize(center, NEARBY_RADIUS * 2.0, NEARBY_RADIUS * 2.0, NEARBY_RADIUS * 2.0);
        ArrayList<FlareProjectile> nearby = new ArrayList<>(level.getEntitiesOfClass(
                FlareProjectile.class, area, flare -> flare.isLodged()
                        && flare.position().distanceToSqr(center) <= NEARBY_RADIUS * NEARBY_RADIUS));
        // Ascending order puts flares closest to expiry first; with 102 nearby the two with the
        // least light left go, and the new flare, at full lifetime, sorts last.
        nearby.sort(Comparator.comparingInt(FlareProjectile::remainingLightTicks));
        while (nearby.size() > MAX_NEARBY_FLARES) {
            FlareProjectile oldest = nearby.remove(0);
            oldest.releaseLight(level);
            oldest.discard();
        }
    }

    private void applyKnockback(LivingEntity target) {
        // Resistance 0.4 gives a multiplier of 0.6; a value of 1 or more gives 0 and no push.
        double resistance = Math.max(0.0, 1.0 - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        // Only the horizontal part of the flight direction is used.
        Vec3 direction = getDeltaMovement().multiply(1.0, 0.0, 1.0);
        if (direction.lengthSqr() <= 0.0001 || knockback <= 0.0) return;
        // With knockback 1.5 and no resistance the horizontal push is 0.27 and the vertical push
        // is 0.04.
        Vec3 push = direction.normalize().scale(knockback * 0.18 * resistance);
        target.push(push.x, 0.04 * resistance, push.z);
        // Flags the target so its changed motion is sent to clients.
        target.hurtMarked = true;
    }

    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Lodged", isLodged());
        tag.putInt("RemainingLightTicks", remainingLightTicks);
        tag.putFloat("Damage", damage);
        tag.putDouble("Knockback", knockback);
        tag.putDouble("DistanceTravelled", distanceTravelled);
        ListTag pierced = new ListTag();
        int saved = 0;
        for (UUID uuid : piercedEntities) {
            // The check runs before the increment lands, so exactly 64 entries are written at
            // most.
            if (saved++ >= MAX_PIERCE_TARGETS_SAVED) break;
            CompoundTag entry = new CompoundTag();
            entry.putUUID("Id", uuid);
            pierced.add(entry);
        }
        tag.put("PiercedEntities", pierced);
    }

    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        boolean lodged = tag.getBoolean("Lodged");
        this.entityData.set(LODGED, lodged);
        // A missing value restores the full lifetime; a negative one becomes 0, so a lodged flare
        // releases its light and is discarded on its next server tick.
        remainingLightTicks = Math.max(0, tag.contains("RemainingLightTicks")
                ? tag.getInt("RemainingLightTicks") : LIGHT_LIFETIME_TICKS);
        // Missing keys keep the current field values, 1.0 damage and 1.5 knockback by default.
        damage = tag.contains("Damage") ? Math.max(0, tag.getFloat("Damage")) : damage;
        knockback = tag.contains("Knockback") ? Math.max(0, tag.getDouble("Knockback")) : knockback;
        distanceTravelled = tag.getDouble("DistanceTravelled");
        // Collision stays off only for lodged flares.
        this.noPhysics = lodged;
        this.setNoGravity(true);
        piercedEntities.clear();
        ListTag pierced = tag.getList("PiercedEntities", Tag.TAG_COMPOUND);
        // Entries without an Id are skipped.
        for (int i = 0; i < pierced.size() && i < MAX_PIERCE_TARGETS_SAVED; i++) {
            CompoundTag entry = pierced.getCompound(i);
            if (entry.hasUUID("Id")) piercedEntities.add(entry.getUUID("Id"));
        }
    }

    /**
     * Sort key for enforceNearbyCap.
     */
    public int remainingLightTicks() { return remainingLightTicks; }

    // Shortens this tick's motion so the flare never flies past its maximum travel distance.
    private boolean clampMovementToRange() {
        // With 23.5 blocks travelled and a velocity of length 2, the motion is scaled down to 0.5.
        double remaining = MAX_TRAVEL_DISTANCE - distanceTravelled;
        // Returns false only after discarding, so the caller stops the tick.
        if (remaining <= 0) { discard(); return false; }
        Vec3 movement = getDeltaMovement();
        if (movement.lengthSqr() > remaining * remaining) setDeltaMovement(movement.normalize().scale(remaining));
        return true;
    }
}

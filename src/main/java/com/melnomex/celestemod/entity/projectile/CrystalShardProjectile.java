/*
 * Moves a short-lived fragment in a straight line with no gravity or built-in physics, for at most
 * 4 blocks and 12 ticks. On the server each step is clipped against blocks and swept against
 * living entities. The nearest entity hit before any block wins, and any hit ends the shard. The
 * entity the bullet struck is stored by UUID and never hit, and owner, ally and PvP exclusions
 * match the bullet's. Clients only move the shard and draw dust that alternates between two
 * colours.
 */
package com.melnomex.celestemod.entity.projectile;

import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.damage.FirearmDamage;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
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

/** Short-range secondary fragment emitted by a crystal bullet impact. */
public final class CrystalShardProjectile extends Projectile implements ItemSupplier {
    public static final double MAX_TRAVEL_DISTANCE = 4.0;
    public static final int MAX_LIFETIME_TICKS = 12;
    /**
     * The two dust colours alternate by tick parity along the path.
     */
    private static final DustParticleOptions CYAN = new DustParticleOptions(new Vector3f(0.35F, 0.95F, 1.0F), 0.55F);
    private static final DustParticleOptions LILAC = new DustParticleOptions(new Vector3f(0.82F, 0.55F, 1.0F), 0.55F);

    /**
     * Default used when created from the entity type; the spawning constructor sets the real
     * value.
     */
    private float damage = 0.675F;
    private double distanceTravelled;
    /**
     * UUID of the entity the bullet struck, excluded by canHitEntity.
     */
    private UUID originalTarget;
    private boolean impactHandled;

    public CrystalShardProjectile(EntityType<? extends Projectile> type, Level level) {
        // noPhysics is set, and movement happens entirely in tick below.
        super(type, level); this.setNoGravity(true); this.noPhysics = true;
    }

    public CrystalShardProjectile(ServerLevel level, Entity owner, float damage, Entity originalTarget) {
        this(ModEntities.CRYSTAL_SHARD_PROJECTILE.get(), level);
        this.setOwner(owner);
        // A NaN, infinite or negative damage becomes 0.
        this.damage = Float.isFinite(damage) ? Math.max(0.0F, damage) : 0.0F;
        this.originalTarget = originalTarget == null ? null : originalTarget.getUUID();
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    /**
     * Builds a new stack on each call for rendering.
     */
    @Override public ItemStack getItem() { return new ItemStack(ModItems.CRYSTAL_SHARD.get()); }

    @Override
    public void tick() {
        if (this.isRemoved()) return;
        super.tick();
        // The shard is discarded past 12 ticks, after an impact, or with non-finite motion.
        if (this.tickCount > MAX_LIFETIME_TICKS || this.impactHandled
                || !Double.isFinite(this.getDeltaMovement().lengthSqr())) { this.discard(); return; }
        // The step is cut to the remaining range; e.g. travelled 3.5 at speed 1.2 gives a
        // 0.5-block step.
        double remaining = Math.max(0.0, MAX_TRAVEL_DISTANCE - this.distanceTravelled);
        Vec3 movement = this.getDeltaMovement();
        if (movement.lengthSqr() > remaining * remaining) movement = movement.normalize().scale(remaining);
        if (movement.lengthSqr() < 1.0E-8) { this.discard(); return; }
        // The stored motion is set to the shortened step.
        Vec3 start = this.position(), end = start.add(movement); this.setDeltaMovement(movement);
        if (!this.level().isClientSide()) {
            if (!loadedSegment(start, end)) { this.discard(); return; }
            // Block collision ignores fluids.
            BlockHitResult block = this.level().clip(new ClipContext(start, end,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, this));
            // Entities are searched only up to the block hit, so a wall shields anything behind
            // it.
            Vec3 clippedEnd = block.getType() == HitResult.Type.BLOCK ? block.getLocation() : end;
            EntityHitResult nearest = null; double nearestDistance = Double.POSITIVE_INFINITY;
            for (LivingEntity candidate : this.level().getEntitiesOfClass(LivingEntity.class,
                    this.getBoundingBox().expandTowards(clippedEnd.subtract(start)).inflate(0.12), this::canHitEntity)) {
                AABB box = candidate.getBoundingBox().inflate(0.08);
                Optional<Vec3> hit = box.contains(start) ? Optional.of(start) : box.clip(start, clippedEnd);
                if (hit.isPresent() && hit.get().distanceToSqr(start) < nearestDistance) {
                    nearestDistance = hit.get().distanceToSqr(start);
                    nearest = new EntityHitResult(candidate, hit.get());
                }
            }
            // An entity hit takes priority over the block, and the shard is moved to the hit point
            // first.
            if (nearest != null) { this.setPos(nearest.getLocation()); this.onHitEntity(nearest); return; }
            if (block.getType() == HitResult.Type.BLOCK)
            { this.setPos(block.getLocation()); this.onHitBlock(block); return; }
        }
        // If nothing was hit, the shard moves the full step and adds its length to the distance.
        this.setPos(end); this.distanceTravelled += movement.length();
        if (this.level().isClientSide()) { Vec3 mid = start.lerp(end, 0.55);
            this.level().addParticle((this.tickCount & 1) == 0 ? CYAN : LILAC, mid.x, mid.y, mid.z, 0, 0, 0); }
        // The threshold sits just under 4 so floating-point rounding in the summed steps still
        // ends the shard.
        if (this.distanceTravelled >= 3.999999) this.discard();
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        Entity owner = this.getOwner();
        // Only living, alive, non-spectator targets qualify, with the same owner, ally and PvP
        // exclusions as the bullet plus the original target.
        return target instanceof LivingEntity living && living.isAlive() && !living.isSpectator()
                && target != owner && !target.getUUID().equals(this.originalTarget)
                && (owner == null || (!target.isAlliedTo(owner) && !owner.isAlliedTo(target)))
                && (!(owner instanceof Player player) || !(target instanceof Player other) || player.canHarmPlayer(other));
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // The target is checked again at hit time, and repeat or client-side calls are ignored.
        if (this.isRemoved() || this.impactHandled || this.level().isClientSide()
                || !canHitEntity(result.getEntity())) return;
        this.impactHandled = true;
        Entity owner = this.getOwner();
        // Deals damage once, with the shard as attacker when there is no owner.
        result.getEntity().hurt(FirearmDamage.source(this, owner == null ? this : owner), this.damage);
        this.discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        if (this.level().isClientSide()) return;
        this.impactHandled = true;
        this.discard();
    }

    /**
     * Samples at most 2 blocks apart, and always checks both ends.
     */
    private boolean loadedSegment(Vec3 start, Vec3 end) {
        int samples = Math.max(1, (int) Math.ceil(start.distanceTo(end) / 2.0));
        for (int i = 0; i <= samples; i++) if (!this.level().hasChunkAt(BlockPos.containing(
                start.lerp(end, i / (double) samples)))) return false;
        return true;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag); tag.putFloat("Damage", this.damage);
        tag.putDouble("DistanceTravelled", this.distanceTravelled);
        tag.putInt("Age", this.tickCount);
        tag.putBoolean("ImpactHandled", this.impactHandled);
        // The UUID is saved only when there is an original target, and it is read back as null
        // otherwise.
        if (this.originalTarget != null) tag.putUUID("OriginalTarget", this.originalTarget);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A non-finite or negative saved damage becomes 0.
        if (tag.contains("Damage")) { float loaded = tag.getFloat("Damage"); this.damage = Float.isFinite(loaded) ? Math.max(0, loaded) : 0.0F; }
        double loadedDistance = tag.getDouble("DistanceTravelled");
        // A non-finite distance loads as the full 4 blocks, so the next tick's zero-length step
        // discards the shard.
        this.distanceTravelled = Double.isFinite(loadedDistance) ? Math.clamp(loadedDistance, 0.0, MAX_TRAVEL_DISTANCE)
                : MAX_TRAVEL_DISTANCE;
        this.tickCount = Math.max(0, tag.getInt("Age"));
        this.impactHandled = tag.getBoolean("ImpactHandled");
        this.originalTarget = tag.hasUUID("OriginalTarget") ? tag.getUUID("OriginalTarget") : null;
        // Gravity and physics are disabled again after the base data is read.
        this.setNoGravity(true); this.noPhysics = true;
    }
}

/*
 * A short-lived slash entity that has no gravity or collision and sits on a chosen living target.
 * On its first server tick it damages that target and at most one nearby second entity. Owner and
 * target are stored as UUIDs, with cached references that are looked up again once the cached
 * entity is removed. The target's network id is synced so clients can follow and render it. Age,
 * hits and the damage flag are saved, so a reload does not repeat damage or extend the slash's
 * life.
 */
package com.melnomex.celestemod.entity.projectile;

import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.mechanics.damage.LightsBaneDamage;
import com.melnomex.celestemod.mechanics.damage.LightsBaneTargeting;
import com.melnomex.celestemod.mechanics.defense.ArmorPenetratingAttack;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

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
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class LightsBaneSlashProjectile extends Entity implements ArmorPenetratingAttack, TraceableEntity {
    /**
     * Synced flag that doubles both the visual scale and the radius searched for a second victim.
     */
    private static final EntityDataAccessor<Boolean> LARGE = SynchedEntityData.defineId(
        LightsBaneSlashProjectile.class,
        EntityDataSerializers.BOOLEAN
    );
    /**
     * Network id of the target, or -1 when there is none; clients resolve the target through this
     * id rather than the UUID.
     */
    private static final EntityDataAccessor<Integer> TARGET_ID = SynchedEntityData.defineId(
        LightsBaneSlashProjectile.class,
        EntityDataSerializers.INT
    );

    /**
     * The age is incremented before the check, so the entity is discarded on its 13th tick.
     */
    public static final int LIFETIME_TICKS = 12;
    private static final int MAX_TARGETS = 2;
    private static final double ATTACK_RADIUS = 3.0D;
    /**
     * Half-width of the cube searched for a second victim around the slash position: 0.55 blocks
     * normally and 1.1 when large.
     */
    private static final double CUT_RADIUS = 0.55D;

    /**
     * UUIDs already damaged; this blocks repeat hits and is capped at MAX_TARGETS.
     */
    private final Set<UUID> hitTargets = new HashSet<>(MAX_TARGETS);
    private float damage = 8.0F;
    private double knockback = 1.4D;
    private int age;
    private Vec3 attackOrigin = Vec3.ZERO;
    /**
     * Ensures the damage pass runs on only one server tick.
     */
    private boolean damageApplied;

    @Nullable private UUID ownerUUID;
    @Nullable private UUID targetUUID;
    @Nullable private LivingEntity cachedOwner;
    @Nullable private LivingEntity cachedTarget;

    /**
     * Registry and client constructor; no gravity plus noPhysics keeps the slash from falling or
     * colliding.
     */
    public LightsBaneSlashProjectile(EntityType<? extends Entity> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
        this.noPhysics = true;
    }

    /**
     * Non-finite damage or knockback falls back to the defaults, and negative values are clamped
     * to 0 (NaN damage becomes 8, -3 becomes 0). The slash starts at the owner's position until
     * setTarget moves it.
     */
    public LightsBaneSlashProjectile(ServerLevel level, LivingEntity owner, float damage, double knockback, boolean large) {
        this(ModEntities.LIGHTS_BANE_SLASH.get(), level);
        this.cachedOwner = owner;
        this.ownerUUID = owner.getUUID();
        this.attackOrigin = owner.getEyePosition();
        this.damage = Float.isFinite(damage) ? Math.max(0.0F, damage) : 8.0F;
        this.knockback = Double.isFinite(knockback) ? Math.max(0.0D, knockback) : 1.4D;
        this.entityData.set(LARGE, large);
        this.setPos(owner.position());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(LARGE, false);
        builder.define(TARGET_ID, -1);
    }

    public boolean isLarge() {
        return this.entityData.get(LARGE);
    }

    public float visualScale() {
        return this.isLarge() ? 2.0F : 1.0F;
    }

    public int lifetimeTicks() {
        return LIFETIME_TICKS;
    }

    /**
     * An origin with any NaN or infinite component is ignored, and the previous origin is kept.
     */
    public void configureAttackOrigin(Vec3 origin) {
        if (Double.isFinite(origin.x) && Double.isFinite(origin.y) && Double.isFinite(origin.z)) {
            this.attackOrigin = origin;
        }
    }

    /**
     * Must be called before the first server tick, because that tick consumes the only damage pass
     * even when no target is set.
     */
    public void setTarget(LivingEntity target) {
        this.cachedTarget = target;
        this.targetUUID = target.getUUID();
        this.entityData.set(TARGET_ID, target.getId());
        this.setPos(target.getBoundingBox().getCenter());
    }

    /**
     * On the server, a removed or missing cached owner is found again by UUID; on the client, only
     * the cached reference can be returned.
     */
    @Override
    @Nullable
    public LivingEntity getOwner() {
        if (this.cachedOwner != null && !this.cachedOwner.isRemoved()) {
            return this.cachedOwner;
        }
        if (this.ownerUUID != null
            && this.level() instanceof ServerLevel serverLevel
            && serverLevel.getEntity(this.ownerUUID) instanceof LivingEntity owner) {
            this.cachedOwner = owner;
            return owner;
        }
        return null;
    }

    @Nullable
    private LivingEntity getTarget() {
        if (this.cachedTarget != null && !this.cachedTarget.isRemoved()) {
            return this.cachedTarget;
        }
        // The server resolves the target by UUID, while the client falls back to the synced entity
        // id.
        Entity entity = this.level() instanceof ServerLevel serverLevel && this.targetUUID != null
            ? serverLevel.getEntity(this.targetUUID)
            : this.level().getEntity(this.entityData.get(TARGET_ID));
        if (entity instanceof LivingEntity target) {
            this.cachedTarget = target;
            // The server re-syncs the id because loading resets TARGET_ID to -1.
            if (!this.level().isClientSide) {
                this.entityData.set(TARGET_ID, target.getId());
            }
            return target;
        }
        return null;
    }

    @Nullable
    public LivingEntity visualTarget() {
        return this.getTarget();
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        LivingEntity target = this.visualTarget();
        // Spans both the slash and its target, inflated by 1.5 blocks (3.0 when large), so the
        // slash is still rendered when only the target is in view.
        AABB bounds = target == null ? this.getBoundingBox() : this.getBoundingBox().minmax(target.getBoundingBox());
        return bounds.inflate(1.5D * this.visualScale());
    }

    @Override
    public double armorPenetration() {
        return 5.0D;
    }

    @Override
    public void tick() {
        super.tick();
        // Motion is zeroed every tick, so the slash moves only through setPos.
        this.setDeltaMovement(Vec3.ZERO);
        if (++this.age > LIFETIME_TICKS) {
            this.discard();
            return;
        }

        LivingEntity target = this.getTarget();
        // Runs on both sides, keeping the slash centred on a living target.
        if (target != null && target.isAlive()) {
            this.setPos(target.getBoundingBox().getCenter());
        }

        if (!(this.level() instanceof ServerLevel level) || this.damageApplied) {
            return;
        }

        // The flag is set before validation, so a missing or invalid target on the first server
        // tick forfeits all damage for the slash's lifetime.
        this.damageApplied = true;
        if (target == null || !this.isValidTarget(target)) {
            return;
        }

        this.damageTarget(target);
        // Finds the nearest valid entity other than the primary target whose box intersects the
        // cube, by squared distance; damageTarget then rechecks the hit cap.
        double radius = CUT_RADIUS * this.visualScale();
        AABB cutArea = new AABB(this.position(), this.position()).inflate(radius);
        LivingEntity secondary = level.getEntitiesOfClass(
                LivingEntity.class,
                cutArea,
                entity -> entity != target && this.isValidTarget(entity) && entity.getBoundingBox().intersects(cutArea)
            )
            .stream()
            .min(Comparator.comparingDouble(entity -> entity.position().distanceToSqr(this.position())))
            .orElse(null);
        if (secondary != null) {
            this.damageTarget(secondary);
        }
    }

    /**
     * The owner must be loaded and alive, and the target must be within ATTACK_RADIUS of the
     * attack origin rather than the slash position, not already hit, not allied, and in the
     * owner's line of sight.
     */
    private boolean isValidTarget(LivingEntity target) {
        LivingEntity owner = this.getOwner();
        return owner != null
            && owner.isAlive()
            && target != owner
            && target.isAlive()
            && !target.isSpectator()
            && LightsBaneTargeting.withinReach(this.attackOrigin, target.getBoundingBox(), ATTACK_RADIUS)
            && !this.hitTargets.contains(target.getUUID())
            && !target.isAlliedTo(owner)
            && owner.hasLineOfSight(target);
    }

    private void damageTarget(LivingEntity target) {
        // Checks the cap first, so no third entity is hit even if it is valid.
        if (this.hitTargets.size() >= MAX_TARGETS || !this.isValidTarget(target)) {
            return;
        }

        this.hitTargets.add(target.getUUID());
        LivingEntity owner = this.getOwner();
        DamageSource source = LightsBaneDamage.source(this, owner);
        // Knockback applies only when hurt succeeds and an owner exists. The push is horizontal
        // and directed away from the owner, because knockback pushes opposite to the x and z it is
        // given, so the direction is negated. Its strength is halved, for example 1.4 becomes 0.7.
        if (target.hurt(source, this.damage) && owner != null) {
            Vec3 horizontal = target.position().subtract(owner.position()).multiply(1.0D, 0.0D, 1.0D);
            // Skips knockback when the target is almost directly above or below the owner, where
            // the horizontal direction cannot be normalised.
            if (horizontal.lengthSqr() > 0.000001D) {
                Vec3 direction = horizontal.normalize();
                target.knockback(this.knockback * 0.5D, -direction.x, -direction.z);
                // Marks the velocity change so it is sent to clients.
                target.hurtMarked = true;
            }
        }
    }

    /**
     * The attack origin is saved as a nested X/Y/Z compound, and each hit UUID as a compound in a
     * list.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        if (this.ownerUUID != null) {
            tag.putUUID("Owner", this.ownerUUID);
        }
        if (this.targetUUID != null) {
            tag.putUUID("Target", this.targetUUID);
        }
        tag.putBoolean("Large", this.isLarge());
        tag.putFloat("Damage", this.damage);
        tag.putDouble("Knockback", this.knockback);
        tag.putInt("SlashAge", this.age);
        tag.putBoolean("DamageApplied", this.damageApplied);
        CompoundTag origin = new CompoundTag();
        origin.putDouble("X", this.attackOrigin.x);
        origin.putDouble("Y", this.attackOrigin.y);
        origin.putDouble("Z", this.attackOrigin.z);
        tag.put("AttackOrigin", origin);
        ListTag hits = new ListTag();
        for (UUID id : this.hitTargets) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("Target", id);
            hits.add(entry);
        }
        tag.put("HitTargets", hits);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        this.ownerUUID = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        this.targetUUID = tag.hasUUID("Target") ? tag.getUUID("Target") : null;
        this.cachedOwner = null;
        this.cachedTarget = null;
        this.entityData.set(LARGE, tag.getBoolean("Large"));
        // Entity ids are not kept across loads, so the server later resolves the target again by
        // UUID and re-syncs the id.
        this.entityData.set(TARGET_ID, -1);
        float savedDamage = tag.contains("Damage") ? tag.getFloat("Damage") : 8.0F;
        double savedKnockback = tag.contains("Knockback") ? tag.getDouble("Knockback") : 1.4D;
        this.damage = Float.isFinite(savedDamage) ? Math.max(0.0F, savedDamage) : 8.0F;
        this.knockback = Double.isFinite(savedKnockback) ? Math.max(0.0D, savedKnockback) : 1.4D;
        // Clamps the age to 0–12; for example, a saved 20 becomes 12, so the next tick discards
        // the slash.
        this.age = Math.max(0, Math.min(LIFETIME_TICKS, tag.getInt("SlashAge")));
        this.damageApplied = tag.getBoolean("DamageApplied");
        CompoundTag origin = tag.getCompound("AttackOrigin");
        LivingEntity restoredOwner = this.getOwner();
        // Fallback origin: the owner's eye position if the owner is already loaded, otherwise the
        // slash position. A saved, finite origin overrides it.
        this.attackOrigin = restoredOwner == null ? this.position() : restoredOwner.getEyePosition();
        if (tag.contains("AttackOrigin", Tag.TAG_COMPOUND)) {
            this.configureAttackOrigin(new Vec3(origin.getDouble("X"), origin.getDouble("Y"), origin.getDouble("Z")));
        }
        this.hitTargets.clear();
        ListTag hits = tag.getList("HitTargets", Tag.TAG_COMPOUND);
        // Reads at most MAX_TARGETS entries and skips those without a UUID.
        for (int i = 0; i < Math.min(hits.size(), MAX_TARGETS); i++) {
            CompoundTag entry = hits.getCompound(i);
            if (entry.hasUUID("Target")) {
                this.hitTargets.add(entry.getUUID("Target"));
            }
        }
        // Any recorded hit means the damage pass already ran, even when the saved flag is false.
        this.damageApplied |= !this.hitTargets.isEmpty();
        this.setDeltaMovement(Vec3.ZERO);
        this.setNoGravity(true);
        this.noPhysics = true;
    }
}

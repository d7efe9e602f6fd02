/*
 * Drives a thrown blade entity through four phases held in one synced integer. The blade flies
 * straight, falls under gravity, lodges on the first block it hits, and finally flies back to its
 * owner. tick reads the phase and either runs the inherited movement, holds the blade still while
 * lodged, or steers it home in tickReturning. Entity hits go through canHitEntity and onHitEntity
 * on the way out, and through box scans while lodged or returning; all of them end in
 * damageTarget. Each way the blade leaves the world clears its link in the owner's blade items and
 * releases its lodged light.
 */
package com.melnomex.celestemod.entity.projectile;

import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.items.custom.PhaseBladeItem;
import com.melnomex.celestemod.mechanics.damage.CelesteDamageContext;
import com.melnomex.celestemod.mechanics.light.TemporaryLightColor;
import com.melnomex.celestemod.mechanics.light.TemporaryLights;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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

/**
 * A thrown phase blade. It flies, drops, lodges in blocks and finally
 * returns to its owner.
 */
public final class PhaseBladeProjectile extends ThrowableItemProjectile {

    /**
     * Synced so clients know the phase for particles and movement; values are FLYING through
     * RETURNING.
     */
    private static final EntityDataAccessor<Integer> PHASE =
            SynchedEntityData.defineId(PhaseBladeProjectile.class, EntityDataSerializers.INT);

    /**
     * Phase codes must stay contiguous from 0 to 3, because readAdditionalSaveData validates
     * loaded values by range.
     */
    private static final int FLYING = 0;
    private static final int FALLING = 1;
    private static final int LODGED = 2;
    private static final int RETURNING = 3;
    /**
     * FLY_TICKS_BEFORE_DROP, MAX_OUTBOUND_TICKS and MAX_LODGED_TICKS are compared with tickCount,
     * which counts from spawn, not from the phase change. A blade lodged at tick 40 still starts
     * returning at tick 1200. MAX_RETURN_TICKS is measured from returnStartTick instead.
     */
    private static final int FLY_TICKS_BEFORE_DROP = 10;
    private static final int MAX_OUTBOUND_TICKS = 300;
    private static final int MAX_LODGED_TICKS = 1_200;
    private static final int MAX_RETURN_TICKS = 200;
    private static final int DAMAGE_INTERVAL_TICKS = 10;
    private static final int WORLD_LIGHT_LEVEL = 7;
    private static final double RETURN_SPEED = 1.45D;
    /**
     * Caps both hit sets. Once a set is full, new targets are still damaged but no longer
     * remembered.
     */
    private static final int MAX_HIT_TARGETS = 128;

    /**
     * Read by canHitEntity so each entity is hit once on the way out. The return set is kept
     * separately, so a target hit outbound can be hit once more on the way back.
     */
    private final Set<UUID> outboundHitTargets = new HashSet<>();
    private final Set<UUID> returnHitTargets = new HashSet<>();
    /**
     * Degrees, advanced by 42 each flying or falling tick; also sets the trail's fallback axis and
     * the lodged spark orbit.
     */
    private float spinAngle;
    /**
     * tickCount when beginReturn ran; tickReturning times out once tickCount exceeds it by
     * MAX_RETURN_TICKS.
     */
    private int returnStartTick;

    public PhaseBladeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
    }

    /**
     * Keeps a single-item copy of the thrown stack, which bladeColor reads to colour light and
     * particles.
     */
    public PhaseBladeProjectile(ServerLevel level, ServerPlayer owner, ItemStack stack) {
        super(ModEntities.PHASE_BLADE.get(), owner, level);
        // The copy, not the caller's stack, is stored.
        this.setItem(stack.copyWithCount(1));
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(PHASE, FLYING);
    }

    @Override
    protected Item getDefaultItem() {
        return ModItems.BLUE_PHASE_BLADE.get();
    }

    /**
     * Compares UUIDs and is false whenever the owner cannot be resolved.
     */
    public boolean isOwnedBy(ServerPlayer player) {
        return this.getOwner() != null && this.getOwner().getUUID().equals(player.getUUID());
    }

    /**
     * Keeps the blade from being targeted by crosshair picks.
     */
    @Override
    public boolean isPickable() {
        return false;
    }

    public boolean emitsLight() {
        return this.phase() == LODGED;
    }

    /**
     * Sets the initial spin angle and yaw, including the previous-tick yaw.
     */
    public void setSpinSeed(float seed) {
        this.spinAngle = seed;
        this.setYRot(seed);
        this.yRotO = seed;
    }

    /**
     * Runs on the server only and does nothing if the blade is already returning or removed, so
     * repeated calls are harmless. noPhysics lets it pass through blocks on the way home, and
     * releasing the light ends the lodged glow.
     */
    public void beginReturn() {
        if (this.level().isClientSide || this.phase() == RETURNING || this.isRemoved()) {
            return;
        }

        this.entityData.set(PHASE, RETURNING);
        this.returnStartTick = this.tickCount;
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setDeltaMovement(Vec3.ZERO);
        this.releaseLight();
        this.level().playSound(
                null,
                this.getX(), this.getY(), this.getZ(),
                SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS,
                0.55F,
                1.45F
        );
    }

    /**
     * Removes the blade at once instead of flying it home. The owner's item link is cleared first,
     * so the item no longer points at a discarded entity.
     */
    public void returnToOwnerOnLogout(ServerPlayer player) {
        if (this.level().isClientSide || !this.isOwnedBy(player)) {
            return;
        }

        clearPlayerLink(player, this.getUUID());
        this.releaseLight();
        this.discard();
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        // Lodged and returning blades are excluded here because they damage through their own box
        // scans.
        return this.phase() != LODGED
                && this.phase() != RETURNING
                && target != this.getOwner()
                && !this.outboundHitTargets.contains(target.getUUID())
                && super.canHitEntity(target);
    }

    /**
     * The phase is read once for dispatch, but super.tick may change it mid-tick through
     * onHitBlock, so it is read again afterwards.
     */
    @Override
    public void tick() {
        int phase = this.phase();

        if (phase == RETURNING) {
            this.tickReturning();
            return;
        }

        if (phase == LODGED) {
            // Re-imposed every lodged tick so the inherited tick cannot move the blade away from
            // the block face.
            this.setNoGravity(true);
            this.noPhysics = true;
            this.setDeltaMovement(Vec3.ZERO);
            this.superTickInPlace();

            if (this.level().isClientSide) {
                if (this.tickCount % 3 == 0) {
                    this.emitLodgedSparks();
                }
                return;
            }

            if (!(this.level() instanceof ServerLevel serverLevel)) {
                return;
            }

            // Because tickCount counts from spawn, a blade that flew for 60 ticks still comes home
            // at tick 1200.
            if (this.tickCount >= MAX_LODGED_TICKS) {
                this.beginReturn();
                return;
            }
            // Light is refreshed every 20 ticks and touch damage applied every 10; at tickCount 60
            // both run.
            if (this.tickCount % 20 == 0) {
                this.updateLight(serverLevel);
            }
            if (this.tickCount % DAMAGE_INTERVAL_TICKS == 0) {
                this.damageTouchingEntities(serverLevel);
            }
            return;
        }

        // At tick 10 horizontal speed drops to 45% and vertical speed is forced to -0.72. For
        // example, motion (1.0, 0.2, 0.5) becomes (0.45, -0.72, 0.225); gravity of 0.08 then adds
        // to the descent.
        if (phase == FLYING && this.tickCount >= FLY_TICKS_BEFORE_DROP) {
            this.entityData.set(PHASE, FALLING);
            this.noPhysics = false;
            this.setNoGravity(false);
            Vec3 motion = this.getDeltaMovement();
            this.setDeltaMovement(motion.x * 0.45D, -0.72D, motion.z * 0.45D);
        } else if (phase == FALLING) {
            this.setNoGravity(false);
        } else {
            this.setNoGravity(true);
        }

        // Captured before moving so the client trail spans this tick's travel.
        Vec3 from = this.position();
        // Moves the blade and may call onHitBlock or onHitEntity, which can lodge it or damage
        // entities.
        super.tick();
        if (this.isRemoved()) {
            return;
        }

        // A blade that lodged this tick keeps the face-aligned rotation that onHitBlock set.
        if (this.phase() == FLYING || this.phase() == FALLING) {
            this.spinAngle = (this.spinAngle + 42.0F) % 360.0F;
            this.setYRot(this.spinAngle);
        }
        if (this.level().isClientSide) {
            this.emitTrail(from, this.position());
        } else if (this.tickCount > MAX_OUTBOUND_TICKS) {
            this.beginReturn();
        }
    }

    /**
     * Runs the inherited tick for a lodged blade; the caller zeroes motion first so the blade
     * stays put.
     */
    private void superTickInPlace() {
        super.tick();
    }

    private void tickReturning() {
        this.noPhysics = true;
        this.setNoGravity(true);
        Entity owner = this.getOwner();
        // With no usable owner (missing, dead or in another level) the blade hovers in place until
        // the return timeout discards it.
        if (owner == null || !owner.isAlive() || owner.level() != this.level()) {
            if (!this.level().isClientSide && this.tickCount - this.returnStartTick > MAX_RETURN_TICKS) {
                this.discardAndClearTracking();
                return;
            }
            Vec3 from = this.position();
            this.setDeltaMovement(Vec3.ZERO);
            super.tick();
            if (this.level().isClientSide) {
                this.emitTrail(from, this.position());
            }
            return;
        }

        Vec3 from = this.position();
        // Aims at 62% of the owner's height; for a 1.8-tall player that is about 1.12 above the
        // feet.
        Vec3 target = owner.position().add(0.0D, owner.getBbHeight() * 0.62D, 0.0D);
        Vec3 delta = target.subtract(from);
        // A squared distance of 1.5 means collection within about 1.22 blocks.
        if (delta.lengthSqr() <= 1.5D) {
            this.collectAtOwner(owner);
            return;
        }

        // The step is capped at RETURN_SPEED but never overshoots. At 1.3 blocks away it moves
        // exactly onto the target, and the next tick collects it.
        Vec3 movement = delta.normalize().scale(Math.min(RETURN_SPEED, delta.length()));
        Vec3 nextPosition = from.add(movement);
        // Damage is checked over the swept path before the move, so entities between the two
        // positions are hit.
        if (this.level() instanceof ServerLevel serverLevel) {
            this.damageAlongReturn(serverLevel, from, nextPosition);
        }
        // Zero motion keeps super.tick from moving the blade; setPos then places it exactly, and
        // hasImpulse pushes the new position to clients.
        this.setDeltaMovement(Vec3.ZERO);
        super.tick();
        this.setPos(nextPosition);
        this.hasImpulse = true;
        this.setRotationFromDirection(movement);
        if (this.level().isClientSide) {
            this.emitTrail(from, nextPosition);
            if (this.tickCount % 2 == 0) {
                this.emitGlow();
            }
        }
        // This timeout applies even when the owner is reachable, so a blade that cannot catch its
        // owner is still removed.
        if (!this.level().isClientSide && this.tickCount - this.returnStartTick > MAX_RETURN_TICKS) {
            this.discardAndClearTracking();
        }
    }

    /**
     * Damage is server only. Nothing here removes or stops the blade, so it keeps flying through
     * the entities it hits.
     */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        Entity target = result.getEntity();
        if (!(target instanceof LivingEntity livingTarget) || !this.isValidTarget(livingTarget)) {
            return;
        }
        if (this.outboundHitTargets.size() < MAX_HIT_TARGETS) {
            this.outboundHitTargets.add(target.getUUID());
        }
        this.damageTarget(serverLevel, livingTarget, false);
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        // Only the first block hit on the way out lodges the blade; later block contacts are
        // ignored.
        if (this.phase() == RETURNING || this.phase() == LODGED) {
            return;
        }

        this.entityData.set(PHASE, LODGED);
        this.setNoGravity(true);
        this.noPhysics = true;
        Vec3 outward = Vec3.atLowerCornerOf(result.getDirection().getNormal());
        // Offsets 0.045 along the face normal so the blade rests just outside the block surface.
        this.setPos(result.getLocation().add(outward.scale(0.045D)));
        this.setDeltaMovement(Vec3.ZERO);
        // Points the blade into the surface it struck.
        this.setRotationFromDirection(Vec3.atLowerCornerOf(result.getDirection().getOpposite().getNormal()));
        this.hasImpulse = true;

        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.playSound(
                    null,
                    this.getX(), this.getY(), this.getZ(),
                    SoundEvents.AMETHYST_BLOCK_HIT,
                    SoundSource.PLAYERS,
                    0.55F,
                    1.50F
            );
            this.updateLight(serverLevel);
        }
    }

    private void damageTouchingEntities(ServerLevel level) {
        // Slightly larger than the blade's box, so entities standing against it are caught.
        AABB area = this.getBoundingBox().inflate(0.18D, 0.22D, 0.18D);
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, this::isValidTarget)) {
            this.damageTarget(level, target, true);
        }
    }

    /**
     * Sweeps the box from the current position to the next and widens it by 0.18 on every side.
     * Entities already in returnHitTargets are filtered out, so each is hit at most once per
     * return.
     */
    private void damageAlongReturn(ServerLevel level, Vec3 from, Vec3 to) {
        AABB path = this.getBoundingBox().expandTowards(to.subtract(from)).inflate(0.18D);
        for (LivingEntity target : level.getEntitiesOfClass(
                LivingEntity.class,
                path,
                entity -> this.isValidTarget(entity) && !this.returnHitTargets.contains(entity.getUUID())
        )) {
            if (this.returnHitTargets.size() < MAX_HIT_TARGETS) {
                this.returnHitTargets.add(target.getUUID());
            }
            this.damageTarget(level, target, false);
        }
    }

    private boolean isValidTarget(LivingEntity target) {
        Entity owner = this.getOwner();
        // Excludes dead and spectating entities, the owner, and entities allied to the owner; with
        // no owner only the first three checks apply.
        return target.isAlive()
                && target != this.getOwner()
                && !target.isSpectator()
                && (owner == null || !target.isAlliedTo(owner));
    }

    /**
     * A 4% critical roll marks the target and source before hurt is called. Damage is a flat 16,
     * and knockback is applied only if hurt accepts the hit.
     */
    private void damageTarget(ServerLevel level, LivingEntity target, boolean touchedWhileLodged) {
        Entity owner = this.getOwner();
        DamageSource source = this.damageSources().thrown(this, owner == null ? this : owner);
        boolean critical = this.random.nextDouble() < 0.04D;
        if (critical) {
            CelesteDamageContext.markCritical(target, source);
            level.playSound(null, target.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT,
                    SoundSource.PLAYERS, 0.55F, 1.35F);
        }

        if (!target.hurt(source, 16.0F)) {
            return;
        }

        // Lodged and returning blades have zero motion, so the push direction falls back to the
        // line from blade to target.
        Vec3 impulse = this.getDeltaMovement().multiply(1.0D, 0.0D, 1.0D);
        if (impulse.lengthSqr() <= 1.0E-4D) {
            impulse = target.position().subtract(this.position());
        }
        if (impulse.lengthSqr() > 1.0E-4D) {
            // Push strength is 3 × base × (1 − knockback resistance). A moving blade gives 0.36,
            // or 0.18 against 0.5 resistance; a lodged blade gives 0.12.
            double resistance = Math.max(0.0D, 1.0D - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
            double base = touchedWhileLodged ? 0.04D : 0.12D;
            Vec3 direction = impulse.normalize().scale(3.0D * base * resistance);
            target.push(direction.x, touchedWhileLodged ? 0.015D : 0.06D, direction.z);
            // Marks the target so its new velocity is sent to clients.
            target.hurtMarked = true;
        }
    }

    /**
     * Only non-player owners skip the link clearing and pickup sound; no item is added to the
     * inventory here.
     */
    private void collectAtOwner(Entity owner) {
        if (owner instanceof ServerPlayer player) {
            clearPlayerLink(player, this.getUUID());
            player.serverLevel().playSound(
                    null,
                    player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ITEM_PICKUP,
                    SoundSource.PLAYERS,
                    0.45F,
                    1.45F
            );
        }
        this.releaseLight();
        this.discard();
    }

    private void discardAndClearTracking() {
        if (this.getOwner() instanceof ServerPlayer player) {
            clearPlayerLink(player, this.getUUID());
        }
        this.releaseLight();
        this.discard();
    }

    /**
     * Scans the main inventory and offhand only, clearing each blade item whose stored projectile
     * is this one.
     */
    private static void clearPlayerLink(ServerPlayer player, UUID projectileId) {
        for (ItemStack stack : player.getInventory().items) {
            clearLinkIfMatches(stack, projectileId);
        }
        for (ItemStack stack : player.getInventory().offhand) {
            clearLinkIfMatches(stack, projectileId);
        }
    }

    private static void clearLinkIfMatches(ItemStack stack, UUID projectileId) {
        if (stack.getItem() instanceof PhaseBladeItem
                && projectileId.equals(PhaseBladeItem.activeProjectile(stack))) {
            PhaseBladeItem.clearActiveProjectile(stack);
        }
    }

    /**
     * The light is keyed by source and this entity's UUID, so each refresh replaces the same entry
     * and releaseLight can find it. The colour varies with game time.
     */
    private void updateLight(ServerLevel level) {
        TemporaryLights.get(level).update(
                level,
                new TemporaryLights.Owner(TemporaryLights.Source.PHASE_BLADE, this.getUUID()),
                this.blockPosition(),
                WORLD_LIGHT_LEVEL,
                TemporaryLightColor.forBlade(this.bladeColor(), level.getGameTime())
        );
    }

    private void releaseLight() {
        if (this.level() instanceof ServerLevel level) {
            // getIfPresent avoids creating a light store just to release from it.
            TemporaryLights lights = TemporaryLights.getIfPresent(level);
            if (lights != null) {
                lights.release(level, new TemporaryLights.Owner(TemporaryLights.Source.PHASE_BLADE, this.getUUID()));
            }
        }
    }

    private void emitTrail(Vec3 from, Vec3 to) {
        Vec3 movement = to.subtract(from);
        double distance = movement.length();
        // Skips trails for non-finite or near-zero travel, and for jumps over 12 blocks.
        if (!Double.isFinite(distance) || distance < 1.0E-4D || distance > 12.0D) {
            return;
        }

        // Uses three samples per block travelled, clamped to 1–8; a 1.45-block return step gives
        // ceil(4.35) = 5.
        int samples = Math.max(1, Math.min(8, (int) Math.ceil(distance * 3.0D)));
        // Sway is sideways to the travel direction. Purely vertical travel gives a zero cross
        // product, so the axis falls back to the spin angle.
        Vec3 axis = movement.normalize().cross(new Vec3(0.0D, 1.0D, 0.0D));
        if (axis.lengthSqr() < 1.0E-4D) {
            double rad = Math.toRadians(this.spinAngle);
            axis = new Vec3(Math.cos(rad), 0.0D, Math.sin(rad));
        } else {
            axis = axis.normalize();
        }
        DustParticleOptions dust = this.dust(0.48F);
        for (int i = 0; i < samples; i++) {
            // Samples sit at segment midpoints: with 2 samples, at 0.25 and 0.75 of the way.
            double scale = (i + 0.5D) / samples;
            Vec3 point = from.add(movement.scale(scale));
            double sway = Math.sin(this.tickCount * 0.62D + scale * 5.0D) * 0.065D;
            Vec3 displaced = point.add(axis.scale(sway));
            ParticleEffects.add(this.level(), dust,
                    displaced.x, displaced.y, displaced.z,
                    axis.x * sway * 0.12D, 0.008D + this.random.nextDouble() * 0.012D,
                    axis.z * sway * 0.12D);
            // Sparks appear on every sample while falling and on alternate samples otherwise; end
            // rods on every fifth.
            if (this.phase() == FALLING || (this.tickCount + i) % 2 == 0) {
                ParticleEffects.add(this.level(), ParticleTypes.ELECTRIC_SPARK, point.x, point.y, point.z,
                        axis.x * 0.012D, 0.012D, axis.z * 0.012D);
            }
            if ((this.tickCount + i) % 5 == 0) {
                ParticleEffects.add(this.level(), ParticleTypes.END_ROD, point.x, point.y, point.z,
                        0.0D, 0.006D, 0.0D);
            }
        }
    }

    private void emitLodgedSparks() {
        // Two dust points on opposite sides of a 0.12 circle, rotating 13 degrees per tick around
        // the lodged blade.
        double rad = Math.toRadians(this.spinAngle + this.tickCount * 13.0F);
        double radius = 0.12D;
        double y = this.getY() + 0.025D + this.random.nextDouble() * 0.08D;
        for (int i = 0; i < 2; i++) {
            double orbit = rad + i * Math.PI;
            double x = this.getX() + Math.cos(orbit) * radius;
            double z = this.getZ() + Math.sin(orbit) * radius;
            ParticleEffects.add(this.level(), this.dust(0.44F), x, y, z,
                    Math.cos(orbit) * 0.006D, 0.012D, Math.sin(orbit) * 0.006D);
        }
        if (this.tickCount % 9 == 0) {
            ParticleEffects.add(this.level(), ParticleTypes.END_ROD, this.getX(), this.getY() + 0.06D, this.getZ(),
                    0.0D, 0.008D, 0.0D);
        }
    }

    private void emitGlow() {
        ParticleEffects.add(this.level(), this.dust(0.56F), this.getX(), this.getY(), this.getZ(),
                0.0D, 0.014D, 0.0D);
    }

    /**
     * Splits the blade's 0xRRGGBB colour into 0–1 float channels for the dust particle.
     */
    private DustParticleOptions dust(float size) {
        int color = this.bladeColor().rgb(this.level().getGameTime());
        return new DustParticleOptions(
                new Vector3f(
                        ((color >> 16) & 0xFF) / 255.0F,
                        ((color >> 8) & 0xFF) / 255.0F,
                        (color & 0xFF) / 255.0F
                ),
                size
        );
    }

    /**
     * Directions with near-zero length are ignored. Copying into the previous-tick values stops
     * clients from interpolating a sweep to the new heading.
     */
    private void setRotationFromDirection(Vec3 direction) {
        if (direction.lengthSqr() <= 1.0E-6D) {
            return;
        }
        // Yaw uses atan2(x, z): direction (1, 0, 0) gives 90 degrees.
        this.setYRot((float) (Math.atan2(direction.x, direction.z) * (180.0D / Math.PI)));
        this.setXRot((float) (Math.atan2(direction.y, direction.horizontalDistance()) * (180.0D / Math.PI)));
        this.yRotO = this.getYRot();
        this.xRotO = this.getXRot();
        this.spinAngle = this.getYRot();
    }

    private int phase() {
        return this.entityData.get(PHASE);
    }

    /**
     * Falls back to blue when the carried item is not a phase blade.
     */
    private PhaseBladeItem.BladeColor bladeColor() {
        return this.getItem().getItem() instanceof PhaseBladeItem blade
                ? blade.color()
                : PhaseBladeItem.BladeColor.BLUE;
    }

    /**
     * Only acts while gravity is enabled, which tick and readAdditionalSaveData allow only in the
     * falling phase.
     */
    @Override
    protected double getDefaultGravity() {
        return 0.08D;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Phase", this.phase());
        tag.putFloat("SpinAngle", this.spinAngle);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        int loadedPhase = tag.getInt("Phase");
        // Out-of-range saved phases load as FLYING.
        this.entityData.set(PHASE, loadedPhase >= FLYING && loadedPhase <= RETURNING ? loadedPhase : FLYING);
        this.spinAngle = tag.getFloat("SpinAngle");
        // Physics and gravity flags are recomputed from the loaded phase so they match it.
        this.noPhysics = this.phase() == LODGED || this.phase() == RETURNING;
        this.setNoGravity(this.phase() != FALLING);
    }
}

/*
 * Runs a grappling hook that flies out from its owner's hand, latches onto a block face, pulls the
 * owner toward that anchor, then flies back and removes itself. The server tick drives three
 * phases (outbound, latched, retracting), kept in synced entity data so clients can tell which
 * phase the hook is in; while the hook is not latched, clients only step its position by its
 * velocity. The hook stays alive only while GrapplingHooks.activeFor(owner) returns this entity,
 * and remove() unregisters it there. It is never written to disk, and a hook read from a save
 * discards itself on its first server tick.
 */
package com.melnomex.celestemod.entity.projectile;

import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.mechanics.grappling.GrapplingHooks;
import com.melnomex.celestemod.mechanics.grappling.GrapplingMotion;
import com.melnomex.celestemod.mechanics.grappling.HookSelection;
import com.melnomex.celestemod.mechanics.grappling.HookVariant;
import com.melnomex.celestemod.mechanics.ranged.StaffCastingOrigin;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class GrapplingHookProjectile extends Projectile implements ItemSupplier {
    /**
     * Stores the HookVariant ordinal; getVariant clamps it back into range when reading.
     */
    private static final EntityDataAccessor<Integer> VARIANT =
            SynchedEntityData.defineId(GrapplingHookProjectile.class, EntityDataSerializers.INT);
    /**
     * Holds OUTBOUND, LATCHED or RETRACTING, so clients can check the phase through isLatched and
     * isRetracting.
     */
    private static final EntityDataAccessor<Integer> PHASE =
            SynchedEntityData.defineId(GrapplingHookProjectile.class, EntityDataSerializers.INT);
    /**
     * Owner's entity id, or -1 when there is none; clients use it in getOwner when no owner is
     * cached.
     */
    private static final EntityDataAccessor<Integer> OWNER_ID =
            SynchedEntityData.defineId(GrapplingHookProjectile.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> OFF_HAND =
            SynchedEntityData.defineId(GrapplingHookProjectile.class, EntityDataSerializers.BOOLEAN);

    private static final int OUTBOUND = 0;
    private static final int LATCHED = 1;
    private static final int RETRACTING = 2;
    /**
     * Limits on phaseTicks: outbound flight retracts after 80 ticks, and retraction discards after
     * 100 ticks (about four and five seconds at the normal 20 ticks per second).
     */
    private static final int MAX_OUTBOUND_TICKS = 80;
    private static final int MAX_RETURN_TICKS = 100;
    /**
     * Distance the head is pushed out along the hit face's normal, so it rests just outside the
     * block instead of inside it.
     */
    private static final double HEAD_SURFACE_CLEARANCE = 0.025D;

    /**
     * Hand position at launch; reach is measured from here, not from where the owner is now.
     */
    private Vec3 launchOrigin = Vec3.ZERO;
    private Vec3 contact = Vec3.ZERO;
    /**
     * Block and state recorded at latch time; hasValidAnchor compares the live block against them
     * every latched tick.
     */
    @Nullable private BlockPos anchorBlock;
    @Nullable private BlockState anchorState;
    private Direction anchorFace = Direction.UP;
    /**
     * Reset to 0 by latch and beginRetraction, and incremented on every server tick before the
     * phase logic runs.
     */
    private int phaseTicks;
    private boolean restoredFromSave;

    /**
     * Gravity and engine physics are off because the server code moves the hook itself with setPos
     * after its own clip checks.
     */
    public GrapplingHookProjectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
        this.noPhysics = true;
    }

    public GrapplingHookProjectile(ServerLevel level, ServerPlayer owner, InteractionHand hand, HookVariant variant) {
        this(ModEntities.GRAPPLING_HOOK.get(), level);
        this.setOwner(owner);
        this.entityData.set(VARIANT, variant.ordinal());
        this.entityData.set(OFF_HAND, hand == InteractionHand.OFF_HAND);
        StaffCastingOrigin.positionAtHand(this, owner, hand);
        this.launchOrigin = this.position();

        // The aim point is the owner's eye ray cut short at the first solid block, so the hook,
        // which starts at the hand, heads for what the crosshair points at; the clip only runs
        // when the chunks along the ray are loaded.
        Vec3 aimEnd = owner.getEyePosition().add(owner.getLookAngle().normalize().scale(variant.reachBlocks()));
        if (loadedSegment(owner.getEyePosition(), aimEnd)) {
            BlockHitResult aimed = level.clip(new ClipContext(owner.getEyePosition(), aimEnd,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
            if (aimed.getType() == HitResult.Type.BLOCK) {
                aimEnd = aimed.getLocation();
            }
        }

        Vec3 direction = aimEnd.subtract(this.position());
        // If the hand lies on the aim point, normalizing a near-zero vector would be meaningless,
        // so the look direction is used instead.
        if (direction.lengthSqr() < 1.0E-8D) {
            direction = owner.getLookAngle();
        }
        this.setDeltaMovement(direction.normalize().scale(variant.launchSpeed()));
        updateRotation(this.getDeltaMovement());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(VARIANT, 0);
        builder.define(PHASE, 0);
        builder.define(OWNER_ID, -1);
        builder.define(OFF_HAND, false);
    }

    @Override
    public void setOwner(@Nullable Entity owner) {
        super.setOwner(owner);
        this.entityData.set(OWNER_ID, owner == null ? -1 : owner.getId());
    }

    /**
     * When no owner is cached on the client, the synced entity id is looked up in the client level
     * instead.
     */
    @Override
    @Nullable
    public Entity getOwner() {
        Entity cached = super.getOwner();
        if (cached == null && this.level().isClientSide) {
            return this.level().getEntity(this.entityData.get(OWNER_ID));
        }
        return cached;
    }

    @Nullable
    public UUID ownerId() {
        Entity owner = this.getOwner();
        return owner == null ? null : owner.getUUID();
    }

    /**
     * Example with three variants: a stored ordinal of 7 gives index 2, and -1 gives index 0, so a
     * bad synced value cannot throw.
     */
    public HookVariant getVariant() {
        HookVariant[] values = HookVariant.values();
        int ordinal = this.entityData.get(VARIANT);
        return values[Math.max(0, Math.min(values.length - 1, ordinal))];
    }

    @Override
    public ItemStack getItem() {
        return new ItemStack(getVariant().item());
    }

    public InteractionHand hand() {
        return this.entityData.get(OFF_HAND) ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
    }

    public boolean isLatched() {
        return this.entityData.get(PHASE) == LATCHED;
    }

    public boolean isRetracting() {
        return this.entityData.get(PHASE) == RETRACTING;
    }

    /**
     * For a player owner, this recomputes the hand point interpolated by partialTick;
     * tickRetracting calls it with 1.0 to get the current return target.
     */
    public Vec3 getRenderOrigin(float partialTick) {
        Entity owner = this.getOwner();
        if (owner instanceof Player player) {
            return StaffCastingOrigin.rawPosition(player.getEyePosition(partialTick), player.getViewVector(partialTick),
                    player.getYRot(), player.getBbWidth(), player.getEyeHeight(), player.getMainArm(), hand());
        }
        return this.getPosition(partialTick);
    }

    /**
     * Runs only on the server and only once per retraction; clearing phaseTicks makes
     * MAX_RETURN_TICKS count from this moment, and hasImpulse marks the new velocity for sending
     * to clients.
     */
    public void beginRetraction() {
        if (this.level().isClientSide || this.isRemoved() || this.isRetracting()) {
            return;
        }
        this.entityData.set(PHASE, RETRACTING);
        this.phaseTicks = 0;
        this.setDeltaMovement(Vec3.ZERO);
        this.hasImpulse = true;
    }

    public void playLaunchSound() {
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.FISHING_BOBBER_THROW,
                SoundSource.PLAYERS, 0.5F, 1.1F);
    }

    @Override
    public void tick() {
        super.tick();
        // Clients skip the stepping while latched, so the head stays fixed at its anchor between
        // server updates.
        if (this.level().isClientSide) {
            if (!isLatched()) {
                this.setPos(this.position().add(this.getDeltaMovement()));
            }
            return;
        }

        Entity ownerEntity = this.getOwner();
        // The hook discards when it was loaded from a save, the owner is not a living,
        // non-spectating, unmounted server player in this level, or GrapplingHooks no longer lists
        // it as the owner's active hook.
        if (this.restoredFromSave || !(ownerEntity instanceof ServerPlayer owner) || !owner.isAlive()
                || owner.isSpectator() || owner.isPassenger() || owner.level() != this.level()
                || GrapplingHooks.activeFor(owner) != this) {
            this.discard();
            return;
        }

        this.phaseTicks++;
        if (isRetracting()) {
            tickRetracting();
        } else if (isLatched()) {
            tickLatched(owner);
        } else {
            tickOutbound();
        }
    }

    private void tickOutbound() {
        Vec3 from = this.position();
        // GrapplingMotion.withinReach computes this tick's end point from the launch origin,
        // current position, velocity and reach.
        Vec3 to = GrapplingMotion.withinReach(
                this.launchOrigin, from, this.getDeltaMovement(), getVariant().reachBlocks());
        if (!loadedSegment(from, to) || this.phaseTicks > MAX_OUTBOUND_TICKS) {
            beginRetraction();
            return;
        }
        BlockHitResult hit = this.level().clip(new ClipContext(
                from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() == HitResult.Type.BLOCK) {
            latch(hit);
            return;
        }
        this.setPos(to);
        // Retracts once the head reaches the reach sphere; for example, reach 16 compares against
        // 256 minus a small tolerance. It also retracts when the step did not move the head, so a
        // stalled hook cannot sit outbound until the timeout.
        if (to.distanceToSqr(this.launchOrigin) >= getVariant().reachBlocks() * getVariant().reachBlocks() - 1.0E-6D
                || to.distanceToSqr(from) < 1.0E-10D) {
            beginRetraction();
        }
    }

    /**
     * Anchor data is stored before validation because hasValidAnchor reads these fields; if the
     * check fails, the hook retracts instead of latching.
     */
    private void latch(BlockHitResult hit) {
        this.anchorBlock = hit.getBlockPos().immutable();
        this.anchorState = this.level().getBlockState(this.anchorBlock);
        this.anchorFace = hit.getDirection();
        this.contact = hit.getLocation();
        if (!hasValidAnchor()) {
            beginRetraction();
            return;
        }
        this.entityData.set(PHASE, LATCHED);
        this.phaseTicks = 0;
        // Example: a hit on an UP face at y = 65.0 puts the head at y = 65.025.
        this.setPos(this.contact.add(Vec3.atLowerCornerOf(this.anchorFace.getNormal()).scale(HEAD_SURFACE_CLEARANCE)));
        this.setDeltaMovement(Vec3.ZERO);
        this.hasImpulse = true;
        if (this.getOwner() instanceof ServerPlayer player) {
            player.fallDistance = 0.0F;
        }
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.CHAIN_HIT,
                SoundSource.PLAYERS, 0.5F, 1.2F);
    }

    /**
     * Fails if the chunk is unloaded or the block was swapped for another block or air. Otherwise
     * the contact is moved 0.01 into the block against the face normal (an east-face hit at x =
     * 10.0 checks x = 9.99) and must fall inside a collision box grown by 0.012, so a block whose
     * shape shrank away from the contact also releases the hook.
     */
    public boolean hasValidAnchor() {
        if (this.anchorBlock == null || this.anchorState == null || !this.level().hasChunkAt(this.anchorBlock)) {
            return false;
        }
        BlockState current = this.level().getBlockState(this.anchorBlock);
        if (current.getBlock() != this.anchorState.getBlock() || current.isAir()) {
            return false;
        }
        Vec3 insideContact = this.contact.subtract(Vec3.atLowerCornerOf(this.anchorFace.getNormal()).scale(0.01D));
        return current.getCollisionShape(this.level(), this.anchorBlock).toAabbs().stream()
                .anyMatch(box -> box.move(this.anchorBlock).inflate(0.012D).contains(insideContact));
    }

    private void tickLatched(ServerPlayer player) {
        // Example: reach 16 allows the body centre to be up to 18 blocks from the head; the check
        // compares squared distances against 324.
        double maximum = getVariant().reachBlocks() + 2.0D;
        if (!hasValidAnchor() || !HookSelection.contains(player, getVariant())
                || player.getBoundingBox().getCenter().distanceToSqr(this.position()) > maximum * maximum) {
            beginRetraction();
            return;
        }

        AABB body = player.getBoundingBox();
        Vec3 target = GrapplingMotion.pullDestination(this.contact, this.anchorFace, body, player.position());
        Vec3 desired = GrapplingMotion.toward(player.position(), target, getVariant().pullSpeed());
        // Pull steps shorter than 0.12 blocks per tick (0.0144 squared) become zero, so the player
        // holds still near the target instead of jittering.
        if (desired.lengthSqr() <= 0.0144D) {
            desired = Vec3.ZERO;
        }
        if (!loadedBodySweep(body, desired)) {
            beginRetraction();
            return;
        }
        // Clips the pull against blocks and nearby entity collisions along the swept box, so the
        // velocity sent never pushes the player into a wall.
        Vec3 safe = Entity.collideBoundingBox(player, desired, body, this.level(),
                this.level().getEntityCollisions(player, body.expandTowards(desired)));
        if (!GrapplingMotion.finite(safe)) {
            beginRetraction();
            return;
        }
        player.setDeltaMovement(safe);
        player.fallDistance = 0.0F;
        player.hasImpulse = true;
        player.hurtMarked = true;
        // The velocity is also sent straight to the owner's connection so their client applies the
        // pull this tick.
        if (player.connection != null) {
            player.connection.send(new ClientboundSetEntityMotionPacket(player.getId(), safe));
        }
    }

    private void tickRetracting() {
        Vec3 destination = getRenderOrigin(1.0F);
        Vec3 movement = GrapplingMotion.toward(this.position(), destination, getVariant().retractSpeed());
        // Discards after 100 retraction ticks or once within 0.5 blocks of the hand (0.25
        // squared), whichever comes first.
        if (this.phaseTicks > MAX_RETURN_TICKS || this.position().distanceToSqr(destination) <= 0.25D) {
            discard();
            return;
        }
        this.setDeltaMovement(movement);
        this.setPos(this.position().add(movement));
        updateRotation(movement);
        this.hasImpulse = true;
    }

    /**
     * Checks every chunk column in the x/z rectangle around the segment, at y 0. Example: x from
     * -1.5 to 33 gives block x -2 and 33, so chunks -1 to 2. Any non-finite coordinate fails at
     * once.
     */
    private boolean loadedSegment(Vec3 from, Vec3 to) {
        if (!GrapplingMotion.finite(from) || !GrapplingMotion.finite(to)) {
            return false;
        }
        int minX = Math.floorDiv(BlockPos.containing(Math.min(from.x, to.x), 0, 0).getX(), 16);
        int maxX = Math.floorDiv(BlockPos.containing(Math.max(from.x, to.x), 0, 0).getX(), 16);
        int minZ = Math.floorDiv(BlockPos.containing(0, 0, Math.min(from.z, to.z)).getZ(), 16);
        int maxZ = Math.floorDiv(BlockPos.containing(0, 0, Math.max(from.z, to.z)).getZ(), 16);
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                if (!this.level().hasChunkAt(new BlockPos(x * 16, 0, z * 16))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Covers the player's box stretched along the move, so the collision step never reads unloaded
     * chunks.
     */
    private boolean loadedBodySweep(AABB body, Vec3 movement) {
        AABB sweep = body.expandTowards(movement);
        return loadedSegment(new Vec3(sweep.minX, sweep.minY, sweep.minZ),
                new Vec3(sweep.maxX, sweep.maxY, sweep.maxZ));
    }

    /**
     * Yaw comes from atan2(x, z) and pitch from the vertical over the horizontal component;
     * near-zero movement keeps the old angles because the direction would be undefined.
     */
    private void updateRotation(Vec3 movement) {
        if (movement.lengthSqr() < 1.0E-8D) {
            return;
        }
        this.setYRot((float) Math.toDegrees(Math.atan2(movement.x, movement.z)));
        this.setXRot((float) Math.toDegrees(Math.atan2(movement.y, movement.horizontalDistance())));
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        return false;
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    public boolean save(CompoundTag tag) {
        return false;
    }

    @Override
    public boolean saveAsPassenger(CompoundTag tag) {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.restoredFromSave = true;
    }

    @Override
    public void remove(RemovalReason reason) {
        if (!this.level().isClientSide) {
            GrapplingHooks.forget(this);
        }
        super.remove(reason);
    }
}

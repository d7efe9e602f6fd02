/*
 * A thrown explosive in three variants that explodes on the server once a 100-tick fuse, counted
 * down in tick, runs out. Normal and bouncy dynamite reflect off blocks and are pushed away from
 * entities, with different restitution and gravity. Sticky dynamite attaches to the entity or
 * block it hits, then skips projectile movement. While attached, updateAttachment makes it follow
 * its entity, and it falls free when the entity is gone or the block loses its collision shape.
 * The explosion damages and knocks back living entities with distance falloff, breaks blocks in a
 * sphere with a ragged edge, then emits effects and discards the entity. Variant, stats, fuse and
 * attachment state are saved and loaded.
 */
package com.melnomex.celestemod.entity.projectile;

import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.items.custom.DynamiteItem;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class DynamiteProjectile extends ThrowableItemProjectile {
    private static final int FUSE_TICKS = 100;
    private static final double DAMAGE_RADIUS = 5.8D;
    private static final int BLOCK_RADIUS = 5;
    /**
     * Blocks with explosion resistance at or above this value are never broken by the blast.
     */
    private static final float BLAST_PROOF_RESISTANCE = 1_200.0F;

    private Variant variant = Variant.NORMAL;
    private float damage = 50.0F;
    private double knockback = 10.0D;
    /**
     * Decremented once per tick on both sides; only the server explodes when it reaches zero.
     */
    private int fuseTicks = FUSE_TICKS;

    private boolean stuck;
    private int bounces;
    /**
     * stickToEntity and stickToBlock each set one of these two fields and clear the other.
     */
    private UUID stuckEntityId;
    private BlockPos stuckBlockPos;

    public enum Variant {
        NORMAL("dynamite"),
        BOUNCY("bouncy_dynamite"),
        STICKY("sticky_dynamite");

        private final String id;

        Variant(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }

        /**
         * Any id that matches no variant, such as when the tag is absent, gives NORMAL.
         */
        public static Variant byId(String id) {
            for (Variant variant : values()) {
                if (variant.id.equals(id)) {
                    return variant;
                }
            }
            return NORMAL;
        }
    }

    /**
     * Used for registry-created entities, so the variant is taken from the entity type.
     */
    public DynamiteProjectile(EntityType<? extends ThrowableItemProjectile> entityType, Level level) {
        super(entityType, level);
        this.variant = variantFromType(entityType);
    }

    private DynamiteProjectile(EntityType<? extends ThrowableItemProjectile> entityType, Level level, LivingEntity owner, Variant variant, DynamiteItem.DynamiteStats stats) {
        super(entityType, owner, level);
        this.variant = variant;
        this.damage = stats.damage();
        this.knockback = stats.knockback();
    }

    /**
     * Chooses the entity type that matches the variant, so variantFromType and the variant field
     * agree.
     */
    public static DynamiteProjectile create(Variant variant, ServerLevel level, LivingEntity owner, DynamiteItem.DynamiteStats stats) {
        EntityType<? extends ThrowableItemProjectile> type = switch (variant) {
            case NORMAL -> ModEntities.DYNAMITE.get();
            case BOUNCY -> ModEntities.BOUNCY_DYNAMITE.get();
            case STICKY -> ModEntities.STICKY_DYNAMITE.get();
        };
        return new DynamiteProjectile(type, level, owner, variant, stats);
    }

    @Override
    public void tick() {
        if (!this.stuck) {
            super.tick();
        } else {
            // Stuck dynamite skips projectile movement and follows its attachment instead.
            baseTick();
            this.updateAttachment();
        }

        // Smoke appears every server tick. The fuse sound plays when the count is a multiple of
        // 10, which includes the first tick at 100.
        if (this.level() instanceof ServerLevel level && !this.isRemoved()) {
            ParticleEffects.emit(level, ParticleTypes.SMOKE, this.getX(), this.getY() + 0.08D, this.getZ(), 1, 0.03D, 0.03D, 0.03D, 0.0D);
            if (this.fuseTicks % 10 == 0) {
                this.level().playSound(null, this.blockPosition(), SoundEvents.TNT_PRIMED, SoundSource.PLAYERS, 0.2F, 1.5F + this.random.nextFloat() * 0.25F);
            }
        }

        // Because of the pre-decrement, a fresh fuse of 100 reaches zero and explodes on the
        // hundredth tick.
        if (--this.fuseTicks <= 0 && this.level() instanceof ServerLevel level) {
            this.explode(level);
        }
    }

    @Override
    protected Item getDefaultItem() {
        // The item is chosen from the entity type, not from the variant field.
        return switch (variantFromType(this.getType())) {
            case NORMAL -> ModItems.DYNAMITE.get();
            case BOUNCY -> ModItems.BOUNCY_DYNAMITE.get();
            case STICKY -> ModItems.STICKY_DYNAMITE.get();
        };
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (this.variant == Variant.STICKY) {
            this.stickToEntity(result.getEntity(), result.getLocation());
        } else {
            this.bounceFromEntity(result);
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        if (this.variant == Variant.STICKY) {
            Vec3 normal = Vec3.atLowerCornerOf(result.getDirection().getNormal());
            // The attach point is moved 0.05 out from the hit face along its normal, while the
            // support stays at the block that was hit.
            this.stickToBlock(result.getBlockPos(), result.getLocation().add(normal.scale(0.05D)));
            return;
        }
        // Bouncy dynamite keeps 82% of the reflected speed per block bounce, and the others keep
        // 38%.
        this.bounce(result, this.variant == Variant.BOUNCY ? 0.82D : 0.38D);
    }

    @Override
    protected double getDefaultGravity() {
        return this.variant == Variant.BOUNCY ? 0.035D : 0.045D;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Variant", this.variant.id());
        tag.putFloat("Damage", this.damage);
        tag.putDouble("Knockback", this.knockback);
        tag.putInt("FuseTicks", this.fuseTicks);
        tag.putBoolean("Stuck", this.stuck);
        tag.putInt("Bounces", this.bounces);
        // The attachment keys are written only when set, and loading treats a missing key as no
        // attachment.
        if (this.stuckEntityId != null) {
            tag.putUUID("StuckEntity", this.stuckEntityId);
        }
        if (this.stuckBlockPos != null) {
            tag.putLong("StuckBlock", this.stuckBlockPos.asLong());
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.variant = Variant.byId(tag.getString("Variant"));
        // If Damage, Knockback or FuseTicks is missing, the current value is kept; Stuck and
        // Bounces fall back to false and zero.
        this.damage = tag.contains("Damage") ? tag.getFloat("Damage") : this.damage;
        this.knockback = tag.contains("Knockback") ? tag.getDouble("Knockback") : this.knockback;
        this.fuseTicks = tag.contains("FuseTicks") ? tag.getInt("FuseTicks") : this.fuseTicks;
        this.stuck = tag.getBoolean("Stuck");
        this.bounces = tag.getInt("Bounces");
        this.stuckEntityId = tag.hasUUID("StuckEntity") ? tag.getUUID("StuckEntity") : null;
        this.stuckBlockPos = tag.contains("StuckBlock") ? BlockPos.of(tag.getLong("StuckBlock")) : null;
    }

    /**
     * Zero velocity, no gravity and noPhysics keep it still at the attach point. tick then
     * bypasses projectile movement while stuck is true.
     */
    private void stickTo(Vec3 position) {
        this.stuck = true;
        this.setDeltaMovement(Vec3.ZERO);
        this.setNoGravity(true);
        this.noPhysics = true;
        this.setPos(position);
        this.level().playSound(null, position.x, position.y, position.z, SoundEvents.SLIME_BLOCK_PLACE, SoundSource.PLAYERS, 0.55F, 1.05F);
    }

    private void stickToEntity(Entity entity, Vec3 position) {
        this.stuckEntityId = entity.getUUID();
        this.stuckBlockPos = null;
        this.stickTo(position);
    }

    private void stickToBlock(BlockPos support, Vec3 position) {
        this.stuckEntityId = null;
        this.stuckBlockPos = support.immutable();
        this.stickTo(position);
    }

    /**
     * Server only. An entity attachment moves the dynamite to 55% of the entity's height each tick
     * and releases it if the entity can't be found or is dead. A block attachment is not checked
     * while its chunk is unloaded, and it is released if the block becomes air or has no collision
     * shape. With neither attachment set, it stays stuck in place.
     */
    private void updateAttachment() {
        if (!(this.level() instanceof ServerLevel level)) {
            return;
        }

        if (this.stuckEntityId != null) {
            Entity attached = level.getEntity(this.stuckEntityId);
            if (attached == null || !attached.isAlive()) {
                this.releaseAttachment();
            } else {
                this.setPos(attached.getX(), attached.getY(0.55D), attached.getZ());
            }
            return;
        }

        if (this.stuckBlockPos == null || !level.hasChunkAt(this.stuckBlockPos)) {
            return;
        }
        BlockState support = level.getBlockState(this.stuckBlockPos);
        if (support.isAir() || support.getCollisionShape(level, this.stuckBlockPos).isEmpty()) {
            this.releaseAttachment();
        }
    }

    /**
     * Restores physics and gravity and gives a small downward velocity so it falls. hurtMarked
     * makes the new motion reach clients.
     */
    private void releaseAttachment() {
        this.stuckEntityId = null;
        this.stuckBlockPos = null;
        this.stuck = false;
        this.noPhysics = false;
        this.setNoGravity(false);
        this.setDeltaMovement(0.0D, -0.05D, 0.0D);
        this.hurtMarked = true;
    }

    /**
     * Reflects the velocity across the face normal (v minus 2(v·n)n), then scales it by
     * restitution. Falling at (0,-0.5,0) onto a top face gives (0,0.5,0), which bouncy scales to
     * (0,0.41,0). Speeds under 0.05 are zeroed so it comes to rest. It is then moved 0.08 off the
     * face so the next tick starts outside the block.
     */
    private void bounce(BlockHitResult result, double restitution) {
        Vec3 velocity = this.getDeltaMovement();
        Vec3 normal = Vec3.atLowerCornerOf(result.getDirection().getNormal());
        double dot = velocity.dot(normal);
        Vec3 reflected = velocity.subtract(normal.scale(2.0D * dot)).scale(restitution);
        if (reflected.lengthSqr() < 0.0025D) {
            reflected = Vec3.ZERO;
        }
        this.setDeltaMovement(reflected);
        this.setPos(result.getLocation().add(normal.scale(0.08D)));
        ++this.bounces;

        if (this.variant == Variant.BOUNCY) {
            this.level().playSound(null, this.blockPosition(), SoundEvents.SLIME_BLOCK_HIT, SoundSource.PLAYERS, 0.55F, 0.85F + this.random.nextFloat() * 0.25F);
        }
    }

    /**
     * Pushes directly away from the entity's position, or back along its own velocity if the two
     * positions nearly coincide. The new speed is speed times restitution with a floor of 0.12: a
     * normal dynamite at 1.0 leaves at 0.32, and one at 0.2 leaves at 0.12.
     */
    private void bounceFromEntity(EntityHitResult result) {
        Vec3 away = this.position().subtract(result.getEntity().position());
        if (away.lengthSqr() < 1.0E-4D) {
            away = this.getDeltaMovement().scale(-1.0D);
        }
        double restitution = this.variant == Variant.BOUNCY ? 0.72D : 0.32D;
        this.setDeltaMovement(away.normalize().scale(Math.max(0.12D, this.getDeltaMovement().length() * restitution)));
        this.setPos(result.getLocation().add(away.normalize().scale(0.15D)));
    }

    /**
     * Entities are damaged first, blocks are broken next, and then effects play before the entity
     * is discarded.
     */
    private void explode(ServerLevel level) {
        Vec3 center = this.position();
        this.damageEntities(level, center);
        this.destroyBlocks(level, center);

        ParticleEffects.emit(level, ParticleTypes.EXPLOSION_EMITTER, center.x, center.y, center.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        ParticleEffects.emit(level, ParticleTypes.LARGE_SMOKE, center.x, center.y, center.z, 75, 1.5D, 1.25D, 1.5D, 0.12D);
        level.playSound(null, center.x, center.y, center.z, SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 1.65F, 0.82F);
        this.discard();
    }

    private void damageEntities(ServerLevel level, Vec3 center) {
        DamageSource source = this.damageSources().explosion(this, this.getOwner());
        // The box query is a coarse filter; the exact spherical distance check follows.
        AABB area = new AABB(center, center).inflate(DAMAGE_RADIUS);
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, LivingEntity::isAlive)) {
            double distance = Math.sqrt(target.distanceToSqr(center));
            if (distance > DAMAGE_RADIUS) {
                continue;
            }

            // Linear falloff with a floor of 1: the default 50 damage gives 25 at distance 2.9,
            // and 1 instead of 0.86 at distance 5.7.
            float dealtDamage = (float) Math.max(1.0D, this.damage * (1.0D - distance / DAMAGE_RADIUS));
            if (target.hurt(source, dealtDamage)) {
                this.applyKnockback(target, center, distance);
            }
        }
    }

    private void destroyBlocks(ServerLevel level, Vec3 center) {
        BlockPos origin = BlockPos.containing(center);
        double blockRadiusSq = BLOCK_RADIUS * BLOCK_RADIUS;
        // Scans an 11x11x11 cube around the center's block and keeps blocks whose centers lie
        // within radius 5.
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-BLOCK_RADIUS, -BLOCK_RADIUS, -BLOCK_RADIUS), origin.offset(BLOCK_RADIUS, BLOCK_RADIUS, BLOCK_RADIUS))) {
            double dx = pos.getX() + 0.5D - center.x;
            double dy = pos.getY() + 0.5D - center.y;
            double dz = pos.getZ() + 0.5D - center.z;
            double distanceSq = dx * dx + dy * dy + dz * dz;
            if (distanceSq > blockRadiusSq) {
                continue;
            }
            // Blocks in the outer shell (squared distance above 72% of the squared radius, about
            // 4.24 blocks out) are each skipped 28% of the time, which roughens the crater edge.
            if (distanceSq > blockRadiusSq * 0.72D && this.random.nextFloat() < 0.28F) {
                continue;
            }

            BlockState state = level.getBlockState(pos);
            // Skips air, blocks with negative destroy speed, and blocks at or above the
            // blast-proof resistance.
            if (state.isAir() || state.getDestroySpeed(level, pos) < 0.0F || state.getBlock().getExplosionResistance() >= BLAST_PROOF_RESISTANCE) {
                continue;
            }
            // Breaks the block with drops, crediting the owner.
            level.destroyBlock(pos.immutable(), true, this.getOwner());
        }
    }

    /**
     * Pushes outward from the blast center, or along the dynamite's own velocity when the target
     * is at the center; if both are near zero, there is no push. Falloff runs from 1 at the center
     * to 0.45 at the radius. With knockback 10 and no resistance at the center, strength is 1.8
     * and the vertical push is min(0.8, 0.58), so 0.58.
     */
    private void applyKnockback(LivingEntity target, Vec3 center, double distance) {
        Vec3 direction = target.position().subtract(center);
        if (direction.lengthSqr() <= 1.0E-4D) {
            direction = this.getDeltaMovement();
        }
        if (direction.lengthSqr() <= 1.0E-4D) {
            return;
        }

        double resistance = Math.max(0.0D, 1.0D - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        double falloff = 1.0D - Math.min(distance, DAMAGE_RADIUS) / DAMAGE_RADIUS * 0.55D;
        double strength = this.knockback * 0.18D * falloff * resistance;
        Vec3 push = direction.normalize().scale(strength);
        target.push(push.x, Math.min(0.8D, 0.22D + strength * 0.2D), push.z);
    }

    /**
     * Any type other than the bouncy and sticky entities maps to NORMAL.
     */
    private static Variant variantFromType(EntityType<?> type) {
        if (type == ModEntities.BOUNCY_DYNAMITE.get()) return Variant.BOUNCY;
        if (type == ModEntities.STICKY_DYNAMITE.get()) return Variant.STICKY;
        return Variant.NORMAL;
    }
}

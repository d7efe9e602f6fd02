/*
 * Thrown grenade entity in three variants that differ in how they react to hits and in their
 * gravity. Normal grenades rebound off blocks with heavy damping and explode on entity hits.
 * Bouncy grenades reflect up to eight times before a block hit detonates them. Sticky grenades
 * freeze where they hit and shorten their fuse. Each tick counts the fuse down, and the server
 * detonates once it reaches zero. `explode` damages living entities in a sphere with distance
 * falloff, rolls a critical, pushes damaged targets away and removes the grenade. Per-throw stats,
 * fuse, stuck state and bounce count all persist in save data.
 */
package com.melnomex.celestemod.entity.projectile;

import com.melnomex.celestemod.config.ServerConfig;
import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.items.custom.GrenadeItem;
import com.melnomex.celestemod.mechanics.damage.CelesteDamageContext;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;
import com.melnomex.celestemod.sounds.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class GrenadeProjectile extends ThrowableItemProjectile
{
    /**
     * Starting fuse for both constructors; `tick` lowers it by one per tick.
     */
    private static final int FUSE_TICKS = 60;
    /**
     * Ceiling applied on attaching: `stickTo` takes the minimum, so 40 remaining ticks drop to 26,
     * while 10 remaining stay 10.
     */
    private static final int STICKY_FUSE_TICKS = 26;
    /**
     * Serves as the half-width of the entity search box, the spherical cutoff, and the denominator
     * of both damage and knockback falloff.
     */
    private static final double EXPLOSION_RADIUS = 3.35;

    private Variant variant = Variant.NORMAL;
    /**
     * These defaults hold for grenades built through the type-only constructor until
     * `readAdditionalSaveData` replaces them.
     */
    private float damage = 12.0F;
    private double knockback = 8.0;
    private double criticalChance = 0.04;
    private int fuseTicks = FUSE_TICKS;
    /**
     * While true, `tick` skips the projectile movement and collision step.
     */
    private boolean stuck;
    /**
     * Counts reflections made by `bounce`; only the bouncy variant increments it, and `onHitBlock`
     * stops bouncing at 8.
     */
    private int bounces;

    /**
     * Type-only constructor: the variant is derived from the registered type, and the stats keep
     * their field defaults.
     */
    public GrenadeProjectile(EntityType<? extends ThrowableItemProjectile> entityType, Level level)
    {
        super(entityType, level);
        this.variant = variantFromType(entityType);
    }

    /**
     * Private so that throws go through `create`, which keeps the entity type and the variant
     * consistent.
     */
    private GrenadeProjectile(EntityType<? extends ThrowableItemProjectile> entityType, Level level, LivingEntity thrower, Variant variant, GrenadeItem.GrenadeStats stats)
    {
        super(entityType, thrower, level);
        this.variant = variant;
        this.damage = stats.damage();
        this.knockback = stats.knockback();
        this.criticalChance = stats.criticalChance();
        this.fuseTicks = FUSE_TICKS;
    }

    /**
     * Maps each variant to its registered type; `variantFromType` performs the reverse mapping.
     */
    public static GrenadeProjectile create(Variant variant, ServerLevel level, LivingEntity thrower, GrenadeItem.GrenadeStats stats)
    {
        EntityType<? extends ThrowableItemProjectile> type = switch (variant)
        {
            case NORMAL -> ModEntities.GRENADE.get();
            case BOUNCY -> ModEntities.BOUNCY_GRENADE.get();
            case STICKY -> ModEntities.STICKY_GRENADE.get();
        };
        return new GrenadeProjectile(type, level, thrower, variant, stats);
    }

    @Override
    public void tick()
    {
        // A stuck grenade must not run the projectile step, which would apply motion, gravity and
        // hit checks. `baseTick` still advances the basic entity state.
        if (!this.stuck)
        {
            super.tick();
        }
        else
        {
            this.baseTick();
        }

        // `super.tick` may already have exploded and discarded the grenade through a hit, so smoke
        // is skipped then.
        if (this.level() instanceof ServerLevel serverLevel && !this.isRemoved())
        {
            ParticleEffects.emit(serverLevel, ParticleTypes.SMOKE, this.getX(), this.getY() + 0.05, this.getZ(), 1, 0.025, 0.025, 0.025, 0.0);
        }

        // The fuse counts on both sides, but only the server detonates. With 60 ticks, detonation
        // happens on the 60th call.
        this.fuseTicks--;
        if (this.fuseTicks <= 0 && this.level() instanceof ServerLevel serverLevel)
        {
            this.explode(serverLevel);
        }
    }

    @Override
    protected Item getDefaultItem()
    {
        // Reads the entity type rather than the `variant` field, so the item matches the
        // registered type even before save data is loaded.
        return switch (variantFromType(this.getType()))
        {
            case NORMAL -> ModItems.GRENADE.get();
            case BOUNCY -> ModItems.BOUNCY_GRENADE.get();
            case STICKY -> ModItems.STICKY_GRENADE.get();
        };
    }

    @Override
    protected void onHitEntity(EntityHitResult result)
    {
        // Sticky grenades attach at the impact point instead of exploding. `stickTo` sets the
        // position only once, so the grenade does not follow the entity.
        if (this.variant == Variant.STICKY)
        {
            this.stickTo(result.getLocation());
            return;
        }

        // Normal and bouncy grenades detonate at once on any entity hit.
        if (this.level() instanceof ServerLevel serverLevel)
        {
            this.explode(serverLevel);
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result)
    {
        if (this.variant == Variant.STICKY)
        {
            // Offsets 0.05 along the face normal so the grenade rests just outside the face. A
            // top-face hit with normal (0,1,0) lifts it by 0.05.
            this.stickTo(result.getLocation().add(Vec3.atLowerCornerOf(result.getDirection().getNormal()).scale(0.05)));
            return;
        }

        // Once 8 bounces are used, later block hits fall through to the explosion below.
        if (this.variant == Variant.BOUNCY && this.bounces < 8)
        {
            this.bounce(result);
            return;
        }

        // A normal grenade never explodes from a block hit; it keeps rebounding until the fuse
        // runs out.
        if (this.variant == Variant.NORMAL)
        {
            this.bounceNormally(result);
            return;
        }

        // Reached only by a bouncy grenade that has used all 8 bounces.
        if (this.level() instanceof ServerLevel serverLevel)
        {
            this.explode(serverLevel);
        }
    }

    @Override
    protected double getDefaultGravity()
    {
        return this.variant == Variant.BOUNCY ? 0.035 : 0.045;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag)
    {
        super.addAdditionalSaveData(tag);
        tag.putString("Variant", this.variant.id());
        tag.putFloat("Damage", this.damage);
        tag.putDouble("Knockback", this.knockback);
        tag.putDouble("CriticalChance", this.criticalChance);
        tag.putInt("FuseTicks", this.fuseTicks);
        tag.putBoolean("Stuck", this.stuck);
        tag.putInt("Bounces", this.bounces);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag)
    {
        super.readAdditionalSaveData(tag);
        // A missing or unknown id resolves to NORMAL through `byId`.
        this.variant = Variant.byId(tag.getString("Variant"));
        // An absent key keeps the current value, which is the field default for a freshly
        // constructed grenade.
        this.damage = tag.contains("Damage") ? tag.getFloat("Damage") : this.damage;
        this.knockback = tag.contains("Knockback") ? tag.getDouble("Knockback") : this.knockback;
        this.criticalChance = tag.contains("CriticalChance") ? tag.getDouble("CriticalChance") : this.criticalChance;
        this.fuseTicks = tag.contains("FuseTicks") ? tag.getInt("FuseTicks") : this.fuseTicks;
        this.stuck = tag.getBoolean("Stuck");
        this.bounces = tag.getInt("Bounces");
    }

    private void stickTo(Vec3 position)
    {
        this.stuck = true;
        this.fuseTicks = Math.min(this.fuseTicks, STICKY_FUSE_TICKS);
        this.setDeltaMovement(Vec3.ZERO);
        this.setNoGravity(true);
        this.noPhysics = true;
        this.setPos(position);
        this.level().playSound(null, position.x, position.y, position.z, SoundEvents.SLIME_BLOCK_PLACE, SoundSource.PLAYERS, 0.55F, 1.15F);
    }

    private void bounce(BlockHitResult result)
    {
        Vec3 motion = this.getDeltaMovement();
        Vec3 normal = Vec3.atLowerCornerOf(result.getDirection().getNormal());
        double dot = motion.dot(normal);
        // Mirrors the motion across the face, v − 2(v·n)n, and keeps 82% of it. For example,
        // (0.3,-0.5,0) hitting a floor with n=(0,1,0) gives dot −0.5 and a result of
        // (0.246,0.41,0).
        Vec3 reflected = motion.subtract(normal.scale(2.0 * dot)).scale(0.82);
        this.setDeltaMovement(reflected);
        // Moves the grenade 0.08 off the face it hit, so the next tick starts clear of that face.
        this.setPos(result.getLocation().add(normal.scale(0.08)));
        this.bounces++;
        this.level().playSound(null, this.blockPosition(), SoundEvents.SLIME_BLOCK_HIT, SoundSource.PLAYERS, 0.55F, 0.9F + this.random.nextFloat() * 0.25F);
    }

    private void bounceNormally(BlockHitResult result)
    {
        Vec3 motion = this.getDeltaMovement();
        Vec3 normal = Vec3.atLowerCornerOf(result.getDirection().getNormal());
        double dot = motion.dot(normal);
        // Same reflection as `bounce`, but only 42% of the speed is kept, so (0.3,-0.5,0) becomes
        // (0.126,0.21,0).
        Vec3 reflected = motion.subtract(normal.scale(2.0 * dot)).scale(0.42);
        // Speeds below 0.05 (squared 0.0025) are zeroed, so the grenade comes to rest instead of
        // making tiny rebounds.
        if (reflected.lengthSqr() < 0.0025)
        {
            reflected = Vec3.ZERO;
        }
        this.setDeltaMovement(reflected);
        this.setPos(result.getLocation().add(normal.scale(0.08)));
    }

    private void explode(ServerLevel level)
    {
        Vec3 center = this.position();
        DamageSource source = this.damageSources().explosion(this, this.getOwner());
        // The box is a cube; the distance check in the loop trims it to a sphere.
        AABB area = new AABB(center, center).inflate(EXPLOSION_RADIUS);

        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, LivingEntity::isAlive))
        {
            double distance = Math.sqrt(target.distanceToSqr(center));
            if (distance > EXPLOSION_RADIUS)
            {
                continue;
            }

            // Damage is full at the center, falls to 35% at the radius edge, and never drops below
            // 1. With damage 12 at 1.675 blocks (half the radius): 12×(1−0.5×0.65)=8.1.
            float dealtDamage = (float) Math.max(1.0, this.damage * (1.0 - distance / EXPLOSION_RADIUS * 0.65));
            if (this.random.nextDouble() < this.criticalChance)
            {
                // With the defense system enabled, the critical is only recorded on the target for
                // that system, and the damage is not doubled here.
                if (ServerConfig.DEFENSE_SYSTEM.get())
                {
                    CelesteDamageContext.markCritical(target, source);
                }
                else
                {
                    dealtDamage *= 2.0F;
                }
            }

            // Knockback applies only when `hurt` reports that the damage landed.
            if (target.hurt(source, dealtDamage))
            {
                this.applyKnockback(target, center, distance);
            }
        }

        ParticleEffects.emit(level, ParticleTypes.EXPLOSION, center.x, center.y, center.z, 1, 0.0, 0.0, 0.0, 0.0);
        ParticleEffects.emit(level, ParticleTypes.SMOKE, center.x, center.y, center.z, 28, 0.55, 0.55, 0.55, 0.08);
        level.playSound(null, center.x, center.y, center.z, ModSounds.GRENADE_EXPLOSION.get(), SoundSource.PLAYERS, 1.0F, 1.05F);
        this.discard();
    }

    private void applyKnockback(LivingEntity target, Vec3 center, double distance)
    {
        Vec3 direction = target.position().subtract(center);
        // When the target stands exactly at the center, the grenade's own motion gives the
        // direction. If that is also near zero, no push happens.
        if (direction.lengthSqr() <= 0.0001)
        {
            direction = this.getDeltaMovement();
        }
        if (direction.lengthSqr() <= 0.0001)
        {
            return;
        }

        // A knockback resistance of 1 or more makes the resistance factor zero.
        double resistance = Math.max(0.0, 1.0 - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        // With knockback 8 at distance 0, strength is 8×0.18=1.44, and vertical lift is min(0.55,
        // 0.18+1.44×0.18)=0.4392. At the radius edge, strength falls to 1.44×0.55=0.792.
        double strength = this.knockback * 0.18 * (1.0 - Math.min(distance, EXPLOSION_RADIUS) / EXPLOSION_RADIUS * 0.45) * resistance;
        Vec3 push = direction.normalize().scale(strength);
        target.push(push.x, Math.min(0.55, 0.18 + strength * 0.18), push.z);
    }

    /**
     * Any type other than the bouncy or sticky one maps to NORMAL.
     */
    private static Variant variantFromType(EntityType<?> type)
    {
        if (type == ModEntities.BOUNCY_GRENADE.get())
        {
            return Variant.BOUNCY;
        }
        if (type == ModEntities.STICKY_GRENADE.get())
        {
            return Variant.STICKY;
        }
        return Variant.NORMAL;
    }

    /**
     * Each id is the string written under "Variant" in save data.
     */
    public enum Variant
    {
        NORMAL("grenade"),
        BOUNCY("bouncy_grenade"),
        STICKY("sticky_grenade");

        private final String id;

        Variant(String id)
        {
            this.id = id;
        }

        public String id()
        {
            return this.id;
        }

        /**
         * Linear match on id; anything unmatched, including a missing tag, yields NORMAL.
         */
        public static Variant byId(String id)
        {
            for (Variant variant : values())
            {
                if (variant.id.equals(id))
                {
                    return variant;
                }
            }
            return NORMAL;
        }
    }
}

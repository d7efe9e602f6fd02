/*
 * Weightless ice bolt that flies straight and is discarded after 80 ticks or on its first hit. On
 * an entity hit, the server rolls a critical and marks it through `CelesteDamageContext`. It then
 * deals fixed damage, pushes living targets horizontally along the flight path and sprays an
 * impact burst. A block hit only sprays the burst. Each tick, the client draws shard particles
 * along the segment the bolt just travelled. Stats are saved, and restored with fixed fallbacks.
 */
package com.melnomex.celestemod.entity.projectile;

import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.items.custom.IceBladeItem;
import com.melnomex.celestemod.mechanics.damage.CelesteDamageContext;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;
import com.melnomex.celestemod.particle.ModParticles;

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
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class IceBladeProjectile extends ThrowableItemProjectile
{
    /**
     * Checked after `super.tick`, so the bolt is discarded once `tickCount` passes 80.
     */
    private static final int MAX_LIFETIME_TICKS = 80;

    private float damage = 11.0F;
    private double knockback = 4.75;
    private double criticalChance = 0.06;

    /**
     * Gravity is disabled in both constructors and again after loading, so the bolt stays
     * weightless.
     */
    public IceBladeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level)
    {
        super(type, level);
        this.setNoGravity(true);
    }

    public IceBladeProjectile(ServerLevel level, LivingEntity thrower, IceBladeItem.Stats stats)
    {
        super(ModEntities.ICE_BLADE_BOLT.get(), thrower, level);
        this.damage = (float)stats.damage();
        this.knockback = stats.knockback();
        this.criticalChance = stats.criticalChance();
        this.setNoGravity(true);
    }

    @Override
    protected Item getDefaultItem()
    {
        // Fallback item for the projectile's item stack; no dedicated item is tied to this entity.
        return Items.SNOWBALL;
    }

    @Override
    public void tick()
    {
        // Captured before `super.tick` moves the bolt, so the wake covers this tick's travel.
        Vec3 previousPosition = this.position();
        super.tick();

        if (this.tickCount > MAX_LIFETIME_TICKS)
        {
            this.discard();
            return;
        }

        // The trail is client-only, and it is skipped once a hit has already discarded the bolt.
        if (this.level().isClientSide && !this.isRemoved())
        {
            this.emitIceWake(previousPosition, this.position());
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result)
    {
        super.onHitEntity(result);

        if (!(this.level() instanceof ServerLevel level))
        {
            return;
        }

        Entity target = result.getEntity();
        Entity owner = this.getOwner();
        // With no owner, the bolt itself is credited as the attacker.
        DamageSource source = this.damageSources().thrown(this, owner == null ? this : owner);
        // The critical is rolled only for living targets and does not change the damage here. The
        // marking and the crit sound are its only effects in this method.
        boolean critical = target instanceof LivingEntity && this.random.nextDouble() < this.criticalChance;
        if (critical && target instanceof LivingEntity livingTarget)
        {
            CelesteDamageContext.markCritical(livingTarget, source);
            level.playSound(null, target.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 0.7F, 1.4F);
        }

        // Knockback applies only when the damage landed and the target is living.
        if (target.hurt(source, this.damage) && target instanceof LivingEntity livingTarget)
        {
            this.applyKnockback(livingTarget);
        }

        // An entity hit has no face normal, so the burst is aimed back against the flight
        // direction.
        this.spawnImpact(level, result.getLocation(), this.getDeltaMovement().scale(-1.0));
        this.discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result)
    {
        super.onHitBlock(result);

        if (this.level() instanceof ServerLevel level)
        {
            // The face normal aims the burst outward from the block.
            this.spawnImpact(level, result.getLocation(), Vec3.atLowerCornerOf(result.getDirection().getNormal()));
        }
        this.discard();
    }

    @Override
    protected double getDefaultGravity()
    {
        return 0.0;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag)
    {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Damage", this.damage);
        tag.putDouble("Knockback", this.knockback);
        tag.putDouble("CriticalChance", this.criticalChance);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag)
    {
        super.readAdditionalSaveData(tag);
        // Fallbacks repeat the field initializer values.
        this.damage = tag.contains("Damage") ? tag.getFloat("Damage") : 11.0F;
        this.knockback = tag.contains("Knockback") ? tag.getDouble("Knockback") : 4.75;
        this.criticalChance = tag.contains("CriticalChance") ? tag.getDouble("CriticalChance") : 0.06;
        this.setNoGravity(true);
    }

    private void applyKnockback(LivingEntity target)
    {
        double resistance = Math.max(0.0, 1.0 - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        // Vertical motion is dropped, so a bolt flying straight up or down pushes nothing. With
        // knockback 4.75 and no resistance, the push is 2.85 horizontally plus 0.10 upward.
        Vec3 direction = this.getDeltaMovement().multiply(1.0, 0.0, 1.0);
        if (direction.lengthSqr() <= 0.0001)
        {
            return;
        }

        Vec3 push = direction.normalize().scale(this.knockback * 0.6 * resistance);
        target.push(push.x, 0.10 * resistance, push.z);
        // Flags the velocity change so it is sent to clients.
        target.hurtMarked = true;
    }

    private void emitIceWake(Vec3 from, Vec3 to)
    {
        Vec3 motion = to.subtract(from);
        // Travel above 1.5 blocks per tick (squared 2.25) gets two samples. These sit at fractions
        // 0.2 and 0.7 of the segment; a single sample sits at 0.4.
        int samples = motion.lengthSqr() > 2.25 ? 2 : 1;

        for (int i = 0; i < samples; i++)
        {
            Vec3 point = from.lerp(to, (i + 0.4) / samples);
            Vec3 velocity = motion.scale(0.14).add(
                (this.random.nextDouble() - 0.5) * 0.05,
                -0.018 + this.random.nextDouble() * 0.025,
                (this.random.nextDouble() - 0.5) * 0.05
            );
            ParticleEffects.add(this.level(), ModParticles.ICE_SHARD.get(), point.x, point.y, point.z, velocity.x, velocity.y, velocity.z);
        }

        // Mist is added only every third tick, with a drift equal to 2.5% of the horizontal
        // travel.
        if (this.tickCount % 3 == 0)
        {
            ParticleEffects.add(this.level(), ModParticles.FROST_MIST.get(), from.x, from.y, from.z, motion.x * 0.025, 0.006, motion.z * 0.025);
        }
    }

    private void spawnImpact(ServerLevel level, Vec3 position, Vec3 surfaceNormal)
    {
        // A zero-length normal falls back to straight up.
        Vec3 normal = surfaceNormal.lengthSqr() > 1.0e-8 ? surfaceNormal.normalize() : new Vec3(0.0, 1.0, 0.0);
        // Crossing with the x axis when the normal is near vertical avoids a degenerate cross
        // product. `side` and `up` then span the surface plane.
        Vec3 side = normal.cross(Math.abs(normal.y) > 0.9 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0)).normalize();
        Vec3 up = side.cross(normal).normalize();
        // Starts 0.035 off the surface so the particles begin outside it.
        Vec3 origin = position.add(normal.scale(0.035));

        for (int i = 0; i < 8; i++)
        {
            // Eight shards spaced π/4 apart around the normal, each with up to 0.25 rad of jitter.
            double angle = i * Math.PI / 4.0 + this.random.nextDouble() * 0.25;
            Vec3 spray = normal.scale(0.08 + this.random.nextDouble() * 0.15)
                .add(side.scale(Math.cos(angle) * (0.08 + this.random.nextDouble() * 0.10)))
                .add(up.scale(Math.sin(angle) * (0.08 + this.random.nextDouble() * 0.10)));
            ParticleEffects.emit(
                level,
                ModParticles.ICE_SHARD.get(),
                origin.x,
                origin.y,
                origin.z,
                0,
                spray.x,
                spray.y,
                spray.z,
                1.0
            );
        }

        for (int i = 0; i < 3; i++)
        {
            // Three mist puffs offset −0.035, 0 and +0.035 along `side`, drifting out from the
            // surface.
            Vec3 drift = normal.scale(0.025).add(side.scale((i - 1) * 0.035));
            ParticleEffects.emit(level, ModParticles.FROST_MIST.get(), origin.x, origin.y, origin.z, 0, drift.x, drift.y + 0.01, drift.z, 1.0);
        }

        level.playSound(null, position.x, position.y, position.z, SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 0.35F, 1.65F);
    }
}

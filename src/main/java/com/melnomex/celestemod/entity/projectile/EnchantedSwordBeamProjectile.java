/*
 * A gravity-free sword beam flies at most 16 blocks or 80 ticks, damages and knocks back the first
 * entity it hits, then vanishes with particles and a chime. On the server, tick first calls
 * clampMovementToRange to shorten the velocity so the coming step cannot pass the range. It then
 * lets the base class move and resolve hits, and adds the distance actually moved. The client only
 * draws trail particles. Damage, knockback and critical chance come from the weapon stats given at
 * construction and are saved along with the distance travelled.
 */
package com.melnomex.celestemod.entity.projectile;

import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.items.custom.CelestialSwordItem;
import com.melnomex.celestemod.mechanics.damage.CelesteDamageContext;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;
import com.melnomex.celestemod.mechanics.visual.ProjectileVisuals;

import net.minecraft.core.particles.DustParticleOptions;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class EnchantedSwordBeamProjectile extends ThrowableItemProjectile {
    private static final int MAX_LIFETIME_TICKS = 80;
    private static final double MAX_TRAVEL_DISTANCE = 16.0D;

    /**
     * Exposes the beam's range limit to code outside this class.
     */
    public static double maximumTravelDistance() {
        return MAX_TRAVEL_DISTANCE;
    }
    private static final DustParticleOptions CYAN_DUST =
            new DustParticleOptions(new Vector3f(0.22F, 0.88F, 1.0F), 1.05F);
    private static final DustParticleOptions VIOLET_DUST =
            new DustParticleOptions(new Vector3f(0.74F, 0.38F, 1.0F), 0.85F);

    /**
     * These defaults hold for beams built by the level-only constructor, and
     * readAdditionalSaveData falls back to the same numbers when a key is missing.
     */
    private float damage = 23.0F;
    private double knockback = 4.25D;
    private double criticalChance = 0.04D;
    /**
     * Only grows on the server. It is saved so that a reloaded beam keeps only its remaining
     * range.
     */
    private double distanceTravelled;

    public EnchantedSwordBeamProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
    }

    public EnchantedSwordBeamProjectile(ServerLevel level, LivingEntity owner, CelestialSwordItem.WeaponStats stats) {
        super(ModEntities.ENCHANTED_SWORD_BEAM.get(), owner, level);
        this.damage = (float) stats.damage();
        this.knockback = stats.knockback();
        this.criticalChance = stats.criticalChance();
        this.setNoGravity(true);
    }

    @Override
    public boolean isInWater() {
        return false;
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    protected Item getDefaultItem() {
        return ModItems.ENCHANTED_SWORD.get();
    }

    @Override
    public void tick() {
        // On the server the beam stops here once its range is used up, because
        // clampMovementToRange has already discarded it. The client skips the clamp because
        // distanceTravelled only grows on the server.
        if (!this.level().isClientSide && !this.clampMovementToRange()) {
            return;
        }

        // The position before the move is used both for the distance added and for the client
        // trail segment.
        Vec3 previous = this.position();
        super.tick();

        if (!this.level().isClientSide && !this.isRemoved()) {
            // Example: with 15.2 travelled and a speed of 2.0, the clamp scaled the velocity to
            // 0.8, so the total reaches 16.0 and the beam is discarded on this tick.
            this.distanceTravelled += this.position().distanceTo(previous);
            if (this.distanceTravelled >= MAX_TRAVEL_DISTANCE) {
                this.discard();
                return;
            }
        }

        if (this.tickCount > MAX_LIFETIME_TICKS) {
            this.discard();
            return;
        }

        if (this.level().isClientSide && !this.isRemoved()) {
            ProjectileVisuals.enchantedSwordTrail(this.level(), previous, this.position());
            if (this.tickCount % 3 == 0)
                ParticleEffects.add(this.level(), ParticleTypes.ENCHANT, this.position().x, this.position().y, this.position().z, 0D, 0.025D, 0D);
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        if (!(this.level() instanceof ServerLevel serverLevel)) return;

        var target = result.getEntity();
        Entity owner = this.getOwner();
        // When there is no owner, the beam itself is the attacker in the damage source.
        DamageSource source = this.damageSources().thrown(this, owner == null ? this : owner);
        // Only living targets can roll a critical; with the default 0.04, about one hit in 25 is
        // marked critical before damage is dealt.
        boolean critical = target instanceof LivingEntity && this.random.nextDouble() < this.criticalChance;
        if (critical && target instanceof LivingEntity living) {
            CelesteDamageContext.markCritical(living, source);
            serverLevel.playSound(null, target.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 0.55F, 1.5F);
        }

        // Knockback follows only when hurt returns true, so a rejected hit does no pushing, but
        // impact effects and discard still happen.
        if (target.hurt(source, this.damage) && target instanceof LivingEntity living) applyKnockback(living);
        // The reversed velocity makes the sparks spray back along the beam's path.
        this.spawnImpact(serverLevel, result.getLocation(), this.getDeltaMovement().scale(-1.0D));
        this.discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        // For block hits, sparks point along the normal of the struck face.
        if (this.level() instanceof ServerLevel serverLevel)
            spawnImpact(serverLevel, result.getLocation(), Vec3.atLowerCornerOf(result.getDirection().getNormal()));
        this.discard();
    }

    @Override
    protected double getDefaultGravity() {
        return 0.0D;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Damage", this.damage);
        tag.putDouble("Knockback", this.knockback);
        tag.putDouble("CriticalChance", this.criticalChance);
        tag.putDouble("DistanceTravelled", this.distanceTravelled);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.damage = tag.contains("Damage") ? tag.getFloat("Damage") : 23.0F;
        this.knockback = tag.contains("Knockback") ? tag.getDouble("Knockback") : 4.25D;
        this.criticalChance = tag.contains("CriticalChance") ? tag.getDouble("CriticalChance") : 0.04D;
        // A missing key reads as 0, so an old save restarts with the full 16-block range.
        this.distanceTravelled = tag.getDouble("DistanceTravelled");
        this.setNoGravity(true);
    }

    private void applyKnockback(LivingEntity target) {
        // Resistance turns into a multiplier; for example, 0.4 resistance leaves 0.6, and 1.0 or
        // more leaves 0, which cancels both the horizontal and the upward push.
        double resistance = Math.max(0.0D, 1.0D - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        Vec3 horizontal = this.getDeltaMovement().multiply(1.0D, 0.0D, 1.0D);
        // A beam moving almost straight up or down has no horizontal direction to push along.
        if (horizontal.lengthSqr() <= 0.0001D) return;
        // Example: knockback 4.25 with no resistance gives a horizontal push of 2.55 in the beam's
        // travel direction, plus 0.1 upward.
        Vec3 push = horizontal.normalize().scale(this.knockback * 0.6D * resistance);
        target.push(push.x, 0.1D * resistance, push.z);
        // Marks the target so that its changed velocity is sent to clients.
        target.hurtMarked = true;
    }

    /**
     * Returns false, after discarding, once no range is left; otherwise it caps this tick's
     * velocity at the remaining distance so the last step ends exactly at the limit.
     */
    private boolean clampMovementToRange() {
        double remaining = MAX_TRAVEL_DISTANCE - this.distanceTravelled;
        if (remaining <= 0.0D) {
            this.discard();
            return false;
        }

        Vec3 movement = this.getDeltaMovement();
        // Comparing squared lengths avoids a square root.
        if (movement.lengthSqr() > remaining * remaining) {
            this.setDeltaMovement(movement.normalize().scale(remaining));
        }
        return true;
    }

    private void spawnImpact(ServerLevel level, Vec3 position, Vec3 outward) {
        level.sendParticles(CYAN_DUST, position.x, position.y, position.z, 10, 0.16D, 0.16D, 0.16D, 0.08D);
        level.sendParticles(VIOLET_DUST, position.x, position.y, position.z, 8, 0.14D, 0.14D, 0.14D, 0.07D);
        level.sendParticles(ParticleTypes.ENCHANT, position.x, position.y, position.z, 12, 0.18D, 0.18D, 0.18D, 0.5D);
        ProjectileVisuals.directionalImpactSparks(level, position, outward, ParticleTypes.END_ROD, 4, this.getId());
        level.playSound(null, position.x, position.y, position.z, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.4F, 1.8F);
    }
}

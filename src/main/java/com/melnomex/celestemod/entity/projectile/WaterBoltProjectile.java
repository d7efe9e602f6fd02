/*
 * A gravity-free water bolt that damages each living entity at most once, reflects off blocks with
 * damping, and is discarded after its lifetime, its bounce limit or its hit limit. On the server,
 * onHitEntity rolls a critical hit, marks it through CelesteDamageContext before calling hurt, and
 * applies knockback, splash particles and sounds; onHitBlock splashes, then reflects the velocity
 * and lifts the bolt off the face. On the client, tick only spawns spiralling wake droplets. The
 * stats, bounce count, age and hit set are saved to NBT, and loading clamps them back into range.
 */
package com.melnomex.celestemod.entity.projectile;

import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.mechanics.damage.CelesteDamageContext;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;
import com.melnomex.celestemod.particle.ModParticles;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class WaterBoltProjectile extends MagicThrowableProjectile {
    /**
     * onHitBlock reflects only while blockBounces is below this value, so the bolt bounces five
     * times and is discarded on its sixth block hit.
     */
    static final int MAX_BLOCK_BOUNCES = 5;
    static final int MAX_ENTITY_HITS = 10;
    static final int MAX_LIFETIME_TICKS = 600;
    /**
     * Each bounce scales speed by 0.88, so after five bounces about 0.88^5 ≈ 0.53 of the launch
     * speed is left.
     */
    private static final double BOUNCE_DAMPING = 0.88D;

    /**
     * UUIDs of living entities already damaged. canHitEntity excludes them, and the size of this
     * set drives the MAX_ENTITY_HITS discard.
     */
    private final Set<UUID> hitTargets = new HashSet<>();
    private float damage = 4.75F;
    private double criticalChance = 0.04D;
    private double knockback = 1.88D;
    private int blockBounces;

    public WaterBoltProjectile(EntityType<? extends WaterBoltProjectile> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
    }

    public WaterBoltProjectile(Level level, LivingEntity shooter, float damage, double criticalChance,
                               double knockback) {
        super(ModEntities.WATER_BOLT.get(), shooter, level);
        this.damage = Math.max(0.0F, damage);
        this.criticalChance = Math.clamp(criticalChance, 0.0D, 1.0D);
        this.knockback = Math.max(0.0D, knockback);
        this.setNoGravity(true);
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        // Captured before super.tick moves the bolt, so the wake droplet can be placed 60% of the
        // way along this tick's path.
        Vec3 previous = this.position();
        super.tick();
        // The lifetime check runs before the client-only branch, so the bolt is discarded on both
        // sides.
        if (this.tickCount >= MAX_LIFETIME_TICKS) {
            this.discard();
            return;
        }
        if (!this.level().isClientSide || this.isRemoved()) {
            return;
        }

        Vec3 velocity = wakeVelocity(this.getDeltaMovement(), this.tickCount);
        Vec3 wakePosition = previous.lerp(this.position(), 0.6D);
        ParticleEffects.add(this.level(), ModParticles.WATER_DROPLET.get(),
                wakePosition.x, wakePosition.y, wakePosition.z,
                velocity.x, velocity.y, velocity.z);
    }

    @Override
    public boolean canHitEntity(Entity entity) {
        return entity instanceof LivingEntity &&
                !this.hitTargets.contains(entity.getUUID()) &&
                super.canHitEntity(entity);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        // The add also deduplicates: it returns false for a UUID already present, so a repeated
        // collision with the same target does nothing.
        if (!(result.getEntity() instanceof LivingEntity target) || !this.hitTargets.add(target.getUUID())) {
            return;
        }

        if (this.level() instanceof ServerLevel server) {
            Entity owner = this.getOwner();
            DamageSource source = this.damageSources().indirectMagic(this, owner == null ? this : owner);
            // For example, the default 0.04 crits on about one hit in 25. The critical mark is
            // placed before hurt is called.
            boolean critical = this.random.nextDouble() < this.criticalChance;
            if (critical) {
                CelesteDamageContext.markCritical(target, source);
            }

            // Knockback is applied only when hurt returns true, so rejected damage pushes nothing.
            if (target.hurt(source, this.damage)) {
                this.applyKnockback(target);
            }
            if (critical) {
                server.playSound(null, target.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT,
                        SoundSource.PLAYERS, 0.7F, 1.25F);
            }
            this.emitSplash(server, result.getLocation(), 8, this.getDeltaMovement().scale(-1.0D));
            server.playSound(null, result.getLocation().x, result.getLocation().y, result.getLocation().z,
                    SoundEvents.PLAYER_SPLASH_HIGH_SPEED, SoundSource.PLAYERS, 0.4F, 1.35F);
        }
        // This runs on both sides once the hit is recorded; the tenth distinct target ends the
        // bolt.
        if (this.hitTargets.size() >= MAX_ENTITY_HITS) {
            this.discard();
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        if (this.level() instanceof ServerLevel server) {
            this.emitSplash(server, result.getLocation(), 10,
                    Vec3.atLowerCornerOf(result.getDirection().getNormal()));
        }
        // The splash above comes before this check, so the final impact still shows particles.
        if (this.blockBounces >= MAX_BLOCK_BOUNCES) {
            this.discard();
            return;
        }

        this.blockBounces++;
        Vec3 normal = Vec3.atLowerCornerOf(result.getDirection().getNormal());
        Vec3 bounced = bounceVelocity(this.getDeltaMovement(), result.getDirection());
        // Moves the bolt half its width plus 0.025 out along the face normal, so the next tick
        // does not start inside the block it just hit.
        this.setPos(result.getLocation().add(normal.scale(this.getBbWidth() * 0.5D + 0.025D)));
        this.setDeltaMovement(bounced);
        // Flags the changed velocity so it is sent to clients.
        this.hasImpulse = true;
    }

    static Vec3 reflectVelocity(Vec3 velocity, Direction face) {
        Vec3 normal = Vec3.atLowerCornerOf(face.getNormal());
        // Mirror reflection v − 2(v·n)n. For example, (0.5, −1, 0) hitting an UP face (n = (0, 1,
        // 0)) gives a dot of −1 and a result of (0.5, 1, 0); bounceVelocity then scales this to
        // (0.44, 0.88, 0).
        return velocity.subtract(normal.scale(2.0D * velocity.dot(normal)));
    }

    static Vec3 bounceVelocity(Vec3 velocity, Direction face) {
        return reflectVelocity(velocity, face).scale(BOUNCE_DAMPING);
    }

    /**
     * Builds a frame from the flight direction, a side axis and an up axis. The X axis is the
     * reference when flight is nearly vertical, so the cross product cannot vanish. The spiral
     * angle advances 1.13 rad per tick. The component along flight is 0.32 of speed, capped at
     * 0.2, so a speed of 0.5 gives 0.16. A small constant downward drift is added.
     */
    static Vec3 wakeVelocity(Vec3 delta, int tick) {
        Vec3 forward = safeDirection(delta);
        Vec3 side = forward.cross(Math.abs(forward.y) > 0.95D ?
                new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D)).normalize();
        Vec3 up = side.cross(forward);
        double spiral = tick * 1.13D;
        double backward = delta == null || !Double.isFinite(delta.lengthSqr()) ?
                0.0D : Math.min(0.2D, delta.length() * 0.32D);
        return forward.scale(backward)
                .add(side.scale(Math.cos(spiral) * 0.035D))
                .add(up.scale(Math.sin(spiral) * 0.025D))
                .add(0.0D, -0.008D, 0.0D);
    }

    /**
     * Spreads particles evenly around a ring of radius 0.09 perpendicular to the normal. Outward
     * speed cycles through 0.065, 0.09 and 0.115 by index mod 3. A count of 8 gives 45° steps, and
     * Math.max keeps a zero count from dividing by zero.
     */
    static Vec3 splashVelocity(Vec3 normal, int index, int count) {
        Vec3 forward = safeDirection(normal);
        Vec3 side = forward.cross(Math.abs(forward.y) > 0.95D ?
                new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D)).normalize();
        Vec3 up = side.cross(forward);
        double angle = (Math.PI * 2.0D * index) / Math.max(1, count);
        return forward.scale(0.065D + (index % 3) * 0.025D)
                .add(side.scale(Math.cos(angle) * 0.09D))
                .add(up.scale(Math.sin(angle) * 0.09D));
    }

    /**
     * Null, non-finite or near-zero vectors fall back to straight up, so normalize never works on
     * a zero length.
     */
    private static Vec3 safeDirection(Vec3 direction) {
        return direction == null || !Double.isFinite(direction.lengthSqr()) ||
                direction.lengthSqr() <= 1.0E-10D ? new Vec3(0.0D, 1.0D, 0.0D) : direction.normalize();
    }

    protected double getDefaultGravity() {
        return 0.0D;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Damage", this.damage);
        tag.putDouble("CriticalChance", this.criticalChance);
        tag.putDouble("Knockback", this.knockback);
        tag.putInt("BlockBounces", this.blockBounces);
        // The age is saved so a reloaded bolt keeps counting toward MAX_LIFETIME_TICKS rather than
        // restarting.
        tag.putInt("Age", this.tickCount);
        ListTag targets = new ListTag();
        for (UUID target : this.hitTargets) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("Target", target);
            targets.add(entry);
        }
        tag.put("HitTargets", targets);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.damage = Math.max(0.0F, tag.getFloat("Damage"));
        this.criticalChance = Math.clamp(tag.getDouble("CriticalChance"), 0.0D, 1.0D);
        this.knockback = Math.max(0.0D, tag.getDouble("Knockback"));
        this.blockBounces = Math.clamp(tag.getInt("BlockBounces"), 0, MAX_BLOCK_BOUNCES);
        // The age is capped at 600, so a saved bolt at or past its lifetime is discarded on its
        // first tick after loading.
        this.tickCount = Math.clamp(tag.getInt("Age"), 0, MAX_LIFETIME_TICKS);
        this.hitTargets.clear();
        ListTag targets = tag.getList("HitTargets", Tag.TAG_COMPOUND);
        // At most MAX_ENTITY_HITS UUIDs are loaded, and entries without a Target UUID are skipped.
        for (int i = 0; i < targets.size() && this.hitTargets.size() < MAX_ENTITY_HITS; i++) {
            CompoundTag entry = targets.getCompound(i);
            if (entry.hasUUID("Target")) {
                this.hitTargets.add(entry.getUUID("Target"));
            }
        }
        this.setNoGravity(true);
    }

    private void applyKnockback(LivingEntity target) {
        if (this.knockback <= 0.0D) {
            return;
        }
        // Scale factor of one minus knockback resistance, floored at zero. With resistance 0.5 and
        // the default knockback 1.88, the horizontal push is 1.88 × 0.6 × 0.5 = 0.564 and the
        // vertical push is 0.05.
        double resistance = Math.max(0.0D,
                1.0D - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        // Only the horizontal motion sets the direction, so a bolt moving straight up or down
        // pushes nothing.
        Vec3 direction = this.getDeltaMovement().multiply(1.0D, 0.0D, 1.0D);
        if (direction.lengthSqr() < 1.0E-5D) {
            return;
        }
        Vec3 push = direction.normalize().scale(this.knockback * 0.60D * resistance);
        target.push(push.x, 0.10D * resistance, push.z);
        // Marks the target so its new velocity is sent to clients.
        target.hurtMarked = true;
    }

    private void emitSplash(ServerLevel level, Vec3 location, int count, Vec3 normal) {
        Vec3 outward = safeDirection(normal);
        // Offset 0.03 along the normal so particles spawn just outside the struck surface.
        Vec3 emitLocation = location.add(outward.scale(0.03D));
        ParticleEffects.emit(level, ModParticles.WATER_POP.get(),
                emitLocation.x, emitLocation.y, emitLocation.z,
                0, outward.x, outward.y, outward.z, 1.0D);
        // At most 10 droplets are emitted, but splashVelocity receives the uncapped count for its
        // angle spacing.
        for (int i = 0; i < Math.min(10, Math.max(0, count)); i++) {
            Vec3 velocity = splashVelocity(outward, i, count);
            ParticleEffects.emit(level, ModParticles.WATER_DROPLET.get(),
                    emitLocation.x, emitLocation.y, emitLocation.z,
                    0, velocity.x, velocity.y, velocity.z, 1.0D);
        }
    }
}

/*
 * Turns arrows fired from the jester ammo item into tagged, gravity-free, fully piercing
 * projectiles, and adds damage and status effects for the other special arrows. Arrow state lives
 * in the entity's persistent data, so it is saved with the arrow and read again by each handler.
 * On joining a level the tag and launch state are written. Each server tick then adds up the
 * distance flown until the arrow reaches 15 blocks, when gravity is turned back on. The impact and
 * damage handlers read the same tag to spawn particles, remove the arrow on block hits and scale
 * damage by the hit count.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.monster.CelesteSlimeEntity;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.mobs.SlimeProfile;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;
import com.melnomex.celestemod.mechanics.visual.StellarTrailSource;
import com.melnomex.celestemod.mixin.AbstractArrowAccessor;
import com.melnomex.celestemod.particle.ModParticles;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "celestemod")
public final class CelesteArrowEvents {

    private static final String JESTER_ARROW_TAG          = "CelesteJesterArrow";
    private static final String JESTER_HITS_TAG           = "CelesteJesterArrowHits";
    private static final String JESTER_FALLING_TAG        = "CelesteJesterArrowFalling";
    private static final String JESTER_DISTANCE_TAG       = "CelesteJesterArrowDistance";
    private static final String JESTER_NORMAL_SPEED_TAG   = "CelesteJesterArrowNormalSpeed";
    private static final String JESTER_LAST_X_TAG         = "CelesteJesterArrowLastX";
    private static final String JESTER_LAST_Y_TAG         = "CelesteJesterArrowLastY";
    private static final String JESTER_LAST_Z_TAG         = "CelesteJesterArrowLastZ";
    private static final double JESTER_STRAIGHT_DISTANCE  = 15.0D;

    private CelesteArrowEvents() {
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Only server-side arrows are set up; client copies get their state from the server.
        if (event.getLevel().isClientSide || !(event.getEntity() instanceof AbstractArrow arrow)) {
            return;
        }

        // An arrow qualifies either by its pickup stack being the jester item (a new shot) or by
        // already carrying the tag (a reloaded arrow whose pickup stack may differ).
        if (!arrow.getPickupItemStackOrigin().is(ModItems.JESTER_ARROW.get())
                && !arrow.getPersistentData().getBoolean(JESTER_ARROW_TAG)) {
            return;
        }

        // Read before the tag is written below, or every arrow would look already initialised.
        boolean initialized = arrow.getPersistentData().getBoolean(JESTER_ARROW_TAG);
        // These flags are applied again on every join, because gravity, pickup and pierce settings
        // are not tied to the persistent-data tag.
        arrow.getPersistentData().putBoolean(JESTER_ARROW_TAG, true);
        ((StellarTrailSource) arrow).celestemod$setStellarTrail(true);
        // An arrow reloaded after it started falling keeps gravity; otherwise it stays
        // gravity-free for the straight leg.
        arrow.setNoGravity(!arrow.getPersistentData().getBoolean(JESTER_FALLING_TAG));
        // Jester arrows can never be collected as items again.
        arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        ((AbstractArrowAccessor) arrow).celestemod$setPierceLevel((byte) 127);

        // Only record the launch state the first time; reloaded arrows keep their tracked progress.
        if (!initialized) {
            arrow.getPersistentData().putInt(JESTER_HITS_TAG, 0);
            arrow.getPersistentData().putDouble(JESTER_DISTANCE_TAG, 0.0D);
            arrow.getPersistentData().putDouble(JESTER_LAST_X_TAG, arrow.getX());
            arrow.getPersistentData().putDouble(JESTER_LAST_Y_TAG, arrow.getY());
            arrow.getPersistentData().putDouble(JESTER_LAST_Z_TAG, arrow.getZ());
            arrow.getPersistentData().putDouble(JESTER_NORMAL_SPEED_TAG, arrow.getDeltaMovement().length());
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // Falling arrows are skipped, so distance tracking stops for good once the threshold is
        // crossed.
        if (!(event.getEntity() instanceof AbstractArrow arrow)
                || arrow.level().isClientSide
                || !arrow.getPersistentData().getBoolean(JESTER_ARROW_TAG)
                || arrow.getPersistentData().getBoolean(JESTER_FALLING_TAG)) {
            return;
        }

        Vec3 current = arrow.position();
        Vec3 previous = new Vec3(
                arrow.getPersistentData().getDouble(JESTER_LAST_X_TAG),
                arrow.getPersistentData().getDouble(JESTER_LAST_Y_TAG),
                arrow.getPersistentData().getDouble(JESTER_LAST_Z_TAG)
        );

        // Distance is summed per tick from the stored last position rather than measured from the
        // launch point, so a curved or deflected path still counts its full length. Example: three
        // ticks moving 6, 6 and 4 blocks give 16, which crosses 15 on the third tick.
        double distance = arrow.getPersistentData().getDouble(JESTER_DISTANCE_TAG)
                + current.distanceTo(previous);
        arrow.getPersistentData().putDouble(JESTER_DISTANCE_TAG, distance);
        arrow.getPersistentData().putDouble(JESTER_LAST_X_TAG, current.x);
        arrow.getPersistentData().putDouble(JESTER_LAST_Y_TAG, current.y);
        arrow.getPersistentData().putDouble(JESTER_LAST_Z_TAG, current.z);

        if (distance < JESTER_STRAIGHT_DISTANCE) {
            return;
        }

        // Past the straight-flight distance the arrow starts falling at its original launch speed.
        arrow.getPersistentData().putBoolean(JESTER_FALLING_TAG, true);
        arrow.setNoGravity(false);

        Vec3 motion = arrow.getDeltaMovement();
        double normalSpeed = arrow.getPersistentData().getDouble(JESTER_NORMAL_SPEED_TAG);
        // A near-zero motion vector is left alone, so there is no direction to normalise. A stored
        // speed of 0 would freeze the arrow, so that case is skipped too.
        if (motion.lengthSqr() > 0.0001D && normalSpeed > 0.0D) {
            arrow.setDeltaMovement(motion.normalize().scale(normalSpeed));
        }
        // Marking the arrow as hurt makes the server send its changed velocity to clients, so they
        // do not keep predicting the old path.
        arrow.hurtMarked = true;
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (!(event.getProjectile() instanceof AbstractArrow arrow)
                || !arrow.getPersistentData().getBoolean(JESTER_ARROW_TAG)) {
            return;
        }

        HitResult impact = event.getRayTraceResult();
        // Particles and sound are only produced on the server level, which sends them to nearby
        // clients. Block hits get the larger burst.
        if (arrow.level() instanceof ServerLevel level) {
            if (impact.getType() == HitResult.Type.ENTITY) {
                spawnJesterParticles(level, impact.getLocation(), false);
            } else if (impact.getType() == HitResult.Type.BLOCK) {
                spawnJesterParticles(level, impact.getLocation(), true);
            }
        }

        // Cancelling a block impact stops vanilla from embedding the arrow, and discarding removes
        // it at once. Entity impacts are not cancelled, so vanilla damage and piercing go on.
        if (impact.getType() == HitResult.Type.BLOCK) {
            event.setCanceled(true);
            arrow.discard();
        }
    }

    /**
     * Low priority lets handlers at higher priority change the amount before the bonuses here are
     * added on top.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getDirectEntity() instanceof AbstractArrow arrow)) {
            return;
        }

        ItemStack ammo = arrow.getPickupItemStackOrigin();
        if (ammo.isEmpty()) {
            return;
        }

        LivingEntity target = event.getEntity();
        // A hellfire arrow hitting a lava-profile slime returns before the bonus table, so it gets
        // neither extra damage nor fire and electrified effects.
        if (ammo.is(ModItems.HELLFIRE_ARROW.get())
                && target instanceof CelesteSlimeEntity slime
                && slime.profile() == SlimeProfile.LAVA) {
            return;
        }

        if (arrow.getPersistentData().getBoolean(JESTER_ARROW_TAG)) {
            // Damage drops by 10% for every target already pierced.
            int pierced = arrow.getPersistentData().getInt(JESTER_HITS_TAG);
            double decay = Math.pow(0.90D, pierced);
            float ammoDamage = 1.0F;
            // The flat 1.0 is added before decay, so the bonus shrinks too. Example: base 6 on the
            // third target (pierced = 2) gives (6 + 1) × 0.81 = 5.67.
            event.setAmount((event.getAmount() + ammoDamage) * (float) decay);
            // The hit count is per arrow, not per target, and is stored for the next pierced
            // entity.
            arrow.getPersistentData().putInt(JESTER_HITS_TAG, pierced + 1);
            applyKnockback(arrow, target, 1.20D);
            return;
        }

        double bonusDamage = 0.0D;

        // Only the first matching ammo type applies. Effect durations are in ticks, so 60 is three
        // seconds and 100 is five seconds at 20 ticks per second.
        if (ammo.is(ModItems.FLAMING_ARROW.get())) {
            bonusDamage = 0.4D;
            target.igniteForSeconds(4.0F);
        } else if (ammo.is(ModItems.FROSTBURN_ARROW.get())) {
            bonusDamage = 0.5D;
            target.addEffect(new MobEffectInstance(CelesteEffects.FROZEN, 60, 0));
        } else if (ammo.is(ModItems.POISON_ARROW.get())) {
            bonusDamage = 0.3D;
            target.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0));
        } else if (ammo.is(ModItems.METEOR_ARROW.get())) {
            bonusDamage = 0.8D;
            target.igniteForSeconds(2.0F);
        } else if (ammo.is(ModItems.HELLFIRE_ARROW.get())) {
            bonusDamage = 1.2D;
            target.igniteForSeconds(7.0F);
            target.addEffect(new MobEffectInstance(CelesteEffects.ELECTRIFIED, 60, 0));
        }

        if (bonusDamage > 0.0D) {
            event.setAmount(event.getAmount() + (float) bonusDamage);
        }
    }

    /**
     * Pushes the target along the arrow's horizontal heading, scaled by the target's knockback
     * resistance, which is clamped so a resistance above 1 gives zero push. Example: knockback 1.2
     * with resistance 0.5 gives a horizontal impulse of 1.2 × 0.6 × 0.5 = 0.36 and a lift of 0.05.
     */
    private static void applyKnockback(AbstractArrow arrow, LivingEntity target, double knockback) {
        double resistance = Math.max(0.0D,
                1.0D - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        Vec3 direction = arrow.getDeltaMovement().multiply(1.0D, 0.0D, 1.0D);
        // An arrow moving straight up or down has no horizontal heading, so no knockback is
        // applied.
        if (direction.lengthSqr() <= 0.0001D) {
            return;
        }

        Vec3 impulse = direction.normalize().scale(knockback * 0.60D * resistance);
        target.push(impulse.x, 0.10D * resistance, impulse.z);
        // Flags the target so the server sends its new velocity to clients.
        target.hurtMarked = true;
    }

    private static void spawnJesterParticles(ServerLevel level, Vec3 position, boolean blockImpact) {
        // Block impacts use 48 stellar particles over a 0.75 spread, and entity hits use 18 over
        // 0.32. The vertical spread is always 70% of the horizontal spread.
        int stellarCount = blockImpact ? 48 : 18;
        double spread = blockImpact ? 0.75D : 0.32D;

        ParticleEffects.emit(level, ModParticles.STELLAR_RAINBOW.get(),
                position.x, position.y + 0.05D, position.z,
                stellarCount, spread, spread * 0.70D, spread, blockImpact ? 0.12D : 0.07D);

        ParticleEffects.emit(level, ParticleTypes.END_ROD,
                position.x, position.y + 0.05D, position.z,
                blockImpact ? 12 : 4, spread * 0.65D, spread * 0.45D, spread * 0.65D, 0.045D);

        if (blockImpact) {
            ParticleEffects.emit(level, ParticleTypes.FLASH,
                    position.x, position.y + 0.08D, position.z,
                    1, 0.0D, 0.0D, 0.0D, 0.0D);
            // A null player sends the sound to everyone nearby, the shooter included. The pitch
            // varies randomly between 1.45 and 1.70.
            level.playSound(null, position.x, position.y, position.z,
                    SoundEvents.AMETHYST_CLUSTER_BREAK, SoundSource.PLAYERS,
                    0.65F, 1.45F + level.random.nextFloat() * 0.25F);
        }
    }
}

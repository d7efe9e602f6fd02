/*
 * Server-side barrier for players who have the MUGEN effect. Player ticks emit barrier particles,
 * and entity ticks send projectiles to bendProjectile and hostile mobs to slowApproachingMob. The
 * impact and incoming-damage handlers cancel hits from other entities, then hold the projectile or
 * push the living attacker away. A held projectile keeps its state in its persistent data.
 * storeProjectileMugenState writes the suspended flag, the original no-gravity value, the flight
 * direction and the line anchor on first capture. suspendProjectileAtBarrier steers the projectile
 * toward a hold point on that line every tick, and releaseProjectileFromMugen restores gravity,
 * relaunches it and deletes every key.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "celestemod")
public final class TesseractEvent {
    /**
     * Radius around the protected player within which hostile mobs are slowed; it also scales the
     * pressure value in slowApproachingMob.
     */
    private static final double LIVING_BARRIER_RADIUS = 3.05D;
    /**
     * Distance within which a projectile that is not yet held can be captured.
     */
    private static final double PROJECTILE_BARRIER_RADIUS = 4.35D;
    // Once a projectile is already hanging in the barrier, Mugen keeps holding it
    // up to this distance, farther than the first-contact radius.
    private static final double PROJECTILE_RELEASE_RADIUS = 7.0D;
    /**
     * A held projectile stops this far short of the point where the player's eye projects onto its
     * flight line.
     */
    private static final double PROJECTILE_HOLD_DISTANCE = 2.2D;
    /**
     * Largest sideways distance between the player's eye and the stored flight line before a held
     * projectile is released.
     */
    private static final double PROJECTILE_DODGE_WIDTH = 1.35D;
    /**
     * Hostile mobs nearer than this horizontal distance are moved out to it.
     */
    private static final double HARD_BARRIER_DISTANCE = 1.85D;
    /**
     * Persistent-data keys for a held projectile; the LINE keys hold the anchor point and the
     * DIRECTION keys a unit vector, and all of them are removed together on release.
     */
    private static final String PROJECTILE_SUSPENDED_TAG = "celestemod.mugen_projectile_suspended";
    private static final String PROJECTILE_ORIGINAL_NO_GRAVITY_TAG = "celestemod.mugen_projectile_original_no_gravity";
    private static final String PROJECTILE_DIRECTION_X_TAG = "celestemod.mugen_projectile_direction_x";
    private static final String PROJECTILE_DIRECTION_Y_TAG = "celestemod.mugen_projectile_direction_y";
    private static final String PROJECTILE_DIRECTION_Z_TAG = "celestemod.mugen_projectile_direction_z";
    private static final String PROJECTILE_LINE_X_TAG = "celestemod.mugen_projectile_line_x";
    private static final String PROJECTILE_LINE_Y_TAG = "celestemod.mugen_projectile_line_y";
    private static final String PROJECTILE_LINE_Z_TAG = "celestemod.mugen_projectile_line_z";

    private TesseractEvent() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Only server players are handled, so the particles are emitted from the server side.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (!player.hasEffect(CelesteEffects.MUGEN)) {
            return;
        }

        // Barrier particles only refresh every fourth tick.
        if (player.tickCount % 4 != 0) {
            return;
        }

        ServerLevel level = player.serverLevel();
        // The barrier is centred at 55% of the player's bounding-box height; the flicker calls in
        // both damage handlers use the same point.
        Vec3 center = player.position().add(0.0D, player.getBbHeight() * 0.55D, 0.0D);
        ParticleEffects.emit(level, ParticleTypes.REVERSE_PORTAL, center.x, center.y, center.z, 10,
            0.75D, 0.65D, 0.75D, 0.04D);
        ParticleEffects.emit(level, ParticleTypes.ELECTRIC_SPARK, center.x, center.y, center.z, 3,
            0.55D, 0.4D, 0.55D, 0.025D);
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        Entity entity = event.getEntity();
        // Client copies and removed entities are skipped, so all motion changes happen on the
        // server.
        if (entity.level().isClientSide || entity.isRemoved()) {
            return;
        }

        // The early return keeps projectiles out of the mob branch.
        if (entity instanceof Projectile projectile) {
            bendProjectile(projectile);
            return;
        }

        // Only mobs that are also Enemy are slowed; other mobs pass freely.
        if (entity instanceof Mob mob && entity instanceof Enemy) {
            slowApproachingMob(mob);
        }
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        Projectile projectile = event.getProjectile();
        HitResult hit = event.getRayTraceResult();
        // Block hits, and hits on anything other than a server player, go through unchanged.
        if (!(hit instanceof EntityHitResult entityHit) || !(entityHit.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // A player's own projectiles are not stopped by their barrier.
        if (!player.hasEffect(CelesteEffects.MUGEN) || projectile.getOwner() == player) {
            return;
        }

        // Cancelling the impact keeps the projectile from hitting; it is then held like one caught
        // in flight.
        event.setCanceled(true);
        repelProjectile(projectile, player);
        spawnBarrierFlicker(player.serverLevel(), player.position().add(0.0D, player.getBbHeight() * 0.55D, 0.0D));
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.hasEffect(CelesteEffects.MUGEN)) {
            return;
        }

        // The direct entity is what touched the player, such as an arrow, and the source entity is
        // what caused it, such as the shooter.
        Entity threat = event.getSource().getDirectEntity();
        Entity source = event.getSource().getEntity();
        // Because && binds tighter than ||, damage passes when neither entity is set (falls, fire,
        // drowning) or when either one is the player.
        if (threat == null && source == null || threat == player || source == player) {
            return;
        }

        // Any other damage is cancelled even when the direct entity is neither a projectile nor
        // living; in that case only the flicker follows.
        event.setCanceled(true);
        if (threat instanceof Projectile projectile) {
            repelProjectile(projectile, player);
        } else if (threat instanceof LivingEntity livingThreat) {
            repelLivingThreat(livingThreat, player);
        }

        spawnBarrierFlicker(player.serverLevel(), player.position().add(0.0D, player.getBbHeight() * 0.55D, 0.0D));
    }

    private static void slowApproachingMob(Mob mob) {
        // Finds the nearest MUGEN player within 3.05 blocks of the mob; with none, the mob's
        // movement is left alone.
        ServerPlayer protectedPlayer = findProtectedPlayer(mob, LIVING_BARRIER_RADIUS);
        if (protectedPlayer == null) {
            return;
        }

        // Horizontal direction from the player to the mob; if both stand on the same spot, the
        // reverse of the player's horizontal look is used instead.
        Vec3 away = mob.position().subtract(protectedPlayer.position()).multiply(1.0D, 0.0D, 1.0D);
        if (away.lengthSqr() <= 0.0001D) {
            away = protectedPlayer.getLookAngle().multiply(-1.0D, 0.0D, -1.0D);
        }
        away = away.normalize();

        double distance = mob.distanceTo(protectedPlayer);
        Vec3 motion = mob.getDeltaMovement();
        // A negative dot product means the mob is moving toward the player, and subtracting that
        // component removes only the inward part, leaving sideways and vertical motion.
        double inwardSpeed = motion.dot(away);
        if (inwardSpeed < 0.0D) {
            motion = motion.subtract(away.scale(inwardSpeed));
        }

        // Pressure is 0 at the barrier edge and 1 at the player. At distance 1.525 it is 0.5, so
        // the motion is scaled by 0.18 + 0.5 * 0.35 = 0.355 and an outward push of 0.02 + 0.5 *
        // 0.08 = 0.06 is added.
        double pressure = Math.max(0.0D, (LIVING_BARRIER_RADIUS - distance) / LIVING_BARRIER_RADIUS);
        Vec3 adjusted = motion.scale(0.18D + (1.0D - pressure) * 0.35D)
            .add(away.scale(0.02D + pressure * 0.08D));
        // Since away has no vertical part, adjusted.y is the scaled motion.y; taking the minimum
        // keeps full downward speed but damps upward speed.
        mob.setDeltaMovement(adjusted.x, Math.min(motion.y, adjusted.y), adjusted.z);

        // A mob targeting the protected player has its pathfinding stopped, so it does not keep
        // walking into the barrier.
        if (mob.getTarget() == protectedPlayer && distance < LIVING_BARRIER_RADIUS + 0.75D) {
            mob.getNavigation().stop();
        }

        // Inside 1.85 blocks the mob is placed exactly 1.85 blocks from the player along away,
        // keeping its own height.
        if (distance < HARD_BARRIER_DISTANCE) {
            Vec3 corrected = protectedPlayer.position().add(away.scale(HARD_BARRIER_DISTANCE));
            mob.setPos(corrected.x, mob.getY(), corrected.z);
        }
    }

    private static void bendProjectile(Projectile projectile) {
        // Suspended projectiles are held over a wider radius and released once they leave the flight line.
        boolean suspended = isMugenSuspended(projectile);
        // A held projectile is searched for within 7.0 blocks, a new one within 4.35.
        ServerPlayer protectedPlayer = findProtectedPlayer(projectile, suspended ? PROJECTILE_RELEASE_RADIUS : PROJECTILE_BARRIER_RADIUS);
        // With no protected player nearby, or when the nearest one shot it, the projectile is
        // released; release does nothing if it was never held.
        if (protectedPlayer == null || projectile.getOwner() == protectedPlayer) {
            releaseProjectileFromMugen(projectile);
            return;
        }

        Vec3 toPlayer = protectedPlayer.getEyePosition().subtract(projectile.position());
        double distance = toPlayer.length();
        // A projectile already at the player's eye gives no direction to work with and is left
        // alone this tick.
        if (distance <= 0.0001D) {
            return;
        }

        Vec3 velocity = projectile.getDeltaMovement();
        // For a held projectile this is the stored launch direction, so bending its path does not
        // change the line it is judged against.
        Vec3 flightDirection = getMugenFlightDirection(projectile, protectedPlayer);
        if (flightDirection.lengthSqr() <= 0.0001D) {
            return;
        }

        double lateralDistance = getLateralDistanceToFlightLine(projectile, protectedPlayer, flightDirection);
        double forwardDistance = getForwardDistanceToFlightLine(projectile, protectedPlayer, flightDirection);
        // A held projectile is let go once the player is more than 1.35 blocks off the line, has
        // moved back so their eye projects less than 2.2 blocks past the anchor, or is more than
        // 7.0 blocks away.
        if (suspended && (lateralDistance > PROJECTILE_DODGE_WIDTH || forwardDistance < PROJECTILE_HOLD_DISTANCE || distance > PROJECTILE_RELEASE_RADIUS)) {
            releaseProjectileFromMugen(projectile);
            return;
        }

        if (!suspended) {
            Vec3 towardPlayer = toPlayer.normalize();
            // A new projectile is captured only while it is moving and its velocity points less
            // than 90 degrees away from the player's eye.
            if (velocity.lengthSqr() <= 0.0001D || velocity.normalize().dot(towardPlayer) <= 0.0D) {
                return;
            }
        }

        // New captures and held projectiles alike are steered from here every tick.
        suspendProjectileAtBarrier(projectile, protectedPlayer, flightDirection);
    }

    private static void repelProjectile(Projectile projectile, ServerPlayer protectedPlayer) {
        // Used by the impact and damage handlers to hold a projectile at once, even outside the
        // capture radius.
        suspendProjectileAtBarrier(projectile, protectedPlayer, getMugenFlightDirection(projectile, protectedPlayer));
    }

    private static void repelLivingThreat(LivingEntity threat, ServerPlayer protectedPlayer) {
        // Uses the same horizontal away direction and fallback as slowApproachingMob.
        Vec3 away = threat.position().subtract(protectedPlayer.position()).multiply(1.0D, 0.0D, 1.0D);
        if (away.lengthSqr() <= 0.0001D) {
            away = protectedPlayer.getLookAngle().multiply(-1.0D, 0.0D, -1.0D);
        }

        // A push of 0.35 horizontally and 0.05 upward is added to the attacker's velocity.
        Vec3 push = away.normalize().scale(0.35D);
        threat.push(push.x, 0.05D, push.z);
    }

    /**
     * Returns the MUGEN player nearest the threat within the radius, or null on a client level or
     * when no player qualifies.
     */
    private static ServerPlayer findProtectedPlayer(Entity threat, double radius) {
        if (!(threat.level() instanceof ServerLevel level)) {
            return null;
        }

        double radiusSqr = radius * radius;
        ServerPlayer nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (Player player : level.players()) {
            // Spectators and the threat itself are never chosen, and squared distances avoid
            // square roots.
            if (!(player instanceof ServerPlayer serverPlayer)
                || !serverPlayer.hasEffect(CelesteEffects.MUGEN)
                || serverPlayer.isSpectator()
                || serverPlayer == threat
                || serverPlayer.distanceToSqr(threat) > radiusSqr) {
                continue;
            }

            double distance = serverPlayer.distanceToSqr(threat);
            // The strict comparison keeps the first of equally near players.
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = serverPlayer;
            }
        }

        return nearest;
    }

    private static void suspendProjectileAtBarrier(Projectile projectile, ServerPlayer protectedPlayer, Vec3 flightDirection) {
        // A zero direction leaves the projectile unchanged and stores nothing.
        if (flightDirection.lengthSqr() <= 0.0001D) {
            return;
        }

        // State is stored before the anchor is read, so on the first call the anchor is the
        // projectile's current position.
        storeProjectileMugenState(projectile, flightDirection);
        // Gravity is switched off while the projectile is held; the original value was saved for
        // release.
        projectile.setNoGravity(true);

        // Project the player onto the projectile's flight line so the projectile
        // converges to a hold point along the line it was launched on.
        Vec3 lineAnchor = getProjectileLineAnchor(projectile);
        Vec3 playerEye = protectedPlayer.getEyePosition();
        Vec3 correctedDirection = flightDirection.normalize();
        // Signed distance along the line from the anchor to the point nearest the player's eye.
        double forwardDistance = playerEye.subtract(lineAnchor).dot(correctedDirection);
        Vec3 linePoint = lineAnchor.add(correctedDirection.scale(forwardDistance));
        getLateralDistanceToFlightLine(projectile, protectedPlayer, correctedDirection);

        Vec3 holdCenter = linePoint;
        double projectileForwardDistance = projectile.position().subtract(lineAnchor).dot(correctedDirection);
        double holdForwardDistance = forwardDistance - PROJECTILE_HOLD_DISTANCE;
        // Remaining travel to the hold point, which sits 2.2 blocks short of the player's
        // projection. With the player projecting 4.0 ahead of the anchor and the projectile 0.5
        // ahead, the hold point is at 1.8 and the remaining travel is 1.3.
        double distanceToHold = holdForwardDistance - projectileForwardDistance;
        // A projectile at or past the hold point is snapped onto it.
        if (distanceToHold <= 0.0D) {
            holdCenter = lineAnchor.add(correctedDirection.scale(holdForwardDistance));
            projectile.setPos(holdCenter);
            projectileForwardDistance = holdForwardDistance;
            distanceToHold = 0.0D;
            // When the hold point lies behind the anchor, the anchor moves back to the barrier edge
            // on the line, so the player stays beyond the hold distance from it.
            if (forwardDistance < PROJECTILE_HOLD_DISTANCE) {
                // With forwardDistance 1.0 the hold point is at -1.2. The new anchor lies 4.35
                // behind the player's projection, so the next forward distance is 4.35, above the
                // 2.2 release threshold in bendProjectile.
                Vec3 edgeAnchor = linePoint.subtract(correctedDirection.scale(PROJECTILE_BARRIER_RADIUS));
                CompoundTag data = projectile.getPersistentData();
                data.putDouble(PROJECTILE_LINE_X_TAG, edgeAnchor.x);
                data.putDouble(PROJECTILE_LINE_Y_TAG, edgeAnchor.y);
                data.putDouble(PROJECTILE_LINE_Z_TAG, edgeAnchor.z);
            }
        }

        // Forward speed is 8% of the remaining travel, clamped to between 0.015 and 0.13, so 1.3
        // gives 0.104 and 2.0 gives 0.13. Within 0.08 of the hold point it becomes 0.012, so a
        // projectile there creeps forward and is snapped back on the next call.
        double forwardSpeed = Math.min(0.13D, Math.max(0.015D, distanceToHold * 0.08D));
        if (distanceToHold <= 0.08D) {
            forwardSpeed = 0.012D;
        }

        // Horizontal vector perpendicular to the line; for a vertical line it is zero and the X
        // axis is used.
        Vec3 side = new Vec3(-correctedDirection.z, 0.0D, correctedDirection.x);
        if (side.lengthSqr() <= 0.0001D) {
            side = new Vec3(1.0D, 0.0D, 0.0D);
        }
        side = side.normalize();

        // Sideways sway of up to 0.025 with a period of about 16.5 ticks; adding the entity id
        // offsets the phase between projectiles.
        double wave = Math.sin((projectile.tickCount + projectile.getId()) * 0.38D) * 0.025D;
        // Any drift off the line is pulled back by 18% per tick; offsets under 0.01 blocks are
        // ignored.
        Vec3 projectileLinePoint = lineAnchor.add(correctedDirection.scale(projectileForwardDistance));
        Vec3 lineCorrection = projectileLinePoint.subtract(projectile.position());
        if (lineCorrection.lengthSqr() > 0.0001D) {
            lineCorrection = lineCorrection.scale(0.18D);
        } else {
            lineCorrection = Vec3.ZERO;
        }

        projectile.setDeltaMovement(correctedDirection.scale(forwardSpeed)
            .add(side.scale(wave))
            .add(lineCorrection));
        // The flicker appears only when the projectile is within 0.35 blocks of the hold point.
        if (distanceToHold <= 0.35D && projectile.level() instanceof ServerLevel level) {
            spawnBarrierFlicker(level, projectile.position());
        }
    }

    private static void storeProjectileMugenState(Projectile projectile, Vec3 flightDirection) {
        CompoundTag data = projectile.getPersistentData();
        // The original gravity flag, direction and anchor are written only on first capture; later
        // calls would otherwise save the forced no-gravity value and move the anchor.
        if (!data.getBoolean(PROJECTILE_SUSPENDED_TAG)) {
            data.putBoolean(PROJECTILE_ORIGINAL_NO_GRAVITY_TAG, projectile.isNoGravity());
            // Persist the projectile's own flight line so the bend logic can
            // follow the same path across ticks after the initial contact.
            Vec3 direction = flightDirection.normalize();
            data.putDouble(PROJECTILE_DIRECTION_X_TAG, direction.x);
            data.putDouble(PROJECTILE_DIRECTION_Y_TAG, direction.y);
            data.putDouble(PROJECTILE_DIRECTION_Z_TAG, direction.z);
            data.putDouble(PROJECTILE_LINE_X_TAG, projectile.getX());
            data.putDouble(PROJECTILE_LINE_Y_TAG, projectile.getY());
            data.putDouble(PROJECTILE_LINE_Z_TAG, projectile.getZ());
        }
        data.putBoolean(PROJECTILE_SUSPENDED_TAG, true);
    }

    private static void releaseProjectileFromMugen(Projectile projectile) {
        // Projectiles that were never held are left untouched.
        if (!isMugenSuspended(projectile)) {
            return;
        }

        CompoundTag data = projectile.getPersistentData();
        projectile.setNoGravity(data.getBoolean(PROJECTILE_ORIGINAL_NO_GRAVITY_TAG));
        Vec3 flightDirection = new Vec3(
            data.getDouble(PROJECTILE_DIRECTION_X_TAG),
            data.getDouble(PROJECTILE_DIRECTION_Y_TAG),
            data.getDouble(PROJECTILE_DIRECTION_Z_TAG)
        );
        // The projectile is relaunched along its stored direction at 0.34 blocks per tick,
        // whatever its earlier speed.
        if (flightDirection.lengthSqr() > 0.0001D) {
            projectile.setDeltaMovement(flightDirection.normalize().scale(0.34D));
        }

        // Removing every key means a later capture starts over with a fresh anchor and direction.
        data.remove(PROJECTILE_SUSPENDED_TAG);
        data.remove(PROJECTILE_ORIGINAL_NO_GRAVITY_TAG);
        data.remove(PROJECTILE_DIRECTION_X_TAG);
        data.remove(PROJECTILE_DIRECTION_Y_TAG);
        data.remove(PROJECTILE_DIRECTION_Z_TAG);
        data.remove(PROJECTILE_LINE_X_TAG);
        data.remove(PROJECTILE_LINE_Y_TAG);
        data.remove(PROJECTILE_LINE_Z_TAG);
    }

    private static boolean isMugenSuspended(Projectile projectile) {
        return projectile.getPersistentData().getBoolean(PROJECTILE_SUSPENDED_TAG);
    }

    private static Vec3 getMugenFlightDirection(Projectile projectile, ServerPlayer protectedPlayer) {
        CompoundTag data = projectile.getPersistentData();
        // The choice runs in order: stored direction, then current velocity, then the direction
        // toward the player's eye, else zero, which callers treat as nothing to do.
        if (data.getBoolean(PROJECTILE_SUSPENDED_TAG)) {
            Vec3 storedDirection = new Vec3(
                data.getDouble(PROJECTILE_DIRECTION_X_TAG),
                data.getDouble(PROJECTILE_DIRECTION_Y_TAG),
                data.getDouble(PROJECTILE_DIRECTION_Z_TAG)
            );
            if (storedDirection.lengthSqr() > 0.0001D) {
                return storedDirection.normalize();
            }
        }

        Vec3 velocity = projectile.getDeltaMovement();
        if (velocity.lengthSqr() > 0.0001D) {
            return velocity.normalize();
        }

        Vec3 towardPlayer = protectedPlayer.getEyePosition().subtract(projectile.position());
        return towardPlayer.lengthSqr() > 0.0001D ? towardPlayer.normalize() : Vec3.ZERO;
    }

    private static double getLateralDistanceToFlightLine(Projectile projectile, ServerPlayer protectedPlayer, Vec3 flightDirection) {
        Vec3 lineAnchor = getProjectileLineAnchor(projectile);
        Vec3 toPlayer = protectedPlayer.getEyePosition().subtract(lineAnchor);
        // Perpendicular distance from the eye to the line: the part of the offset along the
        // direction is subtracted and the rest is measured.
        Vec3 closestPointOffset = flightDirection.normalize().scale(toPlayer.dot(flightDirection.normalize()));
        return toPlayer.subtract(closestPointOffset).length();
    }

    private static double getForwardDistanceToFlightLine(Projectile projectile, ServerPlayer protectedPlayer, Vec3 flightDirection) {
        Vec3 lineAnchor = getProjectileLineAnchor(projectile);
        // The result is signed; a negative value means the player's eye lies behind the anchor.
        return protectedPlayer.getEyePosition().subtract(lineAnchor).dot(flightDirection.normalize());
    }

    private static Vec3 getProjectileLineAnchor(Projectile projectile) {
        CompoundTag data = projectile.getPersistentData();
        // Before the first capture, or after release, no anchor is stored and the current position
        // is used.
        if (data.contains(PROJECTILE_LINE_X_TAG) && data.contains(PROJECTILE_LINE_Y_TAG) && data.contains(PROJECTILE_LINE_Z_TAG)) {
            return new Vec3(
                data.getDouble(PROJECTILE_LINE_X_TAG),
                data.getDouble(PROJECTILE_LINE_Y_TAG),
                data.getDouble(PROJECTILE_LINE_Z_TAG)
            );
        }

        return projectile.position();
    }

    private static void spawnBarrierFlicker(ServerLevel level, Vec3 position) {
        ParticleEffects.emit(level, ParticleTypes.ELECTRIC_SPARK, position.x, position.y, position.z, 8, 0.32D, 0.28D, 0.32D, 0.045D);
        ParticleEffects.emit(level, ParticleTypes.REVERSE_PORTAL, position.x, position.y, position.z, 5, 0.24D, 0.22D, 0.24D, 0.035D);

        // The resonance sound only plays on every eighth game tick.
        if (level.getGameTime() % 8L == 0L) {
            // A null player sends the sound to every nearby player, including the protected one.
            level.playSound(null, position.x, position.y, position.z, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.22F, 1.8F);
        }
    }
}

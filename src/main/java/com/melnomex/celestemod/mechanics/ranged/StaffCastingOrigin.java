/*
 * Spawns staff projectiles beside the casting hand and aims them at whatever the crosshair points
 * at, so they converge on it rather than flying parallel to the view. shootFromHand places the
 * projectile with positionAtHand, then aimTarget finds a target up to 64 blocks along the look (or
 * a given rotation) through a block ray test and then an entity search. The projectile is fired
 * toward that target and given the shooter's own motion. position offsets the eye point sideways,
 * forward and down by fractions of the player's size, and pulls the point back when a block lies
 * between the eye and the hand.
 */
package com.melnomex.celestemod.mechanics.ranged;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class StaffCastingOrigin {
    private static final double AIM_DISTANCE = 64.0;
    /**
     * The offsets are fractions of the player's width and eye height: width 0.6 gives 0.33
     * sideways and 0.45 forward, and eye height 1.62 gives about 0.356 down.
     */
    private static final double SIDE_WIDTH_FACTOR = 0.55;
    private static final double FORWARD_WIDTH_FACTOR = 0.75;
    private static final double DOWN_EYE_HEIGHT_FACTOR = 0.22;
    /**
     * Extra gap added to half the projectile width when backing the spawn point off a wall.
     */
    private static final double WALL_CLEARANCE = 0.02;

    private StaffCastingOrigin() {
    }

    public static void shootFromHand(
            Projectile projectile,
            ServerPlayer shooter,
            InteractionHand hand,
            float speed) {
        positionAtHand(projectile, shooter, hand);

        Vec3 origin = projectile.position();
        Vec3 aim = aimTarget(shooter).subtract(origin);
        // When the target coincides with the spawn point the direction would be zero, so the plain
        // look direction is used instead.
        if (aim.lengthSqr() < 1.0E-10) {
            aim = shooter.getLookAngle();
        }
        // Zero inaccuracy: this overload fires exactly at the target.
        projectile.shoot(aim.x, aim.y, aim.z, speed, 0.0F);
        addShooterMovement(projectile, shooter);
    }

    public static void shootFromHand(
            Projectile projectile,
            ServerPlayer shooter,
            InteractionHand hand,
            float xRot,
            float yRot,
            float speed,
            float inaccuracy) {
        positionAtHand(projectile, shooter, hand);

        // The caller's rotation replaces the player's look for both the target ray and the
        // zero-length fallback, so a shot can follow a rotation other than where the player looks.
        Vec3 rotationDirection = directionFromRotation(xRot, yRot);
        Vec3 aim = aimTarget(shooter, rotationDirection).subtract(projectile.position());
        if (aim.lengthSqr() < 1.0E-10) {
            aim = rotationDirection;
        }
        projectile.shoot(aim.x, aim.y, aim.z, speed, inaccuracy);
        addShooterMovement(projectile, shooter);
    }

    private static void addShooterMovement(Projectile projectile, ServerPlayer shooter) {
        Vec3 shooterMovement = shooter.getKnownMovement();
        // Horizontal shooter motion is always inherited; vertical motion is inherited only while
        // the shooter is airborne.
        projectile.setDeltaMovement(projectile.getDeltaMovement().add(
                shooterMovement.x,
                shooter.onGround() ? 0.0 : shooterMovement.y,
                shooterMovement.z));
    }

    public static void positionAtHand(Projectile projectile, ServerPlayer shooter, InteractionHand hand) {
        // Half the projectile's width is passed so the wall pull-back accounts for its size.
        projectile.setPos(position(shooter, hand, projectile.getBbWidth() * 0.5));
    }

    public static Vec3 position(ServerPlayer shooter, InteractionHand hand, double halfProjectileWidth) {
        Vec3 eye = shooter.getEyePosition();
        Vec3 ideal = rawPosition(
                eye,
                shooter.getLookAngle(),
                shooter.getYRot(),
                shooter.getBbWidth(),
                shooter.getEyeHeight(),
                shooter.getMainArm(),
                hand);
        
        // The ray runs from the eye to the hand point, so a block between head and hand is caught
        // even when the hand point itself is in open air.
        BlockHitResult clip = shooter.level().clip(new ClipContext(
                eye, ideal,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                shooter));
                
        if (clip.getType() != HitResult.Type.BLOCK) {
            return ideal;
        }

        // Pull the spawn point back from the wall so the projectile doesn't start inside it.
        Vec3 shot = ideal.subtract(eye);
        Vec3 direction = shot.normalize();
        Vec3 wallNormal = Vec3.atLowerCornerOf(clip.getDirection().getNormal());
        
        // Dividing by obliquity lengthens the pull-back at glancing angles so the gap measured
        // along the wall normal is at least the clearance. For example, half width 0.125 plus 0.02
        // at obliquity 0.5 backs off 0.29. The 1.0E-4 floor avoids dividing by zero when the shot
        // runs parallel to the wall.
        double obliquity = Math.abs(direction.dot(wallNormal));
        double clearance = (Math.max(0.0, halfProjectileWidth) + WALL_CLEARANCE) / Math.max(1.0E-4, obliquity);
        double blockedDistance = eye.distanceTo(clip.getLocation());
        // If the wall is closer than the clearance, the distance floors at 0 and the projectile
        // spawns at the eye.
        double safeDistance = Math.max(0.0, Math.min(shot.length(), blockedDistance) - clearance);
        return eye.add(direction.scale(safeDistance));
    }

    public static Vec3 rawPosition(
            Vec3 eyePosition,
            Vec3 lookDirection,
            float yRot,
            double playerWidth,
            double playerEyeHeight,
            HumanoidArm mainArm,
            InteractionHand hand) {
        Vec3 forward = lookDirection.normalize();
        double yawRadians = Math.toRadians(yRot);
        // Yaw alone keeps the right vector horizontal. At yaw 0, forward is +Z and facingRight is
        // -X, and their cross product gives (0,1,0), an up vector that tilts with pitch.
        Vec3 facingRight = new Vec3(-Math.cos(yawRadians), 0.0, -Math.sin(yawRadians));
        Vec3 up = facingRight.cross(forward).normalize();
        // Left-handed players and offhand use mirror the offset, so the offhand of a left-handed
        // player lands on the right.
        double sideSign = mainArm == HumanoidArm.RIGHT ? 1.0 : -1.0;
        if (hand == InteractionHand.OFF_HAND) {
            sideSign = -sideSign;
        }
        return eyePosition
                .add(facingRight.scale(playerWidth * SIDE_WIDTH_FACTOR * sideSign))
                .add(forward.scale(playerWidth * FORWARD_WIDTH_FACTOR))
                .add(up.scale(-playerEyeHeight * DOWN_EYE_HEIGHT_FACTOR));
    }

    private static Vec3 aimTarget(ServerPlayer shooter) {
        return aimTarget(shooter, shooter.getLookAngle());
    }

    private static Vec3 aimTarget(ServerPlayer shooter, Vec3 lookDirection) {
        Vec3 eye = shooter.getEyePosition();
        Vec3 lookEnd = eye.add(lookDirection.normalize().scale(AIM_DISTANCE));

        BlockHitResult blockHit = shooter.level().clip(new ClipContext(
                eye, lookEnd, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, shooter));

        Vec3 reticleTarget = blockHit.getType() == HitResult.Type.BLOCK
                ? blockHit.getLocation()
                : lookEnd;

        // Entities sharing the shooter's root vehicle, such as its mount, are excluded so the aim
        // never lands on them.
        Entity controlledVehicle = shooter.getRootVehicle();
        // The search box sweeps the player's box 64 blocks along the look and grows it by 1. The
        // last argument limits hits to entities closer than the block hit or the ray end, so
        // blocks hide entities behind them.
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(
                shooter,
                eye,
                reticleTarget,
                shooter.getBoundingBox()
                        .expandTowards(lookDirection.normalize().scale(AIM_DISTANCE))
                        .inflate(1.0),
                target -> target != shooter
                        && !target.isSpectator()
                        && target.canBeHitByProjectile()
                        && target.getRootVehicle() != controlledVehicle,
                eye.distanceToSqr(reticleTarget));

        return entityHit == null ? reticleTarget : entityHit.getLocation();
    }

    /**
     * Follows Minecraft's rotation convention: pitch 0 and yaw 0 give (0,0,1), and positive pitch
     * points down.
     */
    private static Vec3 directionFromRotation(float pitch, float yaw) {
        double pitchRadians = Math.toRadians(pitch);
        double yawRadians = Math.toRadians(yaw);
        double horizontalLength = Math.cos(pitchRadians);
        return new Vec3(
                -Math.sin(yawRadians) * horizontalLength,
                -Math.sin(pitchRadians),
                Math.cos(yawRadians) * horizontalLength);
    }
}

/*
 * Decides whether a player can parry a projectile and, if so, sends it back along the player's
 * view. isHostileMovingProjectile is the shared base test used by both other methods. canIntercept
 * adds the front-facing check from ParryHandler and requires the projectile to be heading toward
 * the player's eyes. reflect checks the server config and the front-facing check, then tags the
 * projectile, makes the player its owner, moves it in front of the player and relaunches it.
 */
package com.melnomex.celestemod.handlers;

import com.melnomex.celestemod.config.ServerConfig;
import com.melnomex.celestemod.mixin.AbstractArrowAccessor;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

/** Server-side helpers for reflecting hostile moving projectiles when parrying. */
public final class ParryProjectiles {
    public static final String REFLECTED_TAG = "celestemod.parry_reflected_projectile";

    private ParryProjectiles() {
    }

    public static boolean isHostileMovingProjectile(Player player, Projectile projectile) {
        // Rejects dead projectiles, the player's own shots, and near-stationary ones: a squared
        // speed of 1.0e-6 means a speed of at most 0.001 blocks per tick.
        if (!projectile.isAlive() || projectile.getOwner() == player || projectile.getDeltaMovement().lengthSqr() <= 1.0e-6) {
            return false;
        }
        // Non-arrow projectiles pass here; arrows must also be neither stuck in the ground nor in
        // no-physics mode.
        return !(projectile instanceof AbstractArrow arrow)
                || (!((AbstractArrowAccessor) arrow).celestemod$isInGround() && !arrow.isNoPhysics());
    }

    public static boolean canIntercept(Player player, Projectile projectile) {
        return isHostileMovingProjectile(player, projectile)
                && ParryHandler.isAttackInFront(player, projectile)
                && projectile.getDeltaMovement().dot(player.getEyePosition().subtract(projectile.position())) > 0.0;
    }

    public static boolean reflect(ServerPlayer player, Projectile projectile) {
        if (!ServerConfig.PARRY_DEFLECT_PROJECTILES.get()
                || !isHostileMovingProjectile(player, projectile)
                || !ParryHandler.isAttackInFront(player, projectile)) {
            return false;
        }

        Vec3 look = player.getLookAngle().normalize();
        // Arrows always leave at 3.0 blocks per tick; other projectiles get 1.5 times their speed,
        // at least 1.5: speed 0.5 gives max(1.5, 0.75) = 1.5, while speed 2.0 gives 3.0.
        double speed = projectile instanceof AbstractArrow ? 3.0 : Math.max(1.5, projectile.getDeltaMovement().length() * 1.5);
        projectile.getPersistentData().putBoolean(REFLECTED_TAG, true);
        // With the player as owner, isHostileMovingProjectile now rejects this projectile for the
        // same player, so it cannot be parried back again by them.
        projectile.setOwner(player);
        // Starts the projectile half a block along the look vector, measured from eye height
        // vertically and from the feet position horizontally.
        projectile.setPos(player.getX() + look.x * 0.5, player.getEyeY() + look.y * 0.5, player.getZ() + look.z * 0.5);
        projectile.setDeltaMovement(look.scale(speed));
        if (projectile instanceof AbstractArrow arrow) {
            ((AbstractArrowAccessor) arrow).celestemod$setInGround(false);
        }
        // Flags the velocity change so the new motion is sent to clients.
        projectile.hasImpulse = true;
        return true;
    }
}

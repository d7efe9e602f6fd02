/*
 * On the server, this steers hostile mobs toward the nearest valid player in sight and drops
 * player targets that become invalid. On every tick a target is cleared if it is a player who is
 * dead, spectating, or in creative or spectator mode. On every tenth tick of a mob's own
 * tickCount, the code decides whether the mob takes part. If it does not, the mob releases its
 * player target; if it does, the mob searches a box around itself. Switching from one target to
 * another player requires the new player to be clearly closer.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.mechanics.mobs.SlimeBehaviorEvents;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "celestemod")
public class TargetManager {
    /**
     * Used both as the box inflation in blocks and as the margin subtracted from a squared
     * distance in the switch rule.
     */
    private static final double AGRO_RANGE = 16.0;
    private static final int REEVALUATION_INTERVAL = 10;

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (event.getEntity().level().isClientSide) return;
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }

        LivingEntity currentTarget = mob.getTarget();
        if (currentTarget instanceof Player player && !isValidPlayerTarget(mob, player)) {
            mob.setTarget(null);
            currentTarget = null;
        }

        // Because the check uses each mob's tickCount, mobs re-evaluate on staggered ticks.
        if (mob.tickCount % REEVALUATION_INTERVAL != 0) {
            return;
        }

        if (!shouldUseAggroSystem(mob)) {
            // A mob outside the system loses its player target unless it is an angry neutral mob.
            clearForcedPlayerTarget(mob);
            return;
        }

        // The search area is the bounding box grown 16 blocks per side, a box rather than a
        // sphere. Line of sight is required, and a slime takes only a player its hunt rule allows.
        List<Player> nearbyPlayers = mob.level().getEntitiesOfClass(
                Player.class,
                mob.getBoundingBox().inflate(AGRO_RANGE),
                candidate -> isValidPlayerTarget(mob, candidate) && mob.getSensing().hasLineOfSight(candidate)
                        && (!(mob instanceof Slime slime) || SlimeBehaviorEvents.shouldHuntPlayer(slime, candidate))
        );
        if (nearbyPlayers.isEmpty()) {
            return;
        }

        Player closestPlayer = null;
        double minDistanceSq = Double.MAX_VALUE;
        for (Player nearbyPlayer : nearbyPlayers) {
            double distSq = mob.distanceToSqr(nearbyPlayer);
            // A strict less-than means ties keep the first player in list order.
            if (distSq < minDistanceSq) {
                minDistanceSq = distSq;
                closestPlayer = nearbyPlayer;
            }
        }

        if (closestPlayer != null && closestPlayer != currentTarget) {
            // The squared distance is compared with the raw 16. For example, with the current
            // target 10 blocks away (100), a new player must be under 84 squared, about 9.17
            // blocks. A current target that is not a player is judged by the same rule.
            if (currentTarget == null || minDistanceSq < mob.distanceToSqr(currentTarget) - AGRO_RANGE) {
                mob.setTarget(closestPlayer);
            }
        }
    }

    private static boolean shouldUseAggroSystem(Mob mob) {
        if (!(mob instanceof Enemy)) {
            return false;
        }

        if (mob instanceof NeutralMob neutral && !neutral.isAngry()) {
            return false;
        }

        // A spider joins only when the brightness at its block is 11 or less.
        return !(mob instanceof Spider) || mob.level().getMaxLocalRawBrightness(mob.blockPosition()) <= 11;
    }

    private static void clearForcedPlayerTarget(Mob mob) {
        LivingEntity currentTarget = mob.getTarget();
        if (!(currentTarget instanceof Player)) {
            return;
        }

        if (!isValidPlayerTarget(mob, (Player) currentTarget)) {
            mob.setTarget(null);
            return;
        }

        // An angry neutral mob keeps a valid player target even outside the system.
        if (mob instanceof NeutralMob neutral && neutral.isAngry()) {
            return;
        }

        mob.setTarget(null);
    }

    private static boolean isValidPlayerTarget(Mob mob, Player player) {
        // Only server players can qualify, and they must be alive and not spectating.
        if (!(player instanceof ServerPlayer serverPlayer) || !player.isAlive() || player.isSpectator()) {
            return false;
        }

        GameType gameMode = serverPlayer.gameMode.getGameModeForPlayer();
        return gameMode != GameType.CREATIVE && gameMode != GameType.SPECTATOR;
    }
}

/*
 * Drives a slime's long jump from its move control each server tick. It returns true when the jump
 * has taken over movement for that tick. Three persistent data tags carry the state: a wind-up
 * countdown, a cooldown, and an airborne flag that SlimeBehaviorEvents reads to skip its take-off
 * boost. A jump needs a grounded slime, a valid target 7 to 27 blocks away horizontally and within
 * 5 vertically, line of sight, and a simulated ascent free of collisions and unloaded chunks. The
 * ascent is checked when the wind-up starts and again on its last tick.
 */
package com.melnomex.celestemod.mechanics.mobs;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Lets grounded slimes wind up and leap toward a distant target. The wind-up holds the slime in place,
 * then the launch path is checked for collisions and unloaded chunks during its ascent before any impulse
 * is applied.
 */
public final class SlimeLongJump {
    static final String PREP_TICKS = "CelesteSlimeLongJumpPrepTicks";
    static final String COOLDOWN = "CelesteSlimeLongJumpCooldown";
    static final String AIRBORNE = "CelesteSlimeLongJumpAirborne";

    private static final double MIN_DISTANCE = 7.0;
    private static final double MAX_DISTANCE = 27.0;
    private static final int BLOCKED_RETRY_DELAY = 10;

    private SlimeLongJump() {
    }

    public static boolean tickMoveControl(Slime slime) {
        if (!(slime.level() instanceof ServerLevel level)) {
            return false;
        }
        CompoundTag data = slime.getPersistentData();
        int cooldown = data.getInt(COOLDOWN);
        if (cooldown > 0) {
            // The cooldown counts down before any early return, so it keeps ticking while the
            // slime is unable to jump.
            data.putInt(COOLDOWN, cooldown - 1);
        }

        if (!slime.isAlive() || slime.isNoAi() || slime.isPassenger()
                || slime.isInWater() || slime.isInLava()) {
            data.remove(PREP_TICKS);
            data.remove(AIRBORNE);
            return false;
        }
        if (data.getBoolean(AIRBORNE) && slime.onGround()) {
            data.remove(AIRBORNE);
        }
        // Leaving the ground or rising during wind-up cancels it and applies the retry cooldown.
        if (!slime.onGround() || slime.getDeltaMovement().y > 0.05) {
            cancelPreparation(slime);
            return false;
        }

        LivingEntity target = slime.getTarget();
        if (target == null || !target.isAlive() || target.level() != level
                || (target instanceof Player player
                && !SlimeBehaviorEvents.shouldHuntPlayer(slime, player))) {
            cancelPreparation(slime);
            return false;
        }

        Vec3 toTarget = target.position().subtract(slime.position());
        double distance = toTarget.horizontalDistance();
        if (distance < MIN_DISTANCE || distance > MAX_DISTANCE
                || Math.abs(toTarget.y) > 5.0) {
            cancelPreparation(slime);
            return false;
        }

        int preparation = data.getInt(PREP_TICKS);
        // A new wind-up waits for the cooldown, but one already in progress keeps counting down
        // through it.
        if (preparation <= 0 && cooldown > 0) {
            return false;
        }

        Vec3 launch = launchVelocity(toTarget, distance);
        // Checked only on the first and final wind-up ticks. A failure drops the wind-up and waits
        // 10 ticks before trying again.
        if ((preparation <= 0 || preparation == 1)
                && (!slime.hasLineOfSight(target) || !hasClearAscent(level, slime, launch))) {
            data.remove(PREP_TICKS);
            data.putInt(COOLDOWN, BLOCKED_RETRY_DELAY);
            return false;
        }

        slime.getNavigation().stop();
        if (preparation == 1) {
            data.remove(PREP_TICKS);
            data.putBoolean(AIRBORNE, true);
            // After launch, the next jump is delayed 28 to 40 ticks.
            data.putInt(COOLDOWN, 28 + slime.getRandom().nextInt(13));
            slime.setDeltaMovement(launch);
            slime.hasImpulse = true;
        } else {
            if (preparation <= 0) {
                // The wind-up length grows with distance. At 17 blocks, progress is 0.5 and
                // ceil(4.5) = 5, giving 12 to 14 ticks. At 7 blocks it is 7 to 9 ticks. Counting
                // down to 1 triggers the launch.
                double progress = (distance - MIN_DISTANCE) / (MAX_DISTANCE - MIN_DISTANCE);
                preparation = Math.min(19, 7 + (int) Math.ceil(progress * 9.0)
                        + slime.getRandom().nextInt(3));
            } else {
                preparation--;
            }
            data.putInt(PREP_TICKS, preparation);
            Vec3 motion = slime.getDeltaMovement();
            // Zeroing horizontal motion holds the slime in place during the wind-up while gravity
            // still applies.
            slime.setDeltaMovement(0.0, motion.y, 0.0);
        }
        return true;
    }

    /**
     * The horizontal speed goes from 0.66 at 7 blocks to 1.08 at 27 blocks, along the unit
     * direction to the target. The vertical speed is 0.58 + 0.14 × progress, plus 0.025 per block
     * the target is higher, capped at 0.12. At 17 blocks with the target 2 blocks up, that gives
     * 0.87 horizontal and 0.70 vertical. Callers pass a distance of at least 7, so the division is
     * safe.
     */
    static Vec3 launchVelocity(Vec3 toTarget, double distance) {
        double progress = Math.max(0.0, (distance - MIN_DISTANCE)
                / (MAX_DISTANCE - MIN_DISTANCE));
        double horizontal = Math.min(1.08, 0.66 + progress * 0.42);
        double vertical = 0.58 + progress * 0.14
                + Math.max(0.0, Math.min(0.12, toTarget.y * 0.025));
        return new Vec3(toTarget.x / distance * horizontal, vertical,
                toTarget.z / distance * horizontal);
    }

    static boolean hasClearAscent(ServerLevel level, Slime slime, Vec3 launch) {
        AABB box = slime.getBoundingBox();
        Vec3 motion = launch;
        // Simulates at most 20 ticks and stops once vertical speed is no longer positive, so only
        // the rising part of the arc is checked.
        for (int tick = 0; tick < 20 && motion.y > 0.0; tick++) {
            AABB swept = box.expandTowards(motion).deflate(1.0E-5);
            // Shifting the floored block coordinates right by 4 gives chunk coordinates. Any chunk
            // not currently loaded along the swept box fails the check.
            int minChunkX = ((int) Math.floor(swept.minX)) >> 4;
            int maxChunkX = ((int) Math.floor(swept.maxX)) >> 4;
            int minChunkZ = ((int) Math.floor(swept.minZ)) >> 4;
            int maxChunkZ = ((int) Math.floor(swept.maxZ)) >> 4;
            for (int cx = minChunkX; cx <= maxChunkX; cx++) {
                for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                    if (level.getChunkSource().getChunkNow(cx, cz) == null) {
                        return false;
                    }
                }
            }
            if (!level.noCollision(slime, swept)) {
                return false;
            }
            box = box.move(motion);
            // Apply 0.08 gravity with 0.98 vertical and 0.91 horizontal drag for the next tick.
            motion = new Vec3(motion.x * 0.91, (motion.y - 0.08) * 0.98, motion.z * 0.91);
        }
        return true;
    }

    /**
     * Only an active wind-up is cancelled. The cooldown is raised to at least 10 ticks and never
     * lowered.
     */
    private static void cancelPreparation(Slime slime) {
        CompoundTag data = slime.getPersistentData();
        if (data.getInt(PREP_TICKS) > 0) {
            data.remove(PREP_TICKS);
            data.putInt(COOLDOWN, Math.max(data.getInt(COOLDOWN), BLOCKED_RETRY_DELAY));
        }
    }
}

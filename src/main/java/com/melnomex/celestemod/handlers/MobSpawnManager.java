package com.melnomex.celestemod.handlers;

import com.melnomex.celestemod.api.effects.SpawnModifier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;

/**
 * Applies active spawn-affecting effects to natural monster spawning by hooking
 * {@link MobSpawnEvent.PositionCheck}.
 *
 * <p>Each effect opts in by implementing {@link SpawnModifier}. Active effects are
 * read from the player nearest each spawn attempt, then combined:
 * <ul>
 *   <li>{@code getSpawnModifier()} multiplies the monster group-spawn attempt rate;
 *       each factor is clamped to {@code [0, 4]} and the product to at most 4.</li>
 *   <li>{@code getMaxEntityModifier()} values are summed into a cap bonus clamped to
 *       {@code [-19, 108]} on top of the base local cap.</li>
 * </ul>
 *
 * <p>{@code onMobSpawnCheck} returns before the area scan when no cap bonus is active.
 */
@EventBusSubscriber(modid = "celestemod")
public final class MobSpawnManager {

    /** Range for locating the nearest affecting player. */
    private static final double PLAYER_RANGE = 128.0;
    /**
     * Radius used for local monster population accounting; a spawn is marked FAIL
     * once the monster count in this range reaches the effective cap.
     */
    private static final double LOCAL_CAP_RANGE = 64.0;

    /**
     * With the bonus clamped to -19..108, the cap is 1..128; a bonus of -25 clamps to -19, giving
     * a cap of 1.
     */
    private static final int BASE_LOCAL_CAP = 20;

    private MobSpawnManager() {}

    /**
     * Lowest priority runs after other handlers, so a FAIL they set is seen and kept.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onMobSpawnCheck(MobSpawnEvent.PositionCheck event) {
        if (event.getSpawnType() != MobSpawnType.NATURAL // don't break spawners / spawn eggs / commands
                || event.getResult() == MobSpawnEvent.PositionCheck.Result.FAIL // honor the prior outcome
                || event.getEntity().getType().getCategory() != MobCategory.MONSTER
                || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        BlockPos pos = BlockPos.containing(event.getX(), event.getY(), event.getZ());
        SpawnPolicy policy = policyAt(level, pos);
        // The rate factor is not applied here; it only reaches spawning through
        // naturalGroupAttempts.
        if (policy.capBonus() == 0) return; // no cap change — common case; no area scan

        // Keep the effective cap within 1..128 and count nearby live monsters against it.
        int localCap = Math.max(1, Math.min(128, BASE_LOCAL_CAP + policy.capBonus()));
        // The box is one block inflated by 64 on each side, a 129-block cube rather than a sphere.
        int localMonsters = level.getEntitiesOfClass(
                Mob.class,
                new AABB(pos).inflate(LOCAL_CAP_RANGE),
                mob -> mob.isAlive()
                        && mob.getType().getCategory() == MobCategory.MONSTER).size();
        // Only ever sets FAIL; below the cap the existing result stays unchanged.
        if (localMonsters >= localCap) {
            event.setResult(MobSpawnEvent.PositionCheck.Result.FAIL);
        }
    }

    /**
     * Scales the group-spawn attempt count for monsters by the nearest player's
     * spawn rate; non-monster callers retain their vanilla count.
     */
    public static int naturalGroupAttempts(
            int vanillaAttempts,
            MobCategory mobCategory,
            ServerLevel level,
            BlockPos pos) {
        // Non-monster categories skip the player scan entirely.
        if (mobCategory != MobCategory.MONSTER) return vanillaAttempts;
        return scaleAttempts(vanillaAttempts, policyAt(level, pos).rate(), level.getRandom());
    }

    /** Active spawn policy for the nearest non-spectator player within 128 blocks. */
    static SpawnPolicy policyAt(ServerLevel level, BlockPos pos) {
        Player nearest = null;
        // Starting at the squared range excludes players at 128 blocks or farther; with a strict
        // comparison, the first player found wins a tie.
        double bestDistanceSqr = PLAYER_RANGE * PLAYER_RANGE;
        for (Player player : level.players()) {
            if (player.isSpectator()) continue;
            double distanceSqr = player.distanceToSqr(pos.getX(), pos.getY(), pos.getZ());
            if (distanceSqr < bestDistanceSqr) {
                nearest = player;
                bestDistanceSqr = distanceSqr;
            }
        }

        double rate = 1.0;
        int capBonus = 0;
        if (nearest != null) {
            for (MobEffectInstance instance : nearest.getActiveEffects()) {
                if (instance.getEffect().value() instanceof SpawnModifier modifier) {
                    double effectRate = modifier.getSpawnModifier();
                    // A non-finite factor is skipped, but the same effect's cap bonus still
                    // counts.
                    if (Double.isFinite(effectRate)) {
                        rate *= Math.max(0.0, Math.min(4.0, effectRate));
                    }
                    // Clamped at every step, so effect order matters: +100, +100, -50 gives 58,
                    // while -50, +100, +100 gives 108.
                    capBonus = Math.max(-19, Math.min(108,
                            capBonus + modifier.getMaxEntityModifier()));
                }
            }
        }
        // Caps the product, so factors 3 and 2 give 4, not 6.
        return new SpawnPolicy(Math.min(4.0, rate), capBonus);
    }

    /** Rounds the scaled count with one random draw for the fractional part. */
    static int scaleAttempts(int vanillaAttempts, double rate, RandomSource random) {
        // With 3 attempts at rate 1.5, the expected count is 4.5: always 4, plus 1 more half the
        // time, keeping the average at 4.5.
        double expected = vanillaAttempts * rate;
        int attempts = (int) Math.floor(expected);
        double fraction = expected - attempts;
        return attempts + (fraction > 0.0 && random.nextDouble() < fraction ? 1 : 0);
    }

    record SpawnPolicy(double rate, int capBonus) {}
}

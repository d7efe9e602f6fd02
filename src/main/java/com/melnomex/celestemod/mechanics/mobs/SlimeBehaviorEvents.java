/*
 * Reworks slime targeting and movement. On join, the vanilla nearest-target goals are replaced by
 * three goals: retaliation against a player, conditional player hunting, then iron golems. Every
 * tick, falling motion gets a small nudge on both sides. On the server only, each tick also boosts
 * take-off jumps and water speed, drops player targets that are no longer valid or have stayed out
 * of sight too long, and runs contact damage. Per-slime state lives in persistent data tags.
 * shouldHuntPlayer is the single hostility rule shared by the goals, the target pruning and
 * SlimeLongJump.
 */
package com.melnomex.celestemod.mechanics.mobs;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Gives slimes extra momentum while falling and a conditional hunt rule for players: hostile at night,
 * underground, while retaliating, or after the player has already been damaged.
 */
@EventBusSubscriber(modid = "celestemod")
public final class SlimeBehaviorEvents {
    /**
     * Holds last tick's onGround value, so the tick a slime leaves the ground can be detected.
     */
    private static final String WAS_GROUNDED_TAG = "CelesteSlimeWasGrounded";
    /**
     * Counts consecutive server ticks a player target has been out of sight. It is removed
     * whenever sight returns or the target changes.
     */
    private static final String LOST_SIGHT_TICKS_TAG = "CelesteSlimeLostSightTicks";
    private static final double TARGET_FORGET_DISTANCE = 32.0;
    private static final int TARGET_LOST_SIGHT_TICKS = 60;

    private SlimeBehaviorEvents() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof Slime slime)) {
            return;
        }

        // Replace the vanilla nearest-target goals with retaliation, conditional player and iron golem targeting.
        slime.targetSelector.removeAllGoals(goal -> goal instanceof NearestAttackableTargetGoal);
        slime.targetSelector.addGoal(1, new SlimeRetaliationTargetGoal(slime));
        slime.targetSelector.addGoal(2, new ConditionalPlayerTargetGoal(slime));
        slime.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(slime, IronGolem.class, true));
    }

    @SubscribeEvent
    public static void onSlimeTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Slime slime)) {
            return;
        }
        preserveDownhillMomentum(slime);
        if (!slime.level().isClientSide) {
            enhanceJumpAndWaterMovement(slime);
            clearInvalidPlayerTarget(slime);
            SlimeContactDamage.tick(slime);
        }
    }

    /**
     * Peaceful never hunts, and night or being underground always hunts. Otherwise hunting
     * continues only when the current target is already a player who passes shouldHuntPlayer.
     */
    public static boolean shouldHuntPlayers(Slime slime) {
        if (slime.level().getDifficulty() == Difficulty.PEACEFUL) {
            return false;
        }
        if (slime.level().isNight() || isUnderground(slime)) {
            return true;
        }

        return slime.getTarget() instanceof Player player && shouldHuntPlayer(slime, player);
    }

    /**
     * The player must be a live, non-spectator, non-creative player in the same level. Then any
     * one trigger is enough: night, either party underground, the player below max health, the
     * player already targeted, or the player being the last attacker. The current-target condition
     * keeps a hunt going once started until another check fails.
     */
    public static boolean shouldHuntPlayer(Slime slime, Player player) {
        return slime.level().getDifficulty() != Difficulty.PEACEFUL
                && player.isAlive()
                && !player.isRemoved()
                && player.level() == slime.level()
                && !player.isSpectator()
                && !player.isCreative()
                && (slime.level().isNight()
                || isUnderground(slime)
                || isUnderground(player)
                || player.getHealth() < player.getMaxHealth()
                || slime.getTarget() == player
                || slime.getLastHurtByMob() == player);
    }

    /**
     * Counts as underground only when below the level's sea level and the block above the entity's
     * position has no sky view.
     */
    private static boolean isUnderground(LivingEntity entity) {
        return entity.getY() < entity.level().getSeaLevel()
                && !entity.level().canSeeSky(entity.blockPosition().above());
    }

    /**
     * Only acts while airborne, outside liquids, falling, and with some horizontal speed.
     */
    private static void preserveDownhillMomentum(Slime slime) {
        if (slime.onGround() || slime.isInWater() || slime.isInLava()) {
            return;
        }

        Vec3 motion = slime.getDeltaMovement();
        if (motion.y >= 0.0 || motion.horizontalDistanceSqr() <= 1.0E-4) {
            return;
        }

        // Slightly boost slow horizontal motion while falling.
        double multiplier = motion.horizontalDistanceSqr() < 0.16 ? 1.025 : 1.0;
        slime.setDeltaMovement(motion.x * multiplier, motion.y, motion.z * multiplier);
    }

    private static void enhanceJumpAndWaterMovement(Slime slime) {
        CompoundTag data = slime.getPersistentData();
        boolean onGround = slime.onGround();
        boolean wasOnGround = data.getBoolean(WAS_GROUNDED_TAG);
        Vec3 motion = slime.getDeltaMovement();
        // A take-off tick is one where the slime was grounded last tick, is airborne now and
        // rising faster than 0.05. That jump gets 18% more horizontal and 12% more vertical speed.
        // Long-jump launches, marked by the AIRBORNE tag, are skipped so they are not boosted
        // twice.
        if (!onGround && wasOnGround && motion.y > 0.05 && !data.getBoolean(SlimeLongJump.AIRBORNE)) {
            slime.setDeltaMovement(motion.x * 1.18, motion.y * 1.12, motion.z * 1.18);
        }
        // Written after the check so the next tick compares against this tick's state.
        data.putBoolean(WAS_GROUNDED_TAG, onGround);
        if (!slime.isInWater()) {
            return;
        }

        // Speed up horizontal movement in water, capped at 0.35.
        motion = slime.getDeltaMovement();
        double horizontalSpeed = motion.horizontalDistance();
        if (horizontalSpeed < 1.0E-4) {
            return;
        }
        // For example, 0.2 becomes 0.216. A speed already above 0.35 is scaled down to 0.35,
        // because the cap applies to the result.
        double boostedSpeed = Math.min(horizontalSpeed * 1.08, 0.35);
        double scale = boostedSpeed / horizontalSpeed;
        slime.setDeltaMovement(motion.x * scale, motion.y, motion.z * scale);
    }

    private static void clearInvalidPlayerTarget(Slime slime) {
        if (!(slime.getTarget() instanceof Player player)) {
            slime.getPersistentData().remove(LOST_SIGHT_TICKS_TAG);
            return;
        }
        // A target that fails the hunt rule or is beyond 32 blocks is dropped at once.
        if (!shouldHuntPlayer(slime, player) || slime.distanceToSqr(player) > TARGET_FORGET_DISTANCE * TARGET_FORGET_DISTANCE) {
            slime.setTarget(null);
            slime.getPersistentData().remove(LOST_SIGHT_TICKS_TAG);
            return;
        }

        if (slime.hasLineOfSight(player)) {
            slime.getPersistentData().remove(LOST_SIGHT_TICKS_TAG);
            return;
        }

        // After 60 consecutive unseen ticks the target is dropped and the counter cleared. Any
        // tick with sight resets the count to zero.
        int lostSightTicks = slime.getPersistentData().getInt(LOST_SIGHT_TICKS_TAG) + 1;
        if (lostSightTicks >= TARGET_LOST_SIGHT_TICKS) {
            slime.setTarget(null);
            slime.getPersistentData().remove(LOST_SIGHT_TICKS_TAG);
        } else {
            slime.getPersistentData().putInt(LOST_SIGHT_TICKS_TAG, lostSightTicks);
        }
    }

    private static final class ConditionalPlayerTargetGoal extends NearestAttackableTargetGoal<Player> {
        private final Slime slime;

        private ConditionalPlayerTargetGoal(Slime slime) {
            // Arguments: a random check interval of 10, line of sight required, and reachability
            // not required. Candidates must also pass the hunt rule and be within 8 blocks
            // vertically.
            super(slime, Player.class, 10, true, false, living -> living instanceof Player player
                    && shouldHuntPlayer(slime, player)
                    && Math.abs(player.getY() - slime.getY()) <= 8.0);
            this.slime = slime;
        }

        @Override
        public boolean canUse() {
            return slime.level().getDifficulty() != Difficulty.PEACEFUL && super.canUse();
        }

        @Override
        public boolean canContinueToUse() {
            // Rechecking the hunt rule every tick ends the goal as soon as a trigger lapses, for
            // example when day comes above ground for an unhurt player.
            return slime.getTarget() instanceof Player player
                    && shouldHuntPlayer(slime, player)
                    && super.canContinueToUse();
        }
    }

    /**
     * Targets the player who last hurt the slime. Comparing hurt timestamps makes each hit start
     * the goal once, rather than on every tick afterwards.
     */
    private static final class SlimeRetaliationTargetGoal extends TargetGoal {
        private final Slime slime;
        private Player attacker;
        private int timestamp;

        private SlimeRetaliationTargetGoal(Slime slime) {
            super(slime, true);
            this.slime = slime;
        }

        @Override
        public boolean canUse() {
            if (slime.getLastHurtByMobTimestamp() != this.timestamp
                    && slime.getLastHurtByMob() instanceof Player player && shouldHuntPlayer(slime, player)) {
                this.attacker = player;
                return true;
            }
            return false;
        }

        @Override
        public boolean canContinueToUse() {
            // The goal also ends if a different mob becomes the last attacker, or if something
            // else changes the slime's target.
            return attacker != null
                    && slime.getTarget() == attacker
                    && (slime.getLastHurtByMob() == null || slime.getLastHurtByMob() == attacker)
                    && shouldHuntPlayer(slime, attacker)
                    && super.canContinueToUse();
        }

        @Override
        public void start() {
            slime.setTarget(attacker);
            // Recording the timestamp here marks this hit as handled for the next canUse.
            this.timestamp = slime.getLastHurtByMobTimestamp();
            super.start();
        }

        @Override
        public void stop() {
            this.attacker = null;
            super.stop();
        }
    }
}

/*
 * Swaps every server-side skeleton's bow attack goal for a custom goal that aims with lead, keeps
 * a preferred range, strafes after each shot and backs off from close targets. Both handlers run
 * at the lowest event priority, so they act after other handlers have set up the goals. The join
 * handler installs the goal, and the equipment handler removes the vanilla bow goal again whenever
 * equipment changes. All shooting state lives in the goal instance, and its tick moves through
 * drawing, strafing, then range keeping in that order.
 */
package com.melnomex.celestemod.mechanics.mobs;

import java.util.EnumSet;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;

/**
 * Replaces the skeleton ranged attack goal with a line-of-sight-aware controller that keeps bow range,
 * strafes after each shot and retreats from close targets.
 */
@EventBusSubscriber(modid = "celestemod")
public final class SkeletonBehaviorEvents {
    private SkeletonBehaviorEvents() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof Skeleton skeleton)) {
            return;
        }

        // Removing earlier instances of the custom goal as well means a skeleton that joins a
        // level more than once still ends up with a single copy.
        skeleton.goalSelector.removeAllGoals(goal -> goal instanceof RangedBowAttackGoal
                || goal instanceof AdaptiveRangedAttackGoal);
        skeleton.goalSelector.addGoal(4, new AdaptiveRangedAttackGoal(skeleton));
    }

    /**
     * The vanilla weapon reassessment adds the bow goal back when equipment changes, so it is
     * removed again here.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        if (event.getEntity().level().isClientSide() || !(event.getEntity() instanceof Skeleton skeleton)) {
            return;
        }

        skeleton.goalSelector.removeAllGoals(goal -> goal instanceof RangedBowAttackGoal);
    }

    /**
     * Runs only while the skeleton holds a bow and has a living target. The counters are mutually
     * ordered: while drawTicks is positive nothing else runs, and strafeTicks is only set when a
     * shot fires.
     */
    private static final class AdaptiveRangedAttackGoal extends Goal {
        private static final double MIN_RANGE = 8.0;
        private static final double MAX_RANGE = 14.0;
        private static final double MAX_ATTACK_RANGE = 24.0;
        private static final double MAX_ACTIVE_RANGE = 32.0;

        private final Skeleton skeleton;
        private int drawTicks;
        private int cooldownTicks;
        private int strafeTicks;
        private int strafeDirection;
        private Vec3 aimPoint = Vec3.ZERO;

        private AdaptiveRangedAttackGoal(Skeleton skeleton) {
            this.skeleton = skeleton;
            // Claiming MOVE and LOOK keeps other goals that need movement or head control from
            // running at the same time.
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = skeleton.getTarget();
            return target != null && target.isAlive() && skeleton.isHolding(stack -> stack.getItem() instanceof BowItem)
                    && skeleton.distanceToSqr(target) <= MAX_ACTIVE_RANGE * MAX_ACTIVE_RANGE;
        }

        @Override
        public boolean canContinueToUse() {
            LivingEntity target = skeleton.getTarget();
            return target != null && target.isAlive() && skeleton.isHolding(stack -> stack.getItem() instanceof BowItem)
                    && skeleton.distanceToSqr(target) <= MAX_ACTIVE_RANGE * MAX_ACTIVE_RANGE * 1.35;
        }

        @Override
        public void start() {
            // The first shot waits a random 10 to 25 ticks.
            this.cooldownTicks = 10 + skeleton.getRandom().nextInt(16);
            this.drawTicks = 0;
            this.strafeTicks = 0;
            skeleton.setAggressive(true);
        }

        @Override
        public void stop() {
            skeleton.stopUsingItem();
            skeleton.setAggressive(false);
            skeleton.getNavigation().stop();
            this.drawTicks = 0;
            this.strafeTicks = 0;
        }

        @Override
        public void tick() {
            LivingEntity target = skeleton.getTarget();
            if (target == null || !target.isAlive()) {
                return;
            }

            double distance = skeleton.distanceTo(target);
            this.aimPoint = predictedAim(target, distance);
            skeleton.getLookControl().setLookAt(aimPoint.x, aimPoint.y, aimPoint.z, 30.0F, 30.0F);

            // Losing sight cancels any draw and strafe and walks toward the target. The cooldown
            // of at least 8 ticks stops an instant shot the moment sight returns, and the cooldown
            // only counts down while the target is visible.
            if (!skeleton.hasLineOfSight(target)) {
                skeleton.stopUsingItem();
                this.drawTicks = 0;
                this.strafeTicks = 0;
                this.cooldownTicks = Math.max(this.cooldownTicks, 8);
                skeleton.getNavigation().moveTo(target, 1.05);
                return;
            }

            if (this.cooldownTicks > 0) {
                this.cooldownTicks--;
            }

            // During the draw the skeleton stands still. The shot fires on the tick drawTicks
            // reaches zero, and that tick also sets a 32 to 52 tick cooldown and a 12 to 22 tick
            // strafe in a random direction.
            if (drawTicks > 0) {
                skeleton.getNavigation().stop();
                skeleton.startUsingItem(InteractionHand.MAIN_HAND);
                this.drawTicks--;
                if (drawTicks == 0) {
                    skeleton.stopUsingItem();
                    skeleton.performRangedAttack(target, attackPower(distance));
                    this.cooldownTicks = 32 + skeleton.getRandom().nextInt(21);
                    this.strafeTicks = 12 + skeleton.getRandom().nextInt(11);
                    this.strafeDirection = skeleton.getRandom().nextBoolean() ? 1 : -1;
                }
                return;
            }

            if (strafeTicks > 0) {
                strafeAround(target, distance);
                this.strafeTicks--;
                return;
            }

            // Range keeping: under 8 blocks it retreats, over 14 it approaches, and in between it
            // holds position.
            if (distance < MIN_RANGE) {
                retreatFrom(target);
            } else if (distance > MAX_RANGE) {
                skeleton.getNavigation().moveTo(target, 1.05);
            } else {
                skeleton.getNavigation().stop();
            }

            // A draw can begin anywhere up to 24 blocks, even while walking in. It lasts 12 to 20
            // ticks, and the next tick's draw branch stops the walk.
            if (cooldownTicks <= 0 && distance <= MAX_ATTACK_RANGE) {
                this.drawTicks = 12 + skeleton.getRandom().nextInt(9);
                skeleton.playSound(SoundEvents.CROSSBOW_LOADING_START.value(), 0.65F,
                        0.9F + skeleton.getRandom().nextFloat() * 0.2F);
            }
        }

        /**
         * Leads the target by its velocity scaled by clamp(distance / 22, 0.12, 0.65). At 11
         * blocks that gives 0.5, and at 2 blocks it gives the 0.12 floor. The aim point is 45% up
         * the target's height, and each axis is jittered by up to ±error/2, where error =
         * min(0.30, 0.05 + 0.008 × distance). At 10 blocks the error is 0.13.
         */
        private Vec3 predictedAim(LivingEntity target, double distance) {
            double lead = Math.min(0.65, Math.max(0.12, distance / 22.0));
            Vec3 predicted = target.position().add(target.getDeltaMovement().scale(lead));
            double error = Math.min(0.30, 0.05 + distance * 0.008);
            return predicted.add(
                    (skeleton.getRandom().nextDouble() - 0.5) * error,
                    target.getBbHeight() * 0.45 + (skeleton.getRandom().nextDouble() - 0.5) * error,
                    (skeleton.getRandom().nextDouble() - 0.5) * error);
        }

        /**
         * Scales with distance over 24, clamped to [0.65, 1.0]. At 12 blocks the ratio is 0.5 and
         * becomes 0.65, at 18 blocks it is 0.75, and from 24 blocks on it is 1.0.
         */
        private float attackPower(double distance) {
            return (float) Math.min(1.0, Math.max(0.65, distance / MAX_ATTACK_RANGE));
        }

        private void strafeAround(LivingEntity target, double distance) {
            Vec3 toTarget = target.position().subtract(skeleton.position());
            Vec3 horizontal = new Vec3(toTarget.x, 0.0, toTarget.z);
            if (horizontal.lengthSqr() < 1.0E-4) {
                return;
            }

            // Rotating the horizontal direction (x, z) to (−z, x) gives a sideways vector, which
            // is stretched to 3 blocks and signed by strafeDirection.
            Vec3 side = new Vec3(-horizontal.z, 0.0, horizontal.x).normalize().scale(strafeDirection * 3.0);
            Vec3 destination = skeleton.position().add(side);
            // Within 9 blocks the destination also shifts 1.5 blocks away from the target, so the
            // strafe does not pull the skeleton inside its minimum range.
            if (distance < MIN_RANGE + 1.0) {
                destination = destination.subtract(horizontal.normalize().scale(1.5));
            }
            skeleton.getNavigation().moveTo(destination.x, destination.y, destination.z, 1.10);
        }

        /**
         * Aims 4 blocks straight away from the target on the horizontal plane. It does nothing
         * when the two entities are stacked vertically, since that direction has no usable length.
         */
        private void retreatFrom(LivingEntity target) {
            Vec3 away = skeleton.position().subtract(target.position());
            Vec3 horizontal = new Vec3(away.x, 0.0, away.z);
            if (horizontal.lengthSqr() <= 1.0E-4) {
                return;
            }
            Vec3 destination = skeleton.position().add(horizontal.normalize().scale(4.0));
            skeleton.getNavigation().moveTo(destination.x, destination.y, destination.z, 1.15);
        }
    }
}

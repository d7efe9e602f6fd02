// Stand-in for Minecraft's NearestAttackableTargetGoal (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    private final Predicate<LivingEntity> selector;
    protected LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
            Predicate<LivingEntity> selector) {
        super(mob, mustSee, mustReach);
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        this.selector = selector;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (randomInterval > 0 && mob.getRandom().nextInt(randomInterval) != 0) {
            return false;
        }
        findTarget();
        return target != null;
    }

    /**
     * Range is not scaled by the candidate's visibility as Minecraft's targeting conditions do,
     * and the mustReach flag passed to the superclass is never checked.
     */
    protected void findTarget() {
        double range = getFollowDistance();
        AABB area = mob.getBoundingBox().inflate(range, 4.0, range);
        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (T candidate : mob.level().getEntitiesOfClass(targetType, area, e -> true)) {
            if (candidate == mob || !candidate.isAlive() || !mob.canAttack(candidate)) {
                continue;
            }
            if (selector != null && !selector.test(candidate)) {
                continue;
            }
            if (mustSee && !mob.getSensing().hasLineOfSight(candidate)) {
                continue;
            }
            double distance = mob.distanceToSqr(candidate);
            if (distance <= range * range && distance < bestDistance) {
                best = candidate;
                bestDistance = distance;
            }
        }
        target = best;
    }

    @Override
    public void start() {
        mob.setTarget(target);
        super.start();
    }
}

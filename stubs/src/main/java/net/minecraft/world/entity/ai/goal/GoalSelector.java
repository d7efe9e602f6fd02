// Stand-in for Minecraft's GoalSelector (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void removeAllGoals(Predicate<Goal> filter) {
        availableGoals.removeIf(wrapped -> {
            if (filter.test(wrapped.getGoal())) {
                wrapped.stop();
                return true;
            }
            return false;
        });
    }

    public Set<WrappedGoal> getAvailableGoals() {
        return availableGoals;
    }

    public void tick() {
        List<WrappedGoal> goals = new ArrayList<>(availableGoals);
        goals.sort(Comparator.comparingInt(WrappedGoal::getPriority));
        for (WrappedGoal goal : goals) {
            if (goal.isRunning() && !goal.canContinueToUse()) {
                goal.stop();
            }
        }
        for (WrappedGoal goal : goals) {
            if (!goal.isRunning() && !flagsTaken(goals, goal) && goal.canUse()) {
                goal.start();
            }
        }
        for (WrappedGoal goal : goals) {
            if (goal.isRunning()) {
                goal.tick();
            }
        }
    }

    /**
     * Any running goal sharing a flag blocks the candidate regardless of priority, while Minecraft
     * lets a goal with a lower priority number take over an interruptible running one.
     */
    private static boolean flagsTaken(List<WrappedGoal> goals, WrappedGoal candidate) {
        for (WrappedGoal other : goals) {
            if (other != candidate && other.isRunning()) {
                for (Goal.Flag flag : candidate.getFlags()) {
                    if (other.getFlags().contains(flag)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}

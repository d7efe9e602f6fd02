// Stand-in for Minecraft's AdvancementProgress (not served by a registry): only what celestemod uses.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdvancementProgress {
    private AdvancementRequirements requirements;
    /**
     * Keeps criterion names only, with no time of grant as the game's per-criterion progress
     * records.
     */
    private final Set<String> completed = new LinkedHashSet<>();

    public void update(AdvancementRequirements requirements) {
        this.requirements = requirements;
        completed.retainAll(requirements.names());
    }

    public boolean grantProgress(String criterion) {
        if (requirements == null || !requirements.names().contains(criterion)) {
            return false;
        }
        return completed.add(criterion);
    }

    public boolean revokeProgress(String criterion) {
        return completed.remove(criterion);
    }

    public boolean isDone() {
        return requirements != null && requirements.test(completed::contains);
    }

    public boolean hasProgress() {
        return !completed.isEmpty();
    }

    public Iterable<String> getCompletedCriteria() {
        return Set.copyOf(completed);
    }
}

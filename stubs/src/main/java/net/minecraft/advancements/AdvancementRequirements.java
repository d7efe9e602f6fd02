// Stand-in for Minecraft's AdvancementRequirements (not served by a registry): only what celestemod uses.
package net.minecraft.advancements;

import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public record AdvancementRequirements(List<List<String>> requirements) {
    public static AdvancementRequirements allOf(Iterable<String> criteria) {
        java.util.ArrayList<List<String>> groups = new java.util.ArrayList<>();
        for (String criterion : criteria) {
            groups.add(List.of(criterion));
        }
        return new AdvancementRequirements(List.copyOf(groups));
    }

    public boolean test(Predicate<String> done) {
        if (requirements.isEmpty()) {
            return false;
        }
        for (List<String> group : requirements) {
            if (group.stream().noneMatch(done)) {
                return false;
            }
        }
        return true;
    }

    public Set<String> names() {
        java.util.LinkedHashSet<String> names = new java.util.LinkedHashSet<>();
        requirements.forEach(names::addAll);
        return names;
    }
}

// Stand-in for Minecraft's WeightedRandomList (not served by a registry): a list picked from by weight.
package net.minecraft.util.random;

import net.minecraft.util.RandomSource;

import java.util.List;
import java.util.Optional;

public class WeightedRandomList<E extends WeightedEntry> {
    private final List<E> items;
    private final int totalWeight;

    protected WeightedRandomList(List<? extends E> items) {
        this.items = List.copyOf(items);
        // Weights here are summed as plain ints, so a total above Integer.MAX_VALUE wraps;
        // Minecraft's list throws IllegalArgumentException instead.
        this.totalWeight = this.items.stream().mapToInt(e -> e.getWeight().asInt()).sum();
    }

    public static <E extends WeightedEntry> WeightedRandomList<E> create() {
        return new WeightedRandomList<>(List.of());
    }

    @SafeVarargs
    public static <E extends WeightedEntry> WeightedRandomList<E> create(E... items) {
        return new WeightedRandomList<>(List.of(items));
    }

    public static <E extends WeightedEntry> WeightedRandomList<E> create(List<E> items) {
        return new WeightedRandomList<>(items);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Optional<E> getRandom(RandomSource random) {
        if (totalWeight == 0) {
            return Optional.empty();
        }
        int roll = random.nextInt(totalWeight);
        for (E item : items) {
            roll -= item.getWeight().asInt();
            if (roll < 0) {
                return Optional.of(item);
            }
        }
        return Optional.empty();
    }

    public List<E> unwrap() {
        return items;
    }
}

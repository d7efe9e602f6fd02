/*
 * Counts the outcomes of a fixed number of loot rolls, all drawn from one seeded `RandomSource`.
 * For each item id it records how many rolls contained that item and the total quantity, and it
 * separately counts rolls that produced nothing. The caller drives it in steps through `advance`.
 * `completed`, `empty` and `rows` can be read at any point.
 */
package com.melnomex.celestemod.commands;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/** Incrementally tallies loot rolls without retaining any individual reward. */
final class LootSimulation {
    /**
     * Upper bound shared with the command's `rolls` argument, so the constructor check and command
     * parsing agree.
     */
    static final int MAX_ROLLS = 100_000;

    private final int requested;
    private final RandomSource random;
    private final Function<RandomSource, List<ItemStack>> roller;
    private final Map<ResourceLocation, Tally> tallies = new HashMap<>();
    private int completed;
    private int empty;

    LootSimulation(int requested, long seed, Function<RandomSource, List<ItemStack>> roller) {
        if (requested < 1 || requested > MAX_ROLLS) throw new IllegalArgumentException("Invalid roll count");
        this.requested = requested;
        // A single random source is created from the seed and passed to every roll in turn.
        this.random = RandomSource.create(seed);
        this.roller = roller;
    }

    /** Returns whether the requested number of rolls has completed. */
    boolean advance(int maxRolls) {
        for (int i = 0; i < maxRolls && completed < requested; i++) {
            // `seen` is reset per roll, so `rolls` counts rolls that contained the item at all. A
            // roll giving stacks of 3 and 5 of the same item adds 8 to quantity but only 1 to
            // rolls.
            HashSet<ResourceLocation> seen = new HashSet<>();
            for (ItemStack stack : roller.apply(random)) {
                if (stack.isEmpty()) continue;
                ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
                Tally tally = tallies.computeIfAbsent(id, ignored -> new Tally());
                tally.quantity += stack.getCount();
                if (seen.add(id)) tally.rolls++;
            }
            // Empty stacks are skipped above, so a roll that yields only empty stacks still counts
            // as empty.
            if (seen.isEmpty()) empty++;
            completed++;
        }
        // Passing 0 performs no roll and just reports whether the simulation is done.
        return completed == requested;
    }

    int completed() { return completed; }
    int empty() { return empty; }

    List<Row> rows() {
        // Sorted by rolls descending, with ties broken by id string ascending, so the order does
        // not depend on hash order.
        return tallies.entrySet().stream()
                .map(entry -> new Row(entry.getKey(), entry.getValue().rolls, entry.getValue().quantity))
                .sorted(Comparator.comparingInt(Row::rolls).reversed().thenComparing(row -> row.id().toString()))
                .toList();
    }

    private static final class Tally {
        int rolls;
        long quantity;
    }

    record Row(ResourceLocation id, int rolls, long quantity) {
        /**
         * For example, 25 rolls out of 200 gives 12.5; a total of 0 gives 0 instead of dividing by
         * zero.
         */
        double percent(int total) { return total == 0 ? 0.0 : rolls * 100.0 / total; }
    }
}

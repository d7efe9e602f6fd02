// Stand-in for Minecraft's LootPool (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    private final List<LootPoolEntryContainer> entries;
    private final List<LootItemCondition> conditions;
    private final NumberProvider rolls;
    private final String name;

    LootPool(List<LootPoolEntryContainer> entries, List<LootItemCondition> conditions, NumberProvider rolls, String name) {
        this.name = name;
        this.entries = List.copyOf(entries);
        this.conditions = List.copyOf(conditions);
        this.rolls = rolls;
    }

    public static Builder lootPool() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    public List<LootPoolEntryContainer> getEntries() {
        return entries;
    }

    public List<LootItemCondition> getConditions() {
        return conditions;
    }

    public NumberProvider getRolls() {
        return rolls;
    }

    public void addRandomItems(Consumer<ItemStack> output, LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) {
                return;
            }
        }
        // The roll count comes from the rolls provider alone; Minecraft adds bonus rolls scaled by
        // luck, which this stub has no field for.
        int count = rolls.getInt(context);
        for (int i = 0; i < count; i++) {
            int total = 0;
            for (LootPoolEntryContainer entry : entries) {
                // Raw weights are summed here; Minecraft adjusts each entry's weight by its
                // quality times luck, and with a single entry picks it without drawing a random
                // number.
                total += Math.max(0, entry.getWeight());
            }
            if (total <= 0) {
                return;
            }
            int pick = context.getRandom().nextInt(total);
            for (LootPoolEntryContainer entry : entries) {
                pick -= Math.max(0, entry.getWeight());
                if (pick < 0) {
                    entry.createItemStack(output, context);
                    break;
                }
            }
        }
    }

    public static class Builder {
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private NumberProvider rolls = ConstantValue.exactly(1.0F);
        private String name;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder setRolls(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        public Builder add(LootPoolEntryContainer.Builder<?> entry) {
            entries.add(entry.build());
            return this;
        }

        public LootPool build() {
            return new LootPool(entries, conditions, rolls, name);
        }
    }
}

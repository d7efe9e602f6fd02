/*
 * Describes a shapeless anvil craft as a result item, a result count and a list of item and count
 * requirements, without implementing the game's recipe interface. matches accepts a container only
 * when every non-empty slot holds a listed item and the summed counts across all slots meet each
 * requirement. consume then removes those amounts slot by slot from the front. Items are fetched
 * from their suppliers each time a method runs.
 */
package com.melnomex.celestemod.recipe;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public record LeadAnvilRecipe(
        String id,
        Supplier<? extends ItemLike> result,
        int resultCount,
        List<IngredientStack> ingredients
) {
    public ItemStack resultStack() {
        return new ItemStack(this.result().get(), this.resultCount());
    }

    /**
     * Counts are summed across slots. For example, a requirement of iron×3 is met by two slots
     * holding 2 iron each, a total of 4.
     */
    public boolean matches(Container container) {
        if (!this.hasOnlyKnownIngredients(container)) {
            return false;
        }
        for (IngredientStack ingredient : this.ingredients) {
            if (LeadAnvilRecipe.countIngredient(container, ingredient.item().get()) < ingredient.count()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Assumes matches already passed, because it removes what it finds without checking totals.
     * For example, needing 3 with slots of 2 and 2 empties the first slot and leaves 1 in the
     * second.
     */
    public void consume(Container container) {
        for (IngredientStack ingredient : this.ingredients) {
            int remaining = ingredient.count();
            ItemLike item = ingredient.item().get();
            for (int slot = 0; slot < container.getContainerSize() && remaining > 0; ++slot) {
                ItemStack stack = container.getItem(slot);
                if (!stack.is(item.asItem())) {
                    continue;
                }
                int consumed = Math.min(stack.getCount(), remaining);
                stack.shrink(consumed);
                remaining -= consumed;
                // An emptied slot is set to the shared empty stack rather than the zero-count
                // stack.
                container.setItem(slot, stack.isEmpty() ? ItemStack.EMPTY : stack);
            }
        }
        // The container is marked changed once, after every requirement has been processed.
        container.setChanged();
    }

    public List<ItemStack> ingredientStacks() {
        List<ItemStack> stacks = new ArrayList<>();
        for (IngredientStack ingredient : this.ingredients) {
            stacks.add(new ItemStack(ingredient.item().get(), ingredient.count()));
        }
        return stacks;
    }

    /**
     * An empty stack never counts as used. Otherwise the stack counts if its item equals any
     * listed item, whatever the count.
     */
    public boolean uses(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        for (IngredientStack ingredient : this.ingredients) {
            if (stack.is(ingredient.item().get().asItem())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any non-empty slot holding an item outside the list makes matches fail, even when every
     * requirement is met.
     */
    private boolean hasOnlyKnownIngredients(Container container) {
        for (int slot = 0; slot < container.getContainerSize(); ++slot) {
            ItemStack stack = container.getItem(slot);
            if (!stack.isEmpty() && !this.uses(stack)) {
                return false;
            }
        }
        return true;
    }

    private static int countIngredient(Container container, ItemLike item) {
        int count = 0;
        for (int slot = 0; slot < container.getContainerSize(); ++slot) {
            ItemStack stack = container.getItem(slot);
            if (!stack.is(item.asItem())) {
                continue;
            }
            count += stack.getCount();
        }
        return count;
    }

    public record IngredientStack(Supplier<? extends ItemLike> item, int count) {
    }
}

/*
 * Holds one loom recipe as an immutable record: a result supplier and a list of item/count
 * requirements. matches first rejects a container that holds any item outside the recipe. It then
 * checks that the totals summed across all slots cover each required count. consume calls matches
 * before it removes anything, then drains slots in index order. resultStack and ingredientStacks
 * turn the suppliers into real stacks on demand.
 */
package com.melnomex.celestemod.recipe;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Data object representing a single loom recipe: a result item and the
 * ingredient counts taken from the container to produce it.
 */
public record RobeLoomRecipe(
        String id,
        Supplier<? extends ItemLike> result,
        List<Ingredient> ingredients
) {
    /**
     * The copy keeps later changes to the caller's list out of the record. Rejecting empty lists
     * and counts below 1 means an empty container can never match.
     */
    public RobeLoomRecipe {
        ingredients = List.copyOf(ingredients);
        if (ingredients.isEmpty() || ingredients.stream().anyMatch(i -> i.count() < 1)) {
            throw new IllegalArgumentException("A loom recipe needs positive ingredient counts");
        }
    }

    public ItemStack resultStack() {
        // The result stack always has a count of 1.
        return new ItemStack(result.get());
    }

    public List<ItemStack> ingredientStacks() {
        // Builds fresh stacks on each call, each holding the full required count.
        return ingredients.stream()
                .map(ingredient -> new ItemStack(ingredient.item().get(), ingredient.count()))
                .toList();
    }

    public boolean uses(ItemStack stack) {
        // An empty stack never counts as an ingredient, even though the loop in matches already
        // skips empty slots.
        return !stack.isEmpty()
                && ingredients.stream().anyMatch(i -> stack.is(i.item().get().asItem()));
    }

    /**
     * True when every non-empty stack in the container is an ingredient of this recipe
     * and the container holds at least the required count of each ingredient.
     */
    public boolean matches(Container container) {
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.getItem(slot);
            // A single stray item, such as a dirt block beside 20 silk, makes the whole container
            // fail.
            if (!stack.isEmpty() && !uses(stack)) {
                return false;
            }
        }
        // countItem sums across slots, so silk split as 12 and 10 gives 22, which is enough for a
        // cost of 20.
        return ingredients.stream()
                .allMatch(i -> container.countItem(i.item().get().asItem()) >= i.count());
    }

    public boolean consume(Container container) {
        // Because of this check, each ingredient's remaining count is sure to reach zero in the
        // loop below.
        if (!matches(container)) {
            return false;
        }
        for (Ingredient ingredient : ingredients) {
            int remaining = ingredient.count();
            for (int slot = 0; slot < container.getContainerSize() && remaining > 0; slot++) {
                ItemStack stack = container.getItem(slot);
                if (stack.is(ingredient.item().get().asItem())) {
                    // With 12 and 10 silk and a cost of 20, all 12 go from the first slot and 8
                    // from the second, leaving 2 silk.
                    int removed = Math.min(remaining, stack.getCount());
                    container.removeItem(slot, removed);
                    remaining -= removed;
                }
            }
        }
        // Called once after all removals, not after each slot.
        container.setChanged();
        return true;
    }

    public record Ingredient(Supplier<? extends ItemLike> item, int count) {
    }
}

/*
 * Pairs the two stacks fed to a hellforge recipe as indexes 0 (primary) and 1 (reinforcement) for
 * the generic recipe-input interface. Any other index throws.
 */
package com.melnomex.celestemod.recipe;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

public record HellforgeRecipeInput(ItemStack primary, ItemStack reinforcement) implements RecipeInput {
    @Override
    public ItemStack getItem(int index) {
        return switch (index) {
            case 0 -> this.primary;
            case 1 -> this.reinforcement;
            default -> throw new IllegalArgumentException("No item for index " + index);
        };
    }

    @Override
    public int size() {
        return 2;
    }
}

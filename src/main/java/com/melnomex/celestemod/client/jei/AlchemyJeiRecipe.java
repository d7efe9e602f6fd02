/*
 * Holds one Alchemy Station recipe for JEI: its id, its ingredients and its result.
 */
package com.melnomex.celestemod.client.jei;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public record AlchemyJeiRecipe(
        ResourceLocation id, List<Ingredient> ingredients, ItemStack result) {
    /**
     * Both values are copied, so later changes to the caller's list or stack leave this entry
     * unchanged.
     */
    public AlchemyJeiRecipe {
        ingredients = List.copyOf(ingredients);
        result = result.copy();
    }
}

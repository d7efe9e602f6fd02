// Stand-in for JEI's RecipeTypes (not served by a registry): only what celestemod uses.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class RecipeTypes {
    @SuppressWarnings("unchecked")
    public static final RecipeType<RecipeHolder<CraftingRecipe>> CRAFTING = new RecipeType<>(
            ResourceLocation.withDefaultNamespace("crafting"),
            (Class<RecipeHolder<CraftingRecipe>>) (Class<?>) RecipeHolder.class);

    private RecipeTypes() {
    }
}

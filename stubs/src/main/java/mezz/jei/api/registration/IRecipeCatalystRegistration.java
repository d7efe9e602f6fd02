// Stand-in for JEI's IRecipeCatalystRegistration (not served by a registry): only what celestemod uses.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.world.level.ItemLike;

public interface IRecipeCatalystRegistration {
    void addRecipeCatalyst(ItemLike ingredient, RecipeType<?>... recipeTypes);

    void addRecipeCatalysts(RecipeType<?> recipeType, ItemLike... ingredients);
}

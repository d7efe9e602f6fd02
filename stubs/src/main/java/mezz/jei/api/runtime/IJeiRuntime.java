// Stand-in for JEI's IJeiRuntime (not served by a registry): only what celestemod uses.
package mezz.jei.api.runtime;

import mezz.jei.api.recipe.IRecipeManager;

public interface IJeiRuntime {
    IRecipeManager getRecipeManager();

    IIngredientManager getIngredientManager();
}

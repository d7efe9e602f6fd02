// Stand-in for JEI's RecipeIngredientRole (not served by a registry): only what celestemod uses.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT,
    OUTPUT
}

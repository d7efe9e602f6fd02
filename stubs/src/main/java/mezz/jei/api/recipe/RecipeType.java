// Stand-in for JEI's RecipeType (not served by a registry): only what celestemod uses.
package mezz.jei.api.recipe;

public class RecipeType<T> {
}

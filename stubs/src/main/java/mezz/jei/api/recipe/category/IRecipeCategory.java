// Stand-in for JEI's IRecipeCategory (not served by a registry): only what celestemod uses.
package mezz.jei.api.recipe.category;

public interface IRecipeCategory<T> {
}

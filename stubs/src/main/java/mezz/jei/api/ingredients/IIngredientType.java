// Stand-in for JEI's IIngredientType (not served by a registry): only what celestemod uses.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}

// Stand-in for JEI's RecipeTypes (not served by a registry): only what celestemod uses.
package mezz.jei.api.constants;

public class RecipeTypes {
}

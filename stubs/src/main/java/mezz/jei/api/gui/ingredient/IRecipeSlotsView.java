// Stand-in for JEI's IRecipeSlotsView (not served by a registry): only what celestemod uses.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}

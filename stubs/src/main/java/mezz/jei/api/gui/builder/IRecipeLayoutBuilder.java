// Stand-in for JEI's IRecipeLayoutBuilder (not served by a registry): only what celestemod uses.
package mezz.jei.api.gui.builder;

public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addInputSlot(int x, int y);

    IRecipeSlotBuilder addOutputSlot(int x, int y);
}

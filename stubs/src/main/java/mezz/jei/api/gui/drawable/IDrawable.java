// Stand-in for JEI's IDrawable (not served by a registry): only what celestemod uses.
package mezz.jei.api.gui.drawable;

public interface IDrawable {
}

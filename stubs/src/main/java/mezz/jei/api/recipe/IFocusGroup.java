// Stand-in for JEI's IFocusGroup (not served by a registry): only what celestemod uses.
package mezz.jei.api.recipe;

public interface IFocusGroup {
}

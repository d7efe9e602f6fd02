// Stand-in for JEI's IJeiHelpers (not served by a registry): only what celestemod uses.
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}

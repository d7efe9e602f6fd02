// Stand-in for JEI's IGuiHelper (not served by a registry): only what celestemod uses.
package mezz.jei.api.helpers;

public class IGuiHelper {
}

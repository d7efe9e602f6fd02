// Stand-in for JEI's VanillaTypes (not served by a registry): only what celestemod uses.
package mezz.jei.api.constants;

public class VanillaTypes {
}

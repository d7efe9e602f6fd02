// Stand-in for JEI's IRecipeRegistration (not served by a registry): only what celestemod uses.
package mezz.jei.api.registration;

public class IRecipeRegistration {
}

// Stand-in for JEI's IRecipeCategoryRegistration (not served by a registry): only what celestemod uses.
package mezz.jei.api.registration;

public class IRecipeCategoryRegistration {
}

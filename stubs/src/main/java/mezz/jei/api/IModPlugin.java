// Stand-in for JEI's IModPlugin (not served by a registry): only what celestemod uses.
package mezz.jei.api;

public interface IModPlugin {
}

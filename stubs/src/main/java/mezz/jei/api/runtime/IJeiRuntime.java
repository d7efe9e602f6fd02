// Stand-in for JEI's IJeiRuntime (not served by a registry): only what celestemod uses.
package mezz.jei.api.runtime;

public class IJeiRuntime {
}

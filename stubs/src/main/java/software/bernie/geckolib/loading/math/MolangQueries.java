// Stand-in for GeckoLib's MolangQueries (not served by a registry): only what celestemod uses.
package software.bernie.geckolib.loading.math;

public class MolangQueries {
}

// Stand-in for GeckoLib's MolangQueries (not served by a registry): only what celestemod uses; no Molang is evaluated.
package software.bernie.geckolib.loading.math;

public final class MolangQueries {
    private MolangQueries() {
    }

    public static void clearActor() {
    }
}

// Stand-in for GeckoLib's GeoBone (not served by a registry): only what celestemod uses.
package software.bernie.geckolib.cache.object;

public class GeoBone {
}

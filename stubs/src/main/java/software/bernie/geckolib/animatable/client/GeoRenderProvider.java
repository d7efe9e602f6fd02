// Stand-in for GeckoLib's GeoRenderProvider (not served by a registry): only what celestemod uses.
package software.bernie.geckolib.animatable.client;

public class GeoRenderProvider {
}

// Stand-in for GeckoLib's GeoModel (not served by a registry): only what celestemod uses.
package software.bernie.geckolib.model;

public class GeoModel<T> {
}

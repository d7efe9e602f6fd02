// Stand-in for GeckoLib's GeoAnimatable (not served by a registry): only what celestemod uses.
package software.bernie.geckolib.animatable;

public interface GeoAnimatable {
}

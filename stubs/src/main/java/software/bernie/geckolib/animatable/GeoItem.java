// Stand-in for GeckoLib's GeoItem (not served by a registry): only what celestemod uses.
package software.bernie.geckolib.animatable;

import java.util.function.Consumer;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;

public interface GeoItem extends GeoAnimatable {
    default void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
    }

    @Override
    default double getTick(Object itemStack) {
        return 0.0D;
    }
}

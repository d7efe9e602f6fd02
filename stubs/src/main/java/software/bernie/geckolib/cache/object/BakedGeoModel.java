// Stand-in for GeckoLib's BakedGeoModel (not served by a registry): the bone tree read from a .geo.json.
package software.bernie.geckolib.cache.object;

import java.util.List;

public record BakedGeoModel(List<GeoBone> topLevelBones) {
}

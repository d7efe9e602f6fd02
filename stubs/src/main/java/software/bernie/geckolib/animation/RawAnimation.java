// Stand-in for GeckoLib's RawAnimation (not served by a registry): only what celestemod uses.
package software.bernie.geckolib.animation;

public class RawAnimation {
}

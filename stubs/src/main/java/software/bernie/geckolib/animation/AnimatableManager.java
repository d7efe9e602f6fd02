// Stand-in for GeckoLib's AnimatableManager (not served by a registry): only what celestemod uses.
package software.bernie.geckolib.animation;

public class AnimatableManager {
    public static class ControllerRegistrar {
    }
}

// Stand-in for GeckoLib's AnimatableInstanceCache (not served by a registry): only what celestemod uses.
package software.bernie.geckolib.animatable.instance;

public class AnimatableInstanceCache {
}

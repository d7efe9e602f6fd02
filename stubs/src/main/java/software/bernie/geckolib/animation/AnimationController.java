// Stand-in for GeckoLib's AnimationController (not served by a registry): only what celestemod uses.
package software.bernie.geckolib.animation;

public class AnimationController<T> {
}

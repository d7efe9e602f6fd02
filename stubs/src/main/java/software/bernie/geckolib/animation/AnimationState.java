// Stand-in for GeckoLib's AnimationState (not served by a registry): only what celestemod uses.
package software.bernie.geckolib.animation;

public class AnimationState<T> {
}

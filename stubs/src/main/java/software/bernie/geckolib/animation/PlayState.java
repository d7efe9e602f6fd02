// Stand-in for GeckoLib's PlayState (not served by a registry): only what celestemod uses.
package software.bernie.geckolib.animation;

public enum PlayState {
    CONTINUE,
    STOP
}

// Stand-in for GeckoLib's GeckoLibUtil (not served by a registry): only what celestemod uses.
package software.bernie.geckolib.util;

public class GeckoLibUtil {
}

// Stand-in for GeckoLib's DataTickets (not served by a registry): only what celestemod uses.
package software.bernie.geckolib.constant;

public class DataTickets {
}

// Stand-in for Jade's IWailaPlugin (not served by a registry): only what celestemod uses.
package snownee.jade.api;

public interface IWailaPlugin {
    default void registerClient(IWailaClientRegistration registration) {
    }
}

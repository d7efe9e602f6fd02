// Stand-in for Jade's IWailaClientRegistration (not served by a registry): only what celestemod uses.
package snownee.jade.api;

public class IWailaClientRegistration {
}

// Stand-in for NeoForge's ICapabilityProvider (not served by a registry): the provider celestemod registers for its items.
package net.neoforged.neoforge.capabilities;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    T getCapability(O object, C context);
}

// Stand-in for NeoForge's DeferredHolder (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.registries;

public class DeferredHolder<T, U> {
}

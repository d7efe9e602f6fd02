// Stand-in for NeoForge's DeferredItem (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.registries;

public class DeferredItem<T> {
}

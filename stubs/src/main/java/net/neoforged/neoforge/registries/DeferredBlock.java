// Stand-in for NeoForge's DeferredBlock (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.registries;

public class DeferredBlock<T> {
}

// Stand-in for NeoForge's DeferredRegister (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.registries;

public class DeferredRegister<T> {
    public static class Blocks {
    }
    public static class Items {
    }
}

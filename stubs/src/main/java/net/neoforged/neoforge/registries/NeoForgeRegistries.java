// Stand-in for NeoForge's NeoForgeRegistries (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.registries;

public class NeoForgeRegistries {
    public static class Keys {
    }
}

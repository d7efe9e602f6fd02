// Stand-in for NeoForge's ModifiableBiomeInfo (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.common.world;

public class ModifiableBiomeInfo {
    public static class BiomeInfo {
        public static class Builder<T, U> {
        }
    }
}

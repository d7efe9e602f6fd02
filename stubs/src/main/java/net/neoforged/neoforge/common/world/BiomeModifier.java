// Stand-in for NeoForge's BiomeModifier (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.common.world;

public interface BiomeModifier {
}

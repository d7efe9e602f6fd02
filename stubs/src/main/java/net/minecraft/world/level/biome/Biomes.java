// Stand-in for Minecraft's Biomes (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.biome;

public class Biomes {
}

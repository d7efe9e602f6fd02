// Stand-in for Minecraft's Biome (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.biome;

public class Biome {
    public static class ClimateSettings {
    }
}

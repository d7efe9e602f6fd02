// Stand-in for Minecraft's Heightmap (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public static class Types {
    }
}

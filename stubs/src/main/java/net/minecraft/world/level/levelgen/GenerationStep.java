// Stand-in for Minecraft's GenerationStep (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.levelgen;

public class GenerationStep {
    public static class Decoration {
    }
}

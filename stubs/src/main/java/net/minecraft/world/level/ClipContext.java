// Stand-in for Minecraft's ClipContext (not served by a registry): only what celestemod uses.
package net.minecraft.world.level;

public class ClipContext {
    public static class Block {
    }
    public static class Fluid {
    }
}

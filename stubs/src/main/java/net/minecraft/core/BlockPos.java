// Stand-in for Minecraft's BlockPos (not served by a registry): only what celestemod uses.
package net.minecraft.core;

public class BlockPos {
    public static class MutableBlockPos {
    }
}

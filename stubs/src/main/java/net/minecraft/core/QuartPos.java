// Stand-in for Minecraft's QuartPos (not served by a registry): only what celestemod uses.
package net.minecraft.core;

public final class QuartPos {
    private QuartPos() {
    }

    public static int fromBlock(int block) {
        return block >> 2;
    }

}

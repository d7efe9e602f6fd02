// Stand-in for Minecraft's HolderLookup (not served by a registry): only what celestemod uses.
package net.minecraft.core;

public class HolderLookup {
    public static class Provider {
    }
}

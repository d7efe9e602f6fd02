// Stand-in for Minecraft's CreativeModeTab (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class CreativeModeTab {
    public static class Output {
    }
}

// Stand-in for Minecraft's Font (not served by a registry): only what celestemod uses.
package net.minecraft.client.gui;

public class Font {
    public static class DisplayMode {
    }
}

// Stand-in for Minecraft's GuiGraphics (not served by a registry): only what celestemod uses.
package net.minecraft.client.gui;

public class GuiGraphics {
}

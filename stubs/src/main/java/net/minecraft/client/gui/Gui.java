// Stand-in for Minecraft's Gui (not served by a registry): only what celestemod uses.
package net.minecraft.client.gui;

public class Gui {
}

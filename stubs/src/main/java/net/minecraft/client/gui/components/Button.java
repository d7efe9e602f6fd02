// Stand-in for Minecraft's Button (not served by a registry): only what celestemod uses.
package net.minecraft.client.gui.components;

public class Button {
}

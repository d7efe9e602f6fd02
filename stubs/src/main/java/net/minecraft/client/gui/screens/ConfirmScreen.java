// Stand-in for Minecraft's ConfirmScreen (not served by a registry): only what celestemod uses.
package net.minecraft.client.gui.screens;

public class ConfirmScreen {
}

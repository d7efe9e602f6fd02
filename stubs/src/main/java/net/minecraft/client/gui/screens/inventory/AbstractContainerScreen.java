// Stand-in for Minecraft's AbstractContainerScreen (not served by a registry): only what celestemod uses.
package net.minecraft.client.gui.screens.inventory;

public class AbstractContainerScreen<T> {
}

// Stand-in for Minecraft's EffectRenderingInventoryScreen (not served by a registry): only what celestemod uses.
package net.minecraft.client.gui.screens.inventory;

public class EffectRenderingInventoryScreen<T> {
}

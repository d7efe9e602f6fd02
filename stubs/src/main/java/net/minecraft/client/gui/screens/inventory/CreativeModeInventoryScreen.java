// Stand-in for Minecraft's CreativeModeInventoryScreen (not served by a registry): only what celestemod uses.
package net.minecraft.client.gui.screens.inventory;

public class CreativeModeInventoryScreen {
    public static class ItemPickerMenu {
    }
}

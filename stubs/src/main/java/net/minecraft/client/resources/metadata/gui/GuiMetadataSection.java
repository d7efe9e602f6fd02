// Stand-in for Minecraft's GuiMetadataSection (not served by a registry): only what celestemod uses.
package net.minecraft.client.resources.metadata.gui;

public class GuiMetadataSection {
}

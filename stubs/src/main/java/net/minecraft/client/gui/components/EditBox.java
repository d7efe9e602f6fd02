// Stand-in for Minecraft's EditBox (not served by a registry): only what celestemod uses.
package net.minecraft.client.gui.components;

public class EditBox {
}

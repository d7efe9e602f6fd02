// Stand-in for Minecraft's NarrationElementOutput (not served by a registry): only what celestemod uses.
package net.minecraft.client.gui.narration;

public class NarrationElementOutput {
}

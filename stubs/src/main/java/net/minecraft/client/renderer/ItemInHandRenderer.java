// Stand-in for Minecraft's ItemInHandRenderer (not served by a registry): only what celestemod uses.
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
}

// Stand-in for Minecraft's ItemBlockRenderTypes (not served by a registry): only what celestemod uses.
package net.minecraft.client.renderer;

public class ItemBlockRenderTypes {
}

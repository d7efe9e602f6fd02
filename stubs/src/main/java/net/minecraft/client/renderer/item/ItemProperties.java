// Stand-in for Minecraft's ItemProperties (not served by a registry): only what celestemod uses.
package net.minecraft.client.renderer.item;

public class ItemProperties {
}

// Stand-in for Minecraft's ItemRenderer (not served by a registry): only what celestemod uses.
package net.minecraft.client.renderer.entity;

public class ItemRenderer {
}

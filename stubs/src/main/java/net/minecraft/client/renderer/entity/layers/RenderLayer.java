// Stand-in for Minecraft's RenderLayer (not served by a registry): only what celestemod uses.
package net.minecraft.client.renderer.entity.layers;

public class RenderLayer<T, U> {
}

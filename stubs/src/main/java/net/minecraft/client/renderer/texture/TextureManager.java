// Stand-in for Minecraft's TextureManager (not served by a registry): only what celestemod uses (a parameter type).
package net.minecraft.client.renderer.texture;

public class TextureManager {
}

// Stand-in for Minecraft's LightTexture (not served by a registry): only what celestemod uses.
package net.minecraft.client.renderer;

public class LightTexture {
}

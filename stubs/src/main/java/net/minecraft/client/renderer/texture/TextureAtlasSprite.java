// Stand-in for Minecraft's TextureAtlasSprite (not served by a registry): only what celestemod uses.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
}

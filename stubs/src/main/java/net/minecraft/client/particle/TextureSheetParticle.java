// Stand-in for Minecraft's TextureSheetParticle (not served by a registry): only what celestemod uses.
package net.minecraft.client.particle;

public class TextureSheetParticle {
}

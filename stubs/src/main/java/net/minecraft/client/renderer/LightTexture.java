// Stand-in for Minecraft's LightTexture (not served by a registry): only what celestemod uses.
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int FULL_BRIGHT = 15728880;
}

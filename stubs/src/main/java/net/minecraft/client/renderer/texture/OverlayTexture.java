// Stand-in for Minecraft's OverlayTexture (not served by a registry): only what celestemod uses.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int NO_OVERLAY = 655360;
}

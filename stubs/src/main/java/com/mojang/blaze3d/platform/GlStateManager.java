// Stand-in for Minecraft's (Blaze3D) GlStateManager (not served by a registry): only what celestemod uses.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public static class DestFactor {
    }
    public static class SourceFactor {
    }
}

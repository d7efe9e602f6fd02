// Stand-in for Minecraft's MultiBufferSource (not served by a registry): only what celestemod uses.
package net.minecraft.client.renderer;

public class MultiBufferSource {
    public static class BufferSource {
    }
}

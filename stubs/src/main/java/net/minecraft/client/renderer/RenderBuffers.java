// Stand-in for Minecraft's RenderBuffers (not served by a registry): the type Minecraft.renderBuffers() returns.
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }
}

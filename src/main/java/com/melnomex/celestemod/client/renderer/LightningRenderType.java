/*
 * Declares BOLT, the render type LightningBoltGeometry output is drawn with: position-colour quads
 * using the lightning shader and transparency, no face culling, output to the weather target. The
 * class extends RenderType so it can use the protected state constants and the create factory.
 */
package com.melnomex.celestemod.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

/// Additive, uncullled render type for lightning bolts, drawn into the
/// weather target.
public final class LightningRenderType extends RenderType {
    /**
     * Only colour is written, not depth, so overlapping core and glow quads blend over each other
     * instead of hiding each other; the true flag sorts quads on upload.
     */
    public static final RenderType BOLT = RenderType.create("celeste_lightning",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS,
            1536, false, true,
            RenderType.CompositeState.builder()
                    .setShaderState(RENDERTYPE_LIGHTNING_SHADER)
                    .setTransparencyState(LIGHTNING_TRANSPARENCY)
                    .setWriteMaskState(COLOR_WRITE)
                    .setCullState(NO_CULL)
                    .setOutputState(WEATHER_TARGET)
                    .createCompositeState(false));

    /**
     * Passes the same format and mode as BOLT with empty setup and clear actions.
     */
    private LightningRenderType() {
        super("celeste_lightning_factory", DefaultVertexFormat.POSITION_COLOR,
                VertexFormat.Mode.QUADS, 1536, false, true, () -> {}, () -> {});
    }
}

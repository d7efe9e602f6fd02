/*
 * Render type for particles that emit untextured colored quads: begin sets blending and shader
 * state, then opens a quad buffer in position-color format. Particles using it must write four
 * position-plus-color vertices per quad.
 */
package com.melnomex.celestemod.client.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;

/**
 * Non-textured, translucent position-color quad particles.
 */
public final class LiquidParticleRenderType implements ParticleRenderType {
    public static final LiquidParticleRenderType INSTANCE = new LiquidParticleRenderType();

    private LiquidParticleRenderType() {}

    @Override
    public BufferBuilder begin(final Tesselator tesselator, final TextureManager textures) {
        // Standard alpha blending (SRC_ALPHA, ONE_MINUS_SRC_ALPHA) without depth writes.
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(770, 771);
        // The position-color shader matches the buffer format below, and no texture is bound.
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        return tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
    }

    @Override
    public boolean isTranslucent() {
        // Tells the particle engine to treat this type as translucent.
        return true;
    }

    @Override
    public String toString() {
        // Name shown when the render type is printed, such as in logs.
        return "CELESTE_LIQUID_PARTICLES";
    }
}

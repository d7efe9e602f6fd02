/*
 * Particle render type that draws position-colored quads with additive blending, without writing
 * depth, using the lightning shader. begin changes the render state and records in a static flag
 * that culling was turned off. restoreRenderState turns culling back on only while that flag is
 * set, so it belongs after the batch is drawn. It undoes nothing else that begin set.
 */
package com.melnomex.celestemod.client.particle;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;

public final class AdditiveParticleRenderType implements ParticleRenderType {
    /**
     * The single shared instance; the private constructor prevents others.
     */
    public static final AdditiveParticleRenderType INSTANCE = new AdditiveParticleRenderType();
    /**
     * True from begin until the next restoreRenderState call; static so that the restore needs no
     * instance.
     */
    private static boolean renderStateActive;

    private AdditiveParticleRenderType() {
    }

    @Override
    public BufferBuilder begin(Tesselator tesselator, TextureManager textures) {
        // With no depth writes, overlapping glowing quads add up rather than hiding one another.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        renderStateActive = true;
        RenderSystem.enableBlend();
        // GL_SRC_ALPHA, GL_ONE: additive blending
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        // This shader takes POSITION_COLOR vertices with no texture, matching the format begun
        // below.
        RenderSystem.setShader(GameRenderer::getRendertypeLightningShader);
        // QUADS mode, so each particle drawn here must emit vertices in groups of four.
        return tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
    }

    @Override
    public boolean isTranslucent() {
        return true;
    }

    @Override
    public String toString() {
        return "CELESTE_ADDITIVE_PARTICLES";
    }

    public static void restoreRenderState() {
        // The flag makes repeated calls harmless, and makes no change when begin has not run.
        if (renderStateActive) {
            RenderSystem.enableCull();
            renderStateActive = false;
        }
    }
}

/*
 * Renders a monster with its own model and the vanilla magma cube texture, plus an extra layer
 * that redraws the model's eyes at full brightness. The constructor registers that layer with
 * MobRenderer, which draws the body first and then its layers. The block light used for the body
 * is raised to at least 9.
 */
package com.melnomex.celestemod.client.renderer;

import com.melnomex.celestemod.client.model.MeteorHeadModel;
import com.melnomex.celestemod.entity.monster.MeteorHeadEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders the meteor head with the magma cube texture plus a full-bright eye layer.
 */
public final class MeteorHeadRenderer extends MobRenderer<MeteorHeadEntity, MeteorHeadModel> {
    /**
     * The vanilla texture is shared by the body and the eye layer.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation
            .withDefaultNamespace("textures/entity/slime/magmacube.png");

    public MeteorHeadRenderer(EntityRendererProvider.Context context) {
        // 0.22 is the shadow radius.
        super(context, new MeteorHeadModel(), 0.22f);
        addLayer(new RenderLayer<>(this) {
            @Override
            public void render(PoseStack poses, MultiBufferSource buffers, int packedLight,
                               MeteorHeadEntity entity, float limbSwing, float limbSwingAmount,
                               float partialTick, float age, float netHeadYaw, float headPitch) {
                // Invisible heads draw no eyes, so no glowing eyes float where the body is hidden.
                if (entity.isInvisible()) {
                    return;
                }
                // The eyes render type draws the same texture without world lighting, on top of
                // the body.
                VertexConsumer eyes = buffers.getBuffer(RenderType.eyes(TEXTURE));
                getParentModel().renderEyes(poses, eyes, LightTexture.FULL_BRIGHT,
                        OverlayTexture.NO_OVERLAY);
            }
        });
    }

    @Override
    public ResourceLocation getTextureLocation(MeteorHeadEntity entity) {
        return TEXTURE;
    }

    @Override
    protected int getBlockLightLevel(MeteorHeadEntity entity, BlockPos pos) {
        // Floors block light at 9: a light level of 3 becomes 9, while 12 stays 12.
        return Math.max(9, super.getBlockLightLevel(entity, pos));
    }
}

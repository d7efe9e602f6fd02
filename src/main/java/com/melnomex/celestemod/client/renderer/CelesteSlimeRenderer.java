/*
 * Renders slimes with the vanilla mesh, using a skin chosen from the CelesteSlimeEntity profile,
 * or the vanilla skin for any other slime. Lava-profile slimes get a full-bright skin layer and a
 * fixed block light of 12. When a CelesteSlimeEntity carries a bonus drop, the item is drawn small
 * inside the body after the normal render.
 */
package com.melnomex.celestemod.client.renderer;

import com.melnomex.celestemod.entity.monster.CelesteSlimeEntity;
import com.melnomex.celestemod.mechanics.mobs.SlimeProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.SlimeModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.SlimeRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.item.ItemDisplayContext;

/** Vanilla slime mesh with per-variant skins and an optional bonus drop inside the body. */
public class CelesteSlimeRenderer extends SlimeRenderer {
    private static final ResourceLocation FALLBACK_TEXTURE =
            ResourceLocation.withDefaultNamespace("textures/entity/slime/slime.png");
    /**
     * Taken from the context to draw the bonus drop.
     */
    private final ItemRenderer itemRenderer;

    public CelesteSlimeRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.getItemRenderer();

        // Full-bright overlay for visible lava slimes.
        this.addLayer(new RenderLayer<Slime, SlimeModel<Slime>>(this) {
            @Override
            public void render(PoseStack poseStack, MultiBufferSource bufferSource, int light,
                               Slime entity, float limbSwing, float limbSwingAmount,
                               float partialTick, float ageInTicks, float netHeadYaw,
                               float headPitch) {
                // Skips other slimes, other profiles and invisible slimes; the eyes render type
                // then redraws the same skin at full brightness over the lit body.
                if (!(entity instanceof CelesteSlimeEntity slime)
                        || slime.profile() != SlimeProfile.LAVA || slime.isInvisible()) return;
                this.getParentModel().renderToBuffer(poseStack,
                        bufferSource.getBuffer(RenderType.eyes(this.getTextureLocation(entity))),
                        LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
            }
        });
    }

    @Override
    public void render(Slime slime, float entityYaw, float partialTicks, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        super.render(slime, entityYaw, partialTicks, poseStack, buffer, packedLight);
        // Plain slimes and slimes with an empty bonus drop get only the normal render.
        if (!(slime instanceof CelesteSlimeEntity celeste) || celeste.getBonusDrop().isEmpty()) return;

        // Bonus drop shown as a small fixed item inside the body, turned with the slime.
        poseStack.pushPose();
        // The drop is lifted 0.34 into the body, turned by 180 − yaw to follow the slime's facing,
        // and shrunk to 0.32.
        poseStack.translate(0.0D, 0.34D, 0.0D);
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - entityYaw));
        poseStack.scale(0.32F, 0.32F, 0.32F);
        // The entity id is passed as the seed, so any random model choice stays the same for each
        // slime.
        this.itemRenderer.renderStatic(celeste, celeste.getBonusDrop(), ItemDisplayContext.FIXED,
                false, poseStack, buffer, celeste.level(), packedLight, OverlayTexture.NO_OVERLAY,
                celeste.getId());
        // Restores the pose so the translation, turn and scale do not carry over.
        poseStack.popPose();
    }

    @Override
    public ResourceLocation getTextureLocation(Slime slime) {
        if (slime instanceof CelesteSlimeEntity celeste) {
            SlimeProfile profile = celeste.profile();
            // The path is built from the profile's textureId, so an id x maps to
            // celestemod:textures/entity/slime/x.png.
            return ResourceLocation.fromNamespaceAndPath(
                    "celestemod", "textures/entity/slime/" + profile.textureId() + ".png");
        }
        // Vanilla slime skin for slimes that are not CelesteSlimeEntity.
        return FALLBACK_TEXTURE;
    }

    @Override
    protected int getBlockLightLevel(Slime slime, BlockPos pos) {
        // Lava slimes glow
        if (slime instanceof CelesteSlimeEntity celeste
                && celeste.profile() == SlimeProfile.LAVA) return 12;
        // The value is a fixed 12 for lava slimes whatever the light at pos; all other slimes use
        // the vanilla lookup.
        return super.getBlockLightLevel(slime, pos);
    }
}

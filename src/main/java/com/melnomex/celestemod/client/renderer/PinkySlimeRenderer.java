/*
 * Draws slimes with vanilla slime rendering and a mod texture. When the slime is a
 * PinkySlimeEntity holding a non-empty bonus drop, it then renders that item inside the body. The
 * item pass runs after the body in its own pushed pose, so it does not disturb the caller's
 * transforms.
 */
package com.melnomex.celestemod.client.renderer;

import com.melnomex.celestemod.entity.monster.PinkySlimeEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.SlimeRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.item.ItemDisplayContext;

/**
 * Vanilla slime with Pinky's own skin and its bonus item drawn at its core.
 */
public class PinkySlimeRenderer extends SlimeRenderer {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "celestemod", "textures/entity/slime/pinky.png");
    /**
     * Captured from the context so the item pass can render stacks.
     */
    private final ItemRenderer itemRenderer;

    public PinkySlimeRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.getItemRenderer();
    }

    @Override
    public void render(Slime slime, float entityYaw, float partialTicks, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        // The body is drawn first; super has already restored the pose stack, so the item is
        // placed relative to the entity origin.
        super.render(slime, entityYaw, partialTicks, poseStack, buffer, packedLight);
        // Any other Slime subclass, or a Pinky without a bonus drop, gets only the body.
        if (!(slime instanceof PinkySlimeEntity pinky) || pinky.getBonusDrop().isEmpty()) {
            return;
        }

        poseStack.pushPose();
        // Lifts the item 0.34 blocks, turns it with the body's heading, and shrinks it to 32%.
        poseStack.translate(0.0, 0.34, 0.0);
        poseStack.mulPose(Axis.YP.rotationDegrees(180f - entityYaw));
        poseStack.scale(0.32f, 0.32f, 0.32f);
        // Uses the body's packed light, and the entity id as the model seed so the item looks the
        // same across frames.
        this.itemRenderer.renderStatic(pinky, pinky.getBonusDrop(), ItemDisplayContext.FIXED,
                false, poseStack, buffer, pinky.level(), packedLight,
                OverlayTexture.NO_OVERLAY, pinky.getId());
        poseStack.popPose();
    }

    @Override
    public ResourceLocation getTextureLocation(Slime slime) {
        return TEXTURE;
    }
}

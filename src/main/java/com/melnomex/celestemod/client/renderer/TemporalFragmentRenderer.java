/*
 * Shows a Chronometer item stack as a floating billboard for a summon entity. It bobs on a sine of
 * its age, faces the camera, sways about the view axis and is drawn full-bright. The stack is
 * created once per renderer and reused every frame.
 */
package com.melnomex.celestemod.client.renderer;

import com.melnomex.celestemod.entity.summon.TemporalFragmentEntity;
import com.melnomex.celestemod.items.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Renders the Chronometer item model as a small, floating, camera-facing fragment.
 */
public final class TemporalFragmentRenderer
        extends EntityRenderer<TemporalFragmentEntity> {
    private final ItemRenderer itemRenderer;
    /**
     * Resolved when the renderer is constructed, so the item must already be registered by then.
     */
    private final ItemStack displayStack = new ItemStack(ModItems.CHRONOMETER.get());

    public TemporalFragmentRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.getItemRenderer();
        this.shadowRadius = 0f;
    }

    @Override
    public void render(TemporalFragmentEntity entity, float entityYaw,
                       float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        // Tick age plus partial tick, so the animation moves smoothly between ticks.
        float time = entity.tickCount + partialTick;
        poseStack.pushPose();
        // Gentle hover above the entity position.
        poseStack.translate(0.0, 0.08 + Math.sin(time * 0.16f) * 0.07, 0.0);
        // Face the camera and sway slightly around the view axis.
        poseStack.mulPose(this.entityRenderDispatcher.cameraOrientation());
        // ±8° sway with a period of about 45 ticks, so bob and sway slowly drift out of step.
        poseStack.mulPose(Axis.ZP.rotationDegrees((float) (Math.sin(time * 0.14f) * 8.0)));
        poseStack.scale(0.42f, 0.42f, 0.42f);
        // FULL_BRIGHT ignores the world light passed in, and the entity id seeds the model so it
        // looks the same across frames.
        this.itemRenderer.renderStatic(this.displayStack, ItemDisplayContext.FIXED,
                LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, poseStack, buffer,
                entity.level(), entity.getId());
        poseStack.popPose();
        // Called after popPose so the base class's own drawing, such as the name tag, uses the
        // untransformed entity pose.
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(TemporalFragmentEntity entity) {
        return InventoryMenu.BLOCK_ATLAS;
    }
}

/*
 * Draws a thrown star anise as its own item stack: each frame the pose is laid flat, turned by the
 * time the projectile has flown, then the item is drawn in its ground form.
 */
package com.melnomex.celestemod.client.renderer;

import com.melnomex.celestemod.entity.projectile.StarAniseProjectile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;

/** The thrown star anise, drawn as its item spinning flat in flight. */
public final class StarAniseRenderer extends ThrownItemRenderer<StarAniseProjectile> {
    /** Degrees turned per tick. */
    private static final float SPIN_SPEED = 36.0F;

    private final ItemRenderer itemRenderer;

    public StarAniseRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.getItemRenderer();
    }

    @Override
    public void render(StarAniseProjectile entity, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffer, int light) {
        pose.pushPose();
        // Tipping 90 degrees about X lays the upright item flat, so the spin below turns it like a
        // disc.
        pose.mulPose(Axis.XP.rotationDegrees(90.0F));
        // The angle grows 36 degrees a tick, one full turn every 10 ticks; partialTick smooths
        // frames between ticks, e.g. tick 5 at 0.5 gives 198 degrees.
        pose.mulPose(Axis.ZP.rotationDegrees((entity.tickCount + partialTick) * SPIN_SPEED));
        // The entity id is the model seed, so one projectile looks the same from frame to frame.
        itemRenderer.renderStatic(entity.getItem(), ItemDisplayContext.GROUND, light, OverlayTexture.NO_OVERLAY,
                pose, buffer, entity.level(), entity.getId());
        // Popping undoes both rotations, so they do not carry over to whatever is drawn next.
        pose.popPose();
    }
}

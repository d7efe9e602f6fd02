package com.melnomex.celestemod.client.renderer;

import com.melnomex.celestemod.entity.projectile.FallingStarProjectile;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;

/**
 * Renders the falling star only once it has launched; while it is waiting to launch it stays hidden.
 */
public final class FallingStarProjectileRenderer extends ThrownItemRenderer<FallingStarProjectile> {
    public FallingStarProjectileRenderer(EntityRendererProvider.Context context) {
        // The item is drawn at 1.6 scale and full brightness.
        super(context, 1.6F, true);
    }

    @Override
    public void render(FallingStarProjectile entity, float yaw, float partialTick, PoseStack pose,
            MultiBufferSource buffer, int light) {
        // While waiting to launch, nothing from the base renderer is drawn.
        if (!entity.isWaitingToLaunch()) super.render(entity, yaw, partialTick, pose, buffer, light);
    }
}

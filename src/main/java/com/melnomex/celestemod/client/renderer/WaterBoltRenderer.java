/*
 * Draws a water bolt projectile each frame by getting a buffer for the shared water render type
 * and passing it to the geometry helper. The helper receives the current pose, the entity's
 * velocity, a smoothed age and the particle quality setting.
 */
package com.melnomex.celestemod.client.renderer;

import com.melnomex.celestemod.client.particle.ParticleSettings;
import com.melnomex.celestemod.entity.projectile.WaterBoltProjectile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

public final class WaterBoltRenderer extends EntityRenderer<WaterBoltProjectile> {
	public WaterBoltRenderer(EntityRendererProvider.Context context) {
		super(context);
		// No ground shadow is drawn under the bolt.
		this.shadowRadius = 0.0F;
	}

	@Override
	public void render(WaterBoltProjectile entity, float yaw, float partialTick,
			PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
		VertexConsumer consumer = buffers.getBuffer(WaterBoltRenderType.WATER);
		// Adding partialTick to tickCount gives a fractional age, e.g. tick 10 with partialTick
		// 0.25 gives 10.25, so animation stays smooth between ticks.
		WaterBoltGeometry.render(consumer, poseStack.last(), entity.getDeltaMovement(),
				entity.tickCount + partialTick, ParticleSettings.quality());
	}

	@Override
	public ResourceLocation getTextureLocation(WaterBoltProjectile entity) {
		// render never reads this value, and the water render type sets no texture; the block
		// atlas only satisfies the renderer contract.
		return InventoryMenu.BLOCK_ATLAS;
	}
}

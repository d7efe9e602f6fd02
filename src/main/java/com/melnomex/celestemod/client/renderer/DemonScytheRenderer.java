/*
 * Renders the Demon Scythe projectile as one flat, spinning, translucent quad followed by up to
 * MAX_ECHOES fainter, smaller afterimages. render interpolates the current position, asks the
 * entity where it was a fraction of a tick ago for each echo, and uses DemonScytheVisualGeometry
 * to choose each echo's spin angle and opacity and to drop echoes that are too far away. Each echo
 * also needs one unit from VisualVertexBudget and is scaled by the particle quality opacity.
 * drawBlade and quadVertex write the four corners of each quad.
 */
package com.melnomex.celestemod.client.renderer;

import com.melnomex.celestemod.client.particle.ParticleSettings;
import com.melnomex.celestemod.client.particle.VisualVertexBudget;
import com.melnomex.celestemod.entity.projectile.DemonScytheProjectile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Single baked 2D arc with a brief, deterministic afterimage trail.
 * One textured quad is reused for the core and all echoes.
 */
public final class DemonScytheRenderer extends EntityRenderer<DemonScytheProjectile> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "celestemod", "textures/entity/projectile/demon_scythe_arc.png");

    /** Edge length of the blade quad in blocks */
    private static final float SIZE = 0.9f;

    public DemonScytheRenderer(EntityRendererProvider.Context context) {
        super(context);
        // A zero shadow radius means no shadow is drawn under the projectile.
        this.shadowRadius = 0.0f;
    }

    @Override
    public void render(DemonScytheProjectile entity, float yaw, float partialTick,
            PoseStack pose, MultiBufferSource buffers, int light) {
        var builder = buffers.getBuffer(RenderType.entityTranslucent(TEXTURE));
        // Echo offsets are measured from this interpolated position so they can be added to the
        // pose, which is already at the entity.
        Vec3 current = new Vec3(
                Mth.lerp(partialTick, entity.xOld, entity.getX()),
                Mth.lerp(partialTick, entity.yOld, entity.getY()),
                Mth.lerp(partialTick, entity.zOld, entity.getZ()));
        float time = entity.tickCount + partialTick;
        // Echoes are drawn oldest first (index 2 down to 0), and the core blade comes after them.
        for (int index = DemonScytheVisualGeometry.MAX_ECHOES - 1; index >= 0; index--) {
            // Echo ages are 0.45, 0.9 and 1.35 ticks for indexes 0, 1 and 2.
            float age = (index + 1) * 0.45F;
            // At partialTick 0.25 the newest echo looks 0.75 + 0.45 = 1.2 ticks back; a null
            // result means no recorded position, and that echo is skipped.
            Vec3 echoPosition = entity.visualPositionTicksAgo(1.0F - partialTick + age);
            if (echoPosition == null) continue;
            Vec3 offset = echoPosition.subtract(current);
            // Opacity is zero when the projectile is slow or the echo is over 1.35 blocks away,
            // and the quality setting scales it further.
            float opacity = DemonScytheVisualGeometry.echoOpacity(
                    entity.getDeltaMovement().length(), index, offset)
                    * ParticleSettings.quality().opacity;
            // The opacity check runs first, so invisible echoes spend no budget; when the budget
            // returns 0 the echo is skipped, but the core is still drawn.
            if (opacity <= 0.0F || VisualVertexBudget.reserveDots(1) == 0) continue;
            pose.pushPose();
            pose.translate(offset.x, offset.y, offset.z);
            // Each echo's spin lags by its age (27 degrees for index 0 at 60 degrees per tick) and
            // shrinks by 3.5% per step, so index 0 is 0.9 * 0.965 = 0.8685 blocks, tinted purple.
            drawBlade(builder, pose.last(),
                    DemonScytheVisualGeometry.rotationAt(time, age),
                    SIZE * (1.0F - (index + 1) * 0.035F),
                    0.68F, 0.37F, 1.0F, opacity);
            pose.popPose();
        }
        // The core blade is untinted, full size and full alpha, and it does not draw on the
        // budget.
        drawBlade(builder, pose.last(), DemonScytheVisualGeometry.rotationAt(time, 0.0F),
                SIZE, 1.0F, 1.0F, 1.0F, 1.0F);
        // The base render gets full-bright light instead of the supplied light value.
        super.render(entity, yaw, partialTick, pose, buffers, LightTexture.FULL_BRIGHT);
    }

    // Draws a single textured quad rotated in the XZ plane (the scythe is a 2D sprite).
    private static void drawBlade(com.mojang.blaze3d.vertex.VertexConsumer builder, PoseStack.Pose pose,
            float angle, float size, float r, float g, float b, float alpha) {
        // The corners of the unit square map to the texture's corners; the square is centred on
        // the entity and lies flat in the XZ plane.
        quadVertex(builder, pose, -0.5f, -0.5f, angle, size, 0f, 1f, r, g, b, alpha);
        quadVertex(builder, pose, 0.5f, -0.5f, angle, size, 1f, 1f, r, g, b, alpha);
        quadVertex(builder, pose, 0.5f, 0.5f, angle, size, 1f, 0f, r, g, b, alpha);
        quadVertex(builder, pose, -0.5f, 0.5f, angle, size, 0f, 0f, r, g, b, alpha);
    }

    private static void quadVertex(com.mojang.blaze3d.vertex.VertexConsumer builder, PoseStack.Pose pose,
            float x, float z, float angle, float size, float u, float v,
            float r, float g, float b, float alpha) {
        // y is always 0, and the upward normal matches the horizontal quad.
        Vec3 rotated = DemonScytheVisualGeometry.corner(x, z, angle, size);
        builder.addVertex(pose.pose(), (float) rotated.x, 0f, (float) rotated.z)
                .setColor(r, g, b, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(pose, 0f, 1f, 0f);
    }

    @Override
    @SuppressWarnings("deprecation")
    public ResourceLocation getTextureLocation(DemonScytheProjectile entity) {
        return TEXTURE;
    }
}

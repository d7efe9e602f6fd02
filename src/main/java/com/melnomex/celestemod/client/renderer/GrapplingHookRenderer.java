/*
 * Renders a grappling hook as its thrown-item head plus a chain running from the hook's
 * interpolated position back to a hand origin. render first asks origin() for the start point,
 * which comes from the live camera for the local player in first person and from the hook's stored
 * render origin otherwise. It then splits the tip-to-origin vector into segments, draws each as
 * two crossed ribbons through ribbon() and vertex(), and finally lets the superclass draw the
 * head. shouldRender widens culling to the box between hook and origin so the chain stays drawn
 * when the head is off screen.
 */
package com.melnomex.celestemod.client.renderer;

import com.melnomex.celestemod.entity.projectile.GrapplingHookProjectile;
import com.melnomex.celestemod.mechanics.ranged.StaffCastingOrigin;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/// Draws the flying head of the hook plus a simple ribbon chain back to the
/// thrower's render-time hand origin.
public final class GrapplingHookRenderer
        extends ThrownItemRenderer<GrapplingHookProjectile> {
    private static final ResourceLocation CHAIN =
            ResourceLocation.withDefaultNamespace(
                    "textures/block/chain.png");
    /**
     * Caps the chain at 64 segments; at two per block this is reached at 32 blocks, so longer
     * chains (render allows up to 64 blocks) get fewer, longer segments.
     */
    private static final int MAX_SEGMENTS = 64;
    /**
     * Each ribbon spans twice this, 0.11 blocks, across the chain axis.
     */
    private static final double HALF_WIDTH = 0.055;

    public GrapplingHookRenderer(EntityRendererProvider.Context context) {
        // The head item is drawn at 0.55 scale with world lighting, not full brightness.
        super(context, 0.55F, false);
        this.shadowRadius = 0.0F;
    }

    /**
     * For the local player in first-person view the start point is recomputed from the camera
     * position and the player's interpolated view, arm and the hook's hand, so it follows the
     * camera each frame; for any other owner or camera mode the hook's stored origin is used, and
     * render skips the chain if that is null.
     */
    private net.minecraft.world.phys.Vec3 origin(
            GrapplingHookProjectile hook, float partialTick) {
        Minecraft minecraft = Minecraft.getInstance();
        if (hook.getOwner() instanceof Player player
                && player == minecraft.player
                && minecraft.options.getCameraType().isFirstPerson()) {
            return StaffCastingOrigin.rawPosition(
                    this.entityRenderDispatcher.camera.getPosition(),
                    player.getViewVector(partialTick),
                    player.getViewYRot(partialTick),
                    player.getBbWidth(), player.getEyeHeight(),
                    player.getMainArm(), hook.hand());
        }
        // Otherwise use the origin stored on the hook itself.
        return hook.getRenderOrigin(partialTick);
    }

    @Override
    public boolean shouldRender(GrapplingHookProjectile hook, Frustum frustum, double camX, double camY, double camZ) {
        // The chain can be visible while the hook head is not, so also test
        // the box spanning the hook and its render origin.
        if (super.shouldRender(hook, frustum, camX, camY, camZ)) {
            return true;
        }
        // Culling has no partial tick, so the origin is sampled at 1.0; a null origin leaves only
        // the head test.
        net.minecraft.world.phys.Vec3 originVec3 = hook.getRenderOrigin(1.0F);
        // The 0.30 inflation keeps the ribbons, 0.055 half-width, inside the tested box.
        return originVec3 != null
                && frustum.isVisible(
                        new AABB(hook.position(), originVec3)
                                .inflate(0.30));
    }

    @Override
    public void render(GrapplingHookProjectile hook, float yaw,
            float partialTick, PoseStack pose,
            MultiBufferSource buffers, int packedLight) {
        // Vertices are emitted relative to the entity pose, which sits at the interpolated hook
        // position, so the chain is built as origin minus this tip.
        net.minecraft.world.phys.Vec3 origin = origin(hook, partialTick);
        net.minecraft.world.phys.Vec3 tip = new net.minecraft.world.phys.Vec3(
                Mth.lerp(partialTick, hook.xo, hook.getX()),
                Mth.lerp(partialTick, hook.yo, hook.getY()),
                Mth.lerp(partialTick, hook.zo, hook.getZ()));
        if (origin != null) {
            net.minecraft.world.phys.Vec3 local = origin.subtract(tip);
            double length = local.length();
            // The chain is skipped for non-finite lengths, for origins within 0.02 blocks where
            // the axis would be unstable, and for origins 64 or more blocks away.
            if (Double.isFinite(length) && length > 0.02 && length < 64.0) {
                net.minecraft.world.phys.Vec3 axis = local.scale(1.0 / length);
                net.minecraft.world.phys.Vec3 right =
                        axis.cross(new net.minecraft.world.phys.Vec3(0, 1, 0));
                // A near-vertical chain makes the cross product with world up vanish, so +X, which
                // is then perpendicular to the axis, is used instead.
                if (right.lengthSqr() < 1.0e-8) {
                    right = new net.minecraft.world.phys.Vec3(1, 0, 0);
                }
                right = right.normalize().scale(HALF_WIDTH);
                // up is perpendicular to both axis and right, so the two ribbons cross at a right
                // angle and the chain keeps visible width from any side.
                net.minecraft.world.phys.Vec3 up =
                        axis.cross(right).normalize().scale(HALF_WIDTH);
                // Two segments per block, at least one: a 3.2-block chain gives ceil(6.4) = 7
                // segments, a 40-block chain gives 80, capped to 64.
                int segments = Math.min(MAX_SEGMENTS,
                        Math.max(1, (int) Math.ceil(length * 2.0)));
                // A no-cull type is needed because each ribbon is a single quad seen from both
                // faces.
                VertexConsumer consumer = buffers.getBuffer(
                        RenderType.entityCutoutNoCull(CHAIN));
                for (int i = 0; i < segments; i++) {
                    // Segment ends are fractions of the tip-to-origin vector; with 7 segments,
                    // segment 2 spans 2/7 to 3/7 of it.
                    net.minecraft.world.phys.Vec3 a = local.scale(
                            (double) i / segments);
                    net.minecraft.world.phys.Vec3 b = local.scale(
                            (double) (i + 1) / segments);
                    ribbon(consumer, pose.last(), a, b, right, packedLight);
                    ribbon(consumer, pose.last(), a, b, up, packedLight);
                }
            }
        }
        // The head is drawn last, by the superclass, over the chain.
        super.render(hook, yaw, partialTick, pose, buffers, packedLight);
    }

    /**
     * Emits one quad from a to b widened by plus and minus side; u runs 0 to 1 across the width
     * and v from 1 at a to 0 at b, so each segment shows the whole texture once along its length.
     */
    private static void ribbon(VertexConsumer consumer, PoseStack.Pose pose,
            net.minecraft.world.phys.Vec3 a, net.minecraft.world.phys.Vec3 b,
            net.minecraft.world.phys.Vec3 side, int packedLight) {
        vertex(consumer, pose, a.subtract(side), 0, 1, packedLight);
        vertex(consumer, pose, b.subtract(side), 0, 0, packedLight);
        vertex(consumer, pose, b.add(side), 1, 0, packedLight);
        vertex(consumer, pose, a.add(side), 1, 1, packedLight);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose,
            net.minecraft.world.phys.Vec3 position, float u, float v,
            int packedLight) {
        // Every vertex gets the same pale tint and a fixed upward normal, whatever the ribbon's
        // orientation.
        consumer.addVertex(pose.pose(), (float) position.x, (float) position.y,
                        (float) position.z)
                .setColor(0.90F, 0.90F, 0.94F, 1.0F)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(0.0F, 1.0F, 0.0F);
    }
}

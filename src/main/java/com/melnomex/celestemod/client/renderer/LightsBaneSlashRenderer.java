/*
 * Draws a slash projectile as translucent crescent bands in a plane that faces the camera, placed
 * in front of the projectile's visual target, or at the projectile itself when it has none. render
 * turns the slash's age into an eased opacity and picks an Arc by particle quality. It drops to
 * the 6-segment fallback arc when VisualVertexBudget reports too few vertices. It then moves and
 * rotates the pose and draws echo, halo and three core bands through Arc.band. The four static Arc
 * tables are shared by every render call, while the quaternion and vector fields are per-renderer
 * scratch objects that each frame overwrites.
 */
package com.melnomex.celestemod.client.renderer;

import com.melnomex.celestemod.client.particle.ParticleSettings;
import com.melnomex.celestemod.client.particle.VisualVertexBudget;
import com.melnomex.celestemod.entity.projectile.LightsBaneSlashProjectile;
import com.melnomex.celestemod.mechanics.visual.ParticleQuality;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Draws a camera-facing crescent slash in front of the visual target. The geometry only rotates
 * about its own centre while the slash ages.
 */
public final class LightsBaneSlashRenderer extends EntityRenderer<LightsBaneSlashProjectile> {
    /**
     * Precomputed meshes, one per quality level plus a low-budget fallback; each band drawn with
     * an arc costs 4 vertices per segment.
     */
    private static final Arc PERFORMANCE_ARC = new Arc(10);
    private static final Arc BALANCED_ARC = new Arc(16);
    private static final Arc FULL_ARC = new Arc(20);
    private static final Arc FALLBACK_ARC = new Arc(6);

    /**
     * Scratch objects rewritten on every render call, so they carry no state from one frame to the
     * next.
     */
    private final Quaternionf billboard = new Quaternionf();
    private final Quaternionf facingCorrection = new Quaternionf();
    private final Vector3f billboardNormal = new Vector3f();
    private final Vector3f surfaceNormal = new Vector3f();

    public LightsBaneSlashRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0f;
    }

    @Override
    public void render(LightsBaneSlashProjectile entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Age in ticks including the partial tick, clamped so interpolation never adds more than
        // one tick.
        float age = entity.tickCount + Mth.clamp(partialTick, 0f, 1f);
        // progress runs from 0 to 1 over the first 12 ticks.
        float progress = Mth.clamp(age / 12f, 0f, 1f);
        // Fading starts at progress 0.30 (age 3.6 ticks) and smoothsteps to fully faded at 12
        // ticks; at age 9, fade = 0.45 / 0.70 ≈ 0.643, the smoothstep gives ≈ 0.708, and opacity ≈
        // 0.29.
        float fade = Mth.clamp((progress - 0.30f) / 0.70f, 0f, 1f);
        float opacity = 1f - fade * fade * (3f - 2f * fade);
        // Once the slash is effectively invisible (at 12 ticks opacity is 0), nothing is drawn and
        // nothing is reserved from the budget.
        if (opacity < 0.01f) {
            return;
        }

        ParticleQuality quality = ParticleSettings.quality();
        Arc arc = switch (quality) {
            case PERFORMANCE -> PERFORMANCE_ARC;
            case BALANCED -> BALANCED_ARC;
            case FULL -> FULL_ARC;
        };
        // A polished slash needs 16 vertices per segment, that is 4 bands × 4 vertices; at FULL
        // (20 segments) that means 320 remaining vertices. Echoes are checked separately in their
        // own loop.
        boolean polished = VisualVertexBudget.remainingVertices() >= arc.segments * 16;
        if (!polished) {
            arc = FALLBACK_ARC;
        }

        // Reserves one unit per quad: halo plus three core bands when polished, only the three
        // core bands otherwise.
        int mainQuads = arc.segments * (polished ? 4 : 3);
        VisualVertexBudget.reserveDots(mainQuads);
        // XOR of the UUID halves gives a per-entity seed, so the cut angle stays stable across
        // frames.
        long seed = entity.getUUID().getLeastSignificantBits() ^ entity.getUUID().getMostSignificantBits();
        // The low 10 bits map onto [0, π) in steps of π/1024; for example, low bits of 512 give
        // π/2.
        float cutAngle = (float) (seed & 1023L) * (float) (Math.PI / 1024.0);

        poseStack.pushPose();
        Vec3 renderOrigin = new Vec3(
                Mth.lerp(partialTick, entity.xOld, entity.getX()),
                Mth.lerp(partialTick, entity.yOld, entity.getY()),
                Mth.lerp(partialTick, entity.zOld, entity.getZ())
        );
        LivingEntity target = entity.visualTarget();
        // With no target, a 0.6-block box around the slash is used; otherwise the target's box is
        // shifted from its current position to its interpolated position so it matches this frame.
        AABB bounds = target == null
                ? new AABB(renderOrigin, renderOrigin).inflate(0.30)
                : target.getBoundingBox().move(
                Mth.lerp(partialTick, target.xOld, target.getX()) - target.getX(),
                Mth.lerp(partialTick, target.yOld, target.getY()) - target.getY(),
                Mth.lerp(partialTick, target.zOld, target.getZ()) - target.getZ()
        );
        Vec3 anchor = target == null ? renderOrigin : bounds.getCenter();
        Vec3 camera = this.entityRenderDispatcher.camera.getPosition();
        // The offset is computed from the box, the anchor and the camera, and is added after
        // moving from the slash to the anchor.
        Vec3 front = LightsBaneSlashPlacement.frontOffset(bounds, anchor, camera);
        // The translation is relative to renderOrigin, because the pose stack starts at the
        // entity's interpolated position.
        Vec3 translation = anchor.subtract(renderOrigin).add(front);
        poseStack.translate(translation.x, translation.y, translation.z);
        billboard.set(this.entityRenderDispatcher.cameraOrientation());
        // When the camera sits on the anchor, normalize yields a zero vector, the length check
        // fails and the plain camera orientation is used instead.
        Vec3 direction = camera.subtract(anchor).normalize();
        if (direction.lengthSqr() > 1e-8) {
            // Turn the billboard's face normal onto the anchor-to-camera ray, keeping the camera roll.
            billboardNormal.set(0f, 0f, 1f).rotate(billboard);
            surfaceNormal.set((float) direction.x, (float) direction.y, (float) direction.z);
            // rotationTo gives the shortest rotation between the two normals; multiplying by
            // billboard applies the camera orientation first and then the correction.
            facingCorrection.rotationTo(billboardNormal, surfaceNormal).mul(billboard);
            poseStack.mulPose(facingCorrection);
        } else {
            poseStack.mulPose(billboard);
        }
        // Seeded cut angle plus a small sweep driven by the animation progress.
        poseStack.mulPose(Axis.ZP.rotation(cutAngle + (progress - 0.5f) * 0.45f));
        float scale = entity.visualScale();
        // The scale applies uniformly to every band drawn below.
        poseStack.scale(scale, scale, scale);

        // All layers go into one buffer of the shared crescent render type.
        VertexConsumer vertices = buffers.getBuffer(SlashRenderType.CRESCENT);
        // Two echoes at FULL, one at BALANCED, and none at PERFORMANCE or when the budget forced
        // the fallback arc.
        int echoes = !polished ? 0 : quality == ParticleQuality.FULL ? 2 : quality == ParticleQuality.BALANCED ? 1 : 0;
        // Echoes are drawn from the farthest one down, and each re-checks 4 vertices per segment;
        // echo 2 trails by 0.18 rad at opacity × 0.11, echo 1 trails by 0.09 rad at opacity ×
        // 0.22.
        for (int echo = echoes; echo >= 1 && VisualVertexBudget.remainingVertices() >= arc.segments * 4; echo--) {
            VisualVertexBudget.reserveDots(arc.segments);
            poseStack.pushPose();
            poseStack.mulPose(Axis.ZP.rotation(-echo * 0.09f));
            arc.band(vertices, poseStack.last(), 0.015f, 0.065f, 0.0f, 0.0f,
                    0.55f, 0.16f, 0.82f, opacity * 0.22f / echo);
            poseStack.popPose();
        }

        if (polished) {
            // Faint wide halo around the blade.
            arc.band(vertices, poseStack.last(), -0.065f, 0.275f, 0.0f, 0.0f,
                    0.30f, 0.045f, 0.50f, opacity * 0.18f);
        }
        // Each following layer sits slightly closer to the camera to avoid z-fighting.
        poseStack.translate(0.0, 0.0, 0.001);
        // Dark body of the blade, spanning radius 0.702 to 0.488 at the middle.
        arc.band(vertices, poseStack.last(), 0.018f, 0.232f, 0.0f, 0.0f,
                0.055f, 0.012f, 0.105f, opacity * 0.93f);
        poseStack.translate(0.0, 0.0, 0.001);
        // Bright magenta rim hugging the outer edge.
        arc.band(vertices, poseStack.last(), 0.002f, 0.036f, 0.0f, 0.0f,
                0.86f, 0.16f, 0.96f, opacity * 0.92f);
        poseStack.translate(0.0, 0.0, 0.001);
        // Pale highlight along the inner edge, drawn last at full opacity so it sits on top.
        arc.band(vertices, poseStack.last(), 0.204f, 0.230f, 0.0f, 0.0f,
                0.90f, 0.72f, 1.00f, opacity);
        // Matches the pushPose above, so the caller's pose is restored.
        poseStack.popPose();
    }

    @Override
    public ResourceLocation getTextureLocation(LightsBaneSlashProjectile entity) {
        // The crescent render type uses position and color only, so this texture is not sampled by
        // this renderer's drawing.
        return InventoryMenu.BLOCK_ATLAS;
    }

    /**
     * Precomputed unit-circle points and a taper envelope for one segment count; band reads them
     * for every layer.
     */
    private static final class Arc {
        private final int segments;
        private final float[] cosine;
        private final float[] sine;
        private final float[] envelope;

        private Arc(int segments) {
            this.segments = segments;
            // The tables have segments + 1 entries because quad i reads both index i and index i +
            // 1.
            cosine = new float[segments + 1];
            sine = new float[segments + 1];
            envelope = new float[segments + 1];
            for (int i = 0; i <= segments; i++) {
                float fraction = (float) i / segments;
                // Sweep of about 210 degrees centred on the +X axis.
                float angle = (fraction - 0.5f) * (float) Math.PI * 1.17f;
                cosine[i] = Mth.cos(angle);
                sine[i] = Mth.sin(angle);
                // The envelope is 0 at both tips, so every band collapses to radius 0.72 there and
                // forms pointed ends; it peaks at 1 in the middle.
                envelope[i] = i == 0 || i == segments ? 0f : Mth.sin(fraction * (float) Math.PI);
            }
        }

        /**
         * Emits one quad per segment in outer(i), inner(i), inner(i+1), outer(i+1) order, which is
         * exactly the 4 vertices that QUADS mode groups.
         */
        private void band(VertexConsumer vertices, PoseStack.Pose pose, float outer, float inner,
                          float x, float y, float red, float green, float blue, float alpha) {
            for (int i = 0; i < this.segments; i++) {
                vertex(vertices, pose, i, outer, x, y, red, green, blue, alpha);
                vertex(vertices, pose, i, inner, x, y, red, green, blue, alpha);
                vertex(vertices, pose, i + 1, inner, x, y, red, green, blue, alpha);
                vertex(vertices, pose, i + 1, outer, x, y, red, green, blue, alpha);
            }
        }

        private void vertex(VertexConsumer vertices, PoseStack.Pose pose, int index, float inset,
                            float x, float y, float red, float green, float blue, float alpha) {
            // Insets shrink the radius in proportion to the envelope; for example, inset 0.232 at
            // the middle gives radius 0.488. The −0.18 x shift puts the arc's crest at x = 0.54.
            float radius = 0.72f - inset * this.envelope[index];
            vertices.addVertex(pose,
                            x + radius * this.cosine[index] - 0.18f,
                            y + radius * this.sine[index], 0f)
                    .setColor(red, green, blue, alpha);
        }
    }

    /**
     * Subclass that exists to reach RenderType's protected states; CRESCENT asks for sorting on
     * upload (the true flag), which orders its translucent quads.
     */
    private static final class SlashRenderType extends RenderType {
        private SlashRenderType() {
            // This helper only gives access to the protected render states; callers use CRESCENT below.
            super("celeste_lights_bane_factory", DefaultVertexFormat.POSITION_COLOR,
                    VertexFormat.Mode.QUADS, 1536, false, true, () -> {
            }, () -> {
            });
        }

        // Untextured position/color quads with the lightning shader, translucent and without face culling.
        private static final RenderType CRESCENT = create(
                "celeste_lights_bane_slash", DefaultVertexFormat.POSITION_COLOR,
                VertexFormat.Mode.QUADS, 1536, false, true,
                RenderType.CompositeState.builder()
                        .setShaderState(RENDERTYPE_LIGHTNING_SHADER)
                        .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                        .setWriteMaskState(COLOR_DEPTH_WRITE)
                        .setCullState(NO_CULL)
                        .setOutputState(ITEM_ENTITY_TARGET)
                        .createCompositeState(false));
    }
}

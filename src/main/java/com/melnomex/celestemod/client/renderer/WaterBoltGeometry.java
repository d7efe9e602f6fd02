/*
 * Builds a water bolt mesh around a direction axis. The core is a tapered shell of three ring
 * bands of quads, and at qualities other than PERFORMANCE two short spiral ribbons orbit it. Each
 * quad first reserves one unit from VisualVertexBudget, and the whole mesh stops at the first
 * refused reservation. Spin and pulse depend only on age.
 */
package com.melnomex.celestemod.client.renderer;

import com.melnomex.celestemod.client.particle.VisualVertexBudget;
import com.melnomex.celestemod.mechanics.visual.ParticleQuality;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * A solid tapered core plus a small number of orbiting energy filaments, built as a local mesh
 * whose rotation depends only on the animation age.
 */
public final class WaterBoltGeometry {
    /**
     * Four stations along the axis with their radii, giving three bands: a narrow tail at −0.23,
     * the widest point (0.125) at −0.08, and a tip at 0.17.
     */
    private static final float[] PROFILE_ALONG = {-0.23f, -0.08f, 0.09f, 0.17f};
    private static final float[] PROFILE_RADIUS = {0.018f, 0.125f, 0.105f, 0.015f};

    private WaterBoltGeometry() {
    }

    public static void render(VertexConsumer out, PoseStack.Pose pose, Vec3 direction,
                              float age, ParticleQuality quality) {
        // A non-finite age or a null quality draws nothing.
        if (!Float.isFinite(age) || quality == null) {
            return;
        }
        // A null, zero-length or non-finite direction falls back to +Z.
        Vec3 axis = direction == null || !Double.isFinite(direction.lengthSqr())
                || direction.lengthSqr() <= 1.0E-10
                ? new Vec3(0, 0, 1) : direction.normalize();
        // The helper vector switches to X when the axis is nearly vertical (|y| > 0.95), so the
        // cross product never nears zero.
        Vec3 side = axis.cross(Math.abs(axis.y) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).normalize();
        // side and axis are perpendicular unit vectors, so up is also unit length and completes
        // the frame.
        Vec3 up = side.cross(axis);
        // 6 or 10 segments per ring, giving 18 or 30 core quads.
        int segments = quality == ParticleQuality.PERFORMANCE ? 6 : 10;
        // Radius breathes by ±7% with a period of about 14.6 ticks.
        float pulse = 1f + Mth.sin(age * 0.43f) * 0.07f;
        float phase = age * 0.14f;

        for (int band = 0; band < PROFILE_ALONG.length - 1; band++) {
            float from = PROFILE_ALONG[band];
            float to = PROFILE_ALONG[band + 1];
            float r0 = PROFILE_RADIUS[band] * pulse;
            float r1 = PROFILE_RADIUS[band + 1] * pulse;
            for (int i = 0; i < segments; i++) {
                // Stopping before any vertex of the quad is written leaves only whole 4-vertex
                // quads in the buffer.
                if (VisualVertexBudget.reserveDots(1) == 0) {
                    return;
                }
                // The ring spins with phase; at 10 segments each quad spans 36°.
                float a = phase + i * ((float) Math.PI * 2f) / segments;
                float b = phase + (i + 1) * ((float) Math.PI * 2f) / segments;
                float tint = 0.85f + Mth.sin(a + age * 0.1f) * 0.15f;
                // The tail edge of each band is fainter (0.28) than the forward edge (0.48); both
                // are scaled by quality.opacity.
                float alpha = 0.28f * quality.opacity;
                vertex(out, pose, axis, side, up, from, a, r0, tint, alpha);
                vertex(out, pose, axis, side, up, from, b, r0, tint, alpha);
                vertex(out, pose, axis, side, up, to, b, r1, tint, 0.48f * quality.opacity);
                vertex(out, pose, axis, side, up, to, a, r1, tint, 0.48f * quality.opacity);
            }
        }

        // Two small orbiting arcs, skipped at performance quality.
        if (quality == ParticleQuality.PERFORMANCE) {
            return;
        }
        // Two ribbons half a turn apart, each made of 7 quads that wind 2 rad around the axis
        // while moving from −0.13 to 0.11 along it.
        for (int arc = 0; arc < 2; arc++) {
            for (int i = 0; i < 7; i++) {
                if (VisualVertexBudget.reserveDots(1) == 0) {
                    return;
                }
                float t0 = i / 7f;
                float t1 = (i + 1) / 7f;
                float a = age * 0.22f + arc * (float) Math.PI + t0 * 2f;
                float b = age * 0.22f + arc * (float) Math.PI + t1 * 2f;
                float along0 = -0.13f + t0 * 0.24f;
                float along1 = -0.13f + t1 * 0.24f;
                // The ribbon radius bulges from 0.09 at its ends to 0.13 mid-way.
                float radius0 = (0.09f + Mth.sin(t0 * (float) Math.PI) * 0.04f) * pulse;
                float radius1 = (0.09f + Mth.sin(t1 * (float) Math.PI) * 0.04f) * pulse;
                float alpha = (0.45f + Mth.sin(t0 * (float) Math.PI) * 0.45f) * quality.opacity;
                // A tint of 1.5 clamps to red 0.45, green 1 and blue 1, which is brighter than the
                // core. Each quad is 0.1 rad wide.
                vertex(out, pose, axis, side, up, along0, a - 0.05f, radius0, 1.5f, alpha);
                vertex(out, pose, axis, side, up, along1, b - 0.05f, radius1, 1.5f, alpha);
                vertex(out, pose, axis, side, up, along1, b + 0.05f, radius1, 1.5f, alpha);
                vertex(out, pose, axis, side, up, along0, a + 0.05f, radius0, 1.5f, alpha);
            }
        }
    }

    private static void vertex(VertexConsumer out, PoseStack.Pose pose, Vec3 axis, Vec3 side,
                               Vec3 up, float along, float angle, float radius, float tint, float alpha) {
        // s and u are the ring point's components along side and up; along moves it along the
        // axis.
        double s = Mth.cos(angle) * radius;
        double u = Mth.sin(angle) * radius;
        float x = (float) (axis.x * along + side.x * s + up.x * u);
        float y = (float) (axis.y * along + side.y * s + up.y * u);
        float z = (float) (axis.z * along + side.z * s + up.z * u);
        // Without a pose the raw local coordinates are written; otherwise they are transformed by
        // the pose matrix.
        if (pose == null) {
            out.addVertex(x, y, z).setColor(Math.min(1f, tint * 0.30f), Math.min(1f, tint * 0.76f), 1f, alpha);
        } else {
            out.addVertex(pose.pose(), x, y, z).setColor(Math.min(1f, tint * 0.30f), Math.min(1f, tint * 0.76f), 1f, alpha);
        }
    }
}

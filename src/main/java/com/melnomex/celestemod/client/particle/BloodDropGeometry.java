/*
 * Emits a blood drop as colored vertices placed along a motion axis and a sideways axis that faces
 * the camera. render rejects bad input, reserves up to three layers from VisualVertexBudget, takes
 * the axis from the velocity and the side from axis × view, then writes four vertices per layer
 * through point. point reads the axis and side fields that render just set. Those scratch vectors
 * are shared per instance, so each call overwrites them, and one instance should not render two
 * drops at once.
 */
package com.melnomex.celestemod.client.particle;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Vector3f;

public final class BloodDropGeometry {
    /**
     * Reused scratch vectors, so no vectors are allocated for each drop.
     */
    private final Vector3f axis = new Vector3f();
    private final Vector3f side = new Vector3f();
    private final Vector3f view = new Vector3f();

    public void render(VertexConsumer out, PoseStack.Pose pose, Vector3f velocity,
            Vector3f cameraLocal, float length, float radius, float x, float y, float z, float alpha) {
        // Summing every input lets one finiteness check catch a NaN or infinity in any of them.
        if (!Float.isFinite(velocity.lengthSquared() + cameraLocal.lengthSquared() + length + radius + x + y + z + alpha)
                || length <= 0.0F
                || radius <= 0.0F
                || alpha <= 0.0F) {
            return;
        }
        // Each granted layer adds four vertices; zero means nothing is drawn.
        int layers = VisualVertexBudget.reserveDots(3);
        if (layers == 0) {
            return;
        }
        axis.set(velocity);
        // A drop with no motion falls back to pointing straight down.
        if (axis.lengthSquared() < 1.0e-8F) {
            axis.set(0.0F, -1.0F, 0.0F);
        } else {
            axis.normalize();
        }
        view.set(cameraLocal);
        // If the camera sits exactly at the drop, the view falls back to +z.
        if (view.lengthSquared() < 1.0e-8F) {
            view.set(0.0F, 0.0F, 1.0F);
        }
        axis.cross(view, side);
        // When motion runs parallel to the view, the cross product vanishes. The axis is then
        // replaced by straight down, or by +x when |view.y| is at least 0.9, which gives a nonzero
        // side again.
        if (side.lengthSquared() < 1.0e-8F) {
            axis.set(Math.abs(view.y) < 0.9F ? 0.0F : 1.0F, Math.abs(view.y) < 0.9F ? -1.0F : 0.0F, 0.0F);
            axis.cross(view, side);
        }
        side.normalize();
        // Clamped so that every layer's scaled alpha stays at or below 1.
        alpha = Math.min(1.0F, alpha);

        // Base layer: a tip 0.45·length ahead, side points ±radius at 0.12·length, and a tail
        // 0.65·length behind at quarter alpha. For length 0.2 the tip is 0.09 ahead and the tail
        // 0.13 behind.
        point(out, pose, x, y, z, length * 0.45F, 0.0F, 0.57F, 0.025F, 0.075F, alpha);
        point(out, pose, x, y, z, length * 0.12F, -radius, 0.37F, 0.008F, 0.035F, alpha);
        point(out, pose, x, y, z, -length * 0.65F, 0.0F, 0.25F, 0.005F, 0.025F, alpha * 0.25F);
        point(out, pose, x, y, z, length * 0.12F, radius, 0.64F, 0.025F, 0.075F, alpha);
        if (layers >= 2) {
            // The second layer is a smaller, brighter shape inside the base.
            point(out, pose, x, y, z, length * 0.39F, 0.0F, 0.88F, 0.07F, 0.13F, alpha * 0.85F);
            point(out, pose, x, y, z, length * 0.09F, -radius * 0.4F, 0.73F, 0.025F, 0.075F, alpha * 0.75F);
            point(out, pose, x, y, z, -length * 0.22F, 0.0F, 0.64F, 0.015F, 0.05F, alpha * 0.32F);
            point(out, pose, x, y, z, length * 0.12F, radius * 0.49F, 0.9F, 0.065F, 0.12F, alpha * 0.85F);
        }
        if (layers >= 3) {
            // The third layer adds pale highlight points, all on the +side half.
            point(out, pose, x, y, z, length * 0.30F, radius * 0.23F, 1.0F, 0.43F, 0.49F, alpha * 0.7F);
            point(out, pose, x, y, z, length * 0.13F, radius * 0.04F, 0.96F, 0.26F, 0.34F, alpha * 0.48F);
            point(out, pose, x, y, z, length * 0.03F, radius * 0.24F, 0.9F, 0.18F, 0.26F, alpha * 0.2F);
            point(out, pose, x, y, z, length * 0.16F, radius * 0.42F, 1.0F, 0.43F, 0.49F, alpha * 0.6F);
        }
    }

    private void point(VertexConsumer out, PoseStack.Pose pose, float x, float y, float z,
            float along, float sideways, float r, float g, float b, float alpha) {
        x += axis.x * along + side.x * sideways;
        y += axis.y * along + side.y * sideways;
        z += axis.z * along + side.z * sideways;
        // A null pose means the coordinates are already camera-relative and are written as they
        // are; otherwise the pose matrix transforms them.
        if (pose == null) {
            out.addVertex(x, y, z).setColor(r, g, b, alpha);
        } else {
            out.addVertex(pose, x, y, z).setColor(r, g, b, alpha);
        }
    }
}

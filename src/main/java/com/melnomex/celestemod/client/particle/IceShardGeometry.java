/*
 * Builds a crystal of triangular facets around any direction, for use by the ice shard particle.
 * Render rejects invalid input, reserves up to eight facets from VisualVertexBudget, then builds a
 * perpendicular frame of axis, side and up vectors from the direction and a roll angle. Each facet
 * corner is written through point, which converts frame-local offsets to positions and applies a
 * pose when one is given. The frame vectors are instance state, so point depends on render having
 * set them earlier in the same call.
 */
package com.melnomex.celestemod.client.particle;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Vector3f;

/** Eight-facet crystal with asymmetric root and point. */
public final class IceShardGeometry {
    /**
     * Scratch frame vectors reused across calls to avoid allocation; their values carry no meaning
     * between calls.
     */
    private final Vector3f axis = new Vector3f();
    private final Vector3f side = new Vector3f();
    private final Vector3f up = new Vector3f();

    public void render(final VertexConsumer out, final PoseStack.Pose pose, final Vector3f direction,
                       final float roll, final float length, final float radius,
                       final float centerX, final float centerY, final float centerZ, final float alpha) {
        // Any NaN or infinity in the inputs, a near-zero direction, or a non-positive length,
        // radius or alpha returns before any budget is reserved.
        if (!Float.isFinite(direction.lengthSquared() + roll + length + radius + centerX + centerY + centerZ + alpha)
                || direction.lengthSquared() < 1.0e-8F || length <= 0.0F || radius <= 0.0F || alpha <= 0.0F) return;
        // The returned count caps how many facets are drawn, and zero draws nothing.
        final int faces = VisualVertexBudget.reserveDots(8);
        if (faces == 0) return;
        axis.set(direction).normalize();
        // The reference up is world Y unless the axis is within about 26 degrees of vertical;
        // there world X is used so the cross product does not shrink toward zero.
        up.set(Math.abs(axis.y) > 0.9F ? 1.0F : 0.0F, Math.abs(axis.y) > 0.9F ? 0.0F : 1.0F, 0.0F);
        // Side is perpendicular to the axis and the reference up, then turned about the axis by
        // roll, which spins the crystal around its length.
        axis.cross(up, side).normalize().rotateAxis(roll, axis.x, axis.y, axis.z);
        // Recomputes up from side and axis so all three vectors are mutually perpendicular.
        side.cross(axis, up).normalize();
        final float translucentAlpha = Math.min(1.0F, alpha);
        for (int face = 0; face < faces; face++) {
            // Each pair of facets shares one quadrant of the square cross-section: faces 0 and 1
            // span angles 0 to π/2, and faces 6 and 7 span 3π/2 to 2π.
            final int quadrant = face / 2;
            final float angle = quadrant * 1.5707964F;
            final float nextAngle = angle + 1.5707964F;
            final float sideA = (float) Math.cos(angle) * radius;
            final float upA = (float) Math.sin(angle) * radius;
            final float sideB = (float) Math.cos(nextAngle) * radius;
            final float upB = (float) Math.sin(nextAngle) * radius;
            // Even facets reach to the point and odd facets to the root: a length of 1 puts the
            // point 0.56 ahead of center and the root 0.44 behind.
            final float tipOffset = (face & 1) == 0 ? length * 0.56F : -length * 0.44F;
            // Tip red brightens by quadrant, from 0.66 up to 0.90.
            final float gradient = 0.66F + quadrant * 0.08F;
            point(out, pose, centerX, centerY, centerZ, tipOffset, 0.0F, 0.0F, gradient, 0.91F, 1.0F, translucentAlpha);
            point(out, pose, centerX, centerY, centerZ, 0.0F, sideA, upA, 0.20F, 0.57F + quadrant * 0.08F, 0.94F, translucentAlpha * 0.86F);
            point(out, pose, centerX, centerY, centerZ, 0.0F, sideB, upB, 0.42F, 0.83F, 1.0F, translucentAlpha * 0.9F);
            // Repeating the third corner collapses the four-vertex quad into a triangle.
            point(out, pose, centerX, centerY, centerZ, 0.0F, sideB, upB, 0.42F, 0.83F, 1.0F, translucentAlpha * 0.9F);
        }
    }

    private void point(final VertexConsumer out, final PoseStack.Pose pose, final float centerX, final float centerY, final float centerZ,
                       final float alongAxis, final float sideAxis, final float upAxis,
                       final float r, final float g, final float b, final float alpha) {
        final float x = centerX + axis.x * alongAxis + side.x * sideAxis + up.x * upAxis;
        final float y = centerY + axis.y * alongAxis + side.y * sideAxis + up.y * upAxis;
        final float z = centerZ + axis.z * alongAxis + side.z * sideAxis + up.z * upAxis;
        // Without a pose, the coordinates are written as given; with one, they are transformed by
        // it.
        if (pose == null) out.addVertex(x, y, z).setColor(r, g, b, alpha);
        else out.addVertex(pose, x, y, z).setColor(r, g, b, alpha);
    }
}

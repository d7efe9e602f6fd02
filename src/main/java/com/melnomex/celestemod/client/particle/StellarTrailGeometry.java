/*
 * Draws a fading, star-flecked streak along one segment, from a start point over a delta, as plain
 * coloured quads in a vertex consumer. render checks the inputs and the frame-wide
 * VisualVertexBudget, sets the shared scratch vectors, then draws in order: a bright core ribbon,
 * one or two glow ribbons, a row of diamond motes and, except at PERFORMANCE quality, a few
 * spinning stars. ribbon reads side, and mote, star and point read right and up, so these helpers
 * only work after render has set those vectors.
 */
package com.melnomex.celestemod.client.particle;

import com.melnomex.celestemod.mechanics.visual.ParticleQuality;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.util.Mth;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class StellarTrailGeometry {
    /**
     * Scratch vectors reused on every call; right and up span the camera-facing plane and side is
     * the ribbon's width axis.
     */
    private final Vector3f right = new Vector3f();
    private final Vector3f up = new Vector3f();
    private final Vector3f side = new Vector3f();
    private final Vector3f direction = new Vector3f();
    private final Vector3f view = new Vector3f();

    public void render(VertexConsumer buffer, Quaternionf rotation, float startX, float startY, float startZ,
                       float deltaX, float deltaY, float deltaZ, float progress, ParticleQuality quality) {
        float length = Mth.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
        // Summing the inputs lets one isFinite check reject a NaN or infinite value in any of
        // them. A near-zero length would divide by almost zero below. Progress of 1 or more
        // would give zero alpha anyway.
        if (!Float.isFinite(startX + startY + startZ + length + progress) || length < 0.0001F
                || progress >= 1.0F || VisualVertexBudget.remainingVertices() < 4) return;

        // At progress 0.5, alpha is half the quality opacity and width is 0.35 + 0.65 × 0.5 =
        // 0.675.
        float alpha = (1.0F - Mth.clamp(progress, 0.0F, 1.0F)) * quality.opacity;
        float width = 0.35F + 0.65F * (1.0F - progress);
        right.set(1.0F, 0.0F, 0.0F).rotate(rotation);
        up.set(0.0F, 1.0F, 0.0F).rotate(rotation);
        direction.set(deltaX, deltaY, deltaZ).div(length);
        // view points from the segment's midpoint to the coordinate origin, and crossing it with
        // the direction gives a width axis at right angles to both, so the ribbon turns its face
        // toward the origin.
        view.set(-startX - deltaX * 0.5F, -startY - deltaY * 0.5F, -startZ - deltaZ * 0.5F);
        side.set(direction).cross(view);
        // When the segment runs almost along that line the cross product nearly vanishes, so the
        // camera's right axis is used instead of normalizing a tiny vector.
        if (side.lengthSquared() < 0.0001F) side.set(right);
        else side.normalize();
        // The core ribbon needs one dot of four vertices; without it nothing is drawn.
        if (VisualVertexBudget.reserveDots(1) == 0) return;

        ribbon(buffer, startX, startY, startZ, deltaX, deltaY, deltaZ,
                0.015F * width, 0.040F * width, -0.015F * width, -0.040F * width,
                alpha, alpha, 0.82F, 0.97F, 1.0F);
        // With eight vertices free, the glow is two ribbons, each bright on the centre line and
        // fading to zero at its outer edge; with only four, one faint ribbon of even alpha covers
        // both sides.
        if (VisualVertexBudget.remainingVertices() >= 8) {
            VisualVertexBudget.reserveDots(2);
            ribbon(buffer, startX, startY, startZ, deltaX, deltaY, deltaZ,
                    0.045F * width, 0.140F * width, 0.0F, 0.0F, 0.0F, alpha * 0.36F,
                    0.20F, 0.74F, 1.0F);
            ribbon(buffer, startX, startY, startZ, deltaX, deltaY, deltaZ,
                    0.0F, 0.0F, -0.045F * width, -0.140F * width, alpha * 0.36F, 0.0F,
                    0.20F, 0.74F, 1.0F);
        } else if (VisualVertexBudget.remainingVertices() >= 4) {
            VisualVertexBudget.reserveDots(1);
            ribbon(buffer, startX, startY, startZ, deltaX, deltaY, deltaZ,
                    0.045F * width, 0.140F * width, -0.045F * width, -0.140F * width,
                    alpha * 0.12F, alpha * 0.12F, 0.20F, 0.74F, 1.0F);
        }

        int maximumMotes = switch (quality) {
            case FULL -> 24;
            case BALANCED -> 16;
            case PERFORMANCE -> 8;
        };
        // One mote per 0.20 of length, clamped to 2 through the quality cap, and never more than
        // remaining vertices / 20, since each mote writes 20 vertices. Length 2.5 gives ceil(12.5)
        // = 13 motes at FULL or BALANCED but 8 at PERFORMANCE.
        int motes = Math.min(Mth.clamp(Mth.ceil(length / 0.20F), 2, maximumMotes),
                VisualVertexBudget.remainingVertices() / 20);
        for (int index = 0; index < motes; index++) {
            VisualVertexBudget.reserveDots(5);
            // Motes sit at slice centres, so none lands on either end; size and alpha grow toward
            // start plus delta.
            float interpolation = (index + 0.5F) / motes;
            float x = startX + deltaX * interpolation;
            float y = startY + deltaY * interpolation;
            float z = startZ + deltaZ * interpolation;
            float size = (0.085F + 0.025F * interpolation) * width;
            mote(buffer, x, y, z, size, alpha * (0.65F + 0.35F * interpolation));
        }

        if (quality == ParticleQuality.PERFORMANCE) return;
        // Integer division gives one star per eight motes, so under eight motes there are none;
        // each star writes 16 vertices.
        int stars = Math.min(motes / 8, VisualVertexBudget.remainingVertices() / 16);
        for (int index = 0; index < stars; index++) {
            VisualVertexBudget.reserveDots(4);
            float interpolation = (index + 0.5F) / stars;
            float x = startX + deltaX * interpolation;
            float y = startY + deltaY * interpolation;
            float z = startZ + deltaZ * interpolation;
            // Stars turn by 0.5 radians across the whole progress and are offset by up to pi along
            // the trail.
            star(buffer, x, y, z, 0.14F * width,
                    progress * 0.5F + interpolation * Mth.PI, alpha * 0.80F);
        }
    }

    /**
     * Writes one quad from start to start plus delta, edge A offset along side by startA then endA
     * and edge B by endB then startB; start vertices get 65 percent of their edge's alpha.
     */
    private void ribbon(VertexConsumer out, float startX, float startY, float startZ,
                        float deltaX, float deltaY, float deltaZ,
                        float startA, float endA, float startB, float endB,
                        float alphaA, float alphaB, float red, float green, float blue) {
        vertex(out, startX + side.x * startA, startY + side.y * startA, startZ + side.z * startA,
                red, green, blue, alphaA * 0.65F);
        vertex(out, startX + deltaX + side.x * endA, startY + deltaY + side.y * endA,
                startZ + deltaZ + side.z * endA, red, green, blue, alphaA);
        vertex(out, startX + deltaX + side.x * endB, startY + deltaY + side.y * endB,
                startZ + deltaZ + side.z * endB, red, green, blue, alphaB);
        vertex(out, startX + side.x * startB, startY + side.y * startB,
                startZ + side.z * startB, red, green, blue, alphaB * 0.65F);
    }

    /**
     * A soft diamond of four wedge quads, centre at 60 percent alpha and tips at zero, then a core
     * square 0.21 times the size; 16 plus 4 vertices make the 20 reserved per mote.
     */
    private void mote(VertexConsumer out, float x, float y, float z, float size, float alpha) {
        for (int segment = 0; segment < 4; segment++) {
            float ax = segment == 1 ? 1.0F : segment == 3 ? -1.0F : 0.0F;
            float ay = segment == 0 ? -1.0F : segment == 2 ? 1.0F : 0.0F;
            // b is a turned 90 degrees, so each wedge spans neighbouring tips; segment 0 runs from
            // (0, -1) to (1, 0).
            float bx = -ay;
            float by = ax;
            point(out, x, y, z, size, 0.0F, 0.0F, 0.32F, 0.85F, 1.0F, alpha * 0.60F);
            point(out, x, y, z, size, ax, ay, 0.18F, 0.72F, 1.0F, 0.0F);
            point(out, x, y, z, size, bx, by, 0.18F, 0.72F, 1.0F, 0.0F);
            point(out, x, y, z, size, 0.0F, 0.0F, 0.32F, 0.85F, 1.0F, alpha * 0.60F);
        }
        float core = size * 0.21F;
        point(out, x, y, z, core, 1.0F, -1.0F, 0.84F, 0.98F, 1.0F, alpha);
        point(out, x, y, z, core, 1.0F, 1.0F, 0.84F, 0.98F, 1.0F, alpha);
        point(out, x, y, z, core, -1.0F, 1.0F, 0.84F, 0.98F, 1.0F, alpha);
        point(out, x, y, z, core, -1.0F, -1.0F, 0.84F, 0.98F, 1.0F, alpha);
    }

    /**
     * Each ray is a thin kite of tip, a shoulder 45 degrees aside at 0.18 scale, centre and the
     * other shoulder; four rays of four vertices match the four dots reserved.
     */
    private void star(VertexConsumer out, float x, float y, float z, float size, float rotation,
                      float alpha) {
        float cos = Mth.cos(rotation);
        float sin = Mth.sin(rotation);
        for (int ray = 0; ray < 4; ray++) {
            float dx = ray == 0 ? 1.0F : ray == 2 ? -1.0F : 0.0F;
            float dy = ray == 1 ? 1.0F : ray == 3 ? -1.0F : 0.0F;
            rotatedPoint(out, x, y, z, size, dx, dy, cos, sin, alpha);
            rotatedPoint(out, x, y, z, size, (dx - dy) * 0.18F, (dy + dx) * 0.18F,
                    cos, sin, alpha);
            rotatedPoint(out, x, y, z, size, 0.0F, 0.0F, cos, sin, alpha);
            rotatedPoint(out, x, y, z, size, (dx + dy) * 0.18F, (dy - dx) * 0.18F,
                    cos, sin, alpha);
        }
    }

    private void rotatedPoint(VertexConsumer out, float x, float y, float z, float size,
                              float dx, float dy, float cos, float sin, float alpha) {
        float rotatedX = dx * cos - dy * sin;
        float rotatedY = dy * cos + dx * sin;
        point(out, x, y, z, size, rotatedX, rotatedY, 0.92F, 0.88F, 1.0F, alpha);
    }

    private void point(VertexConsumer out, float x, float y, float z, float size,
                       float dx, float dy, float red, float green, float blue, float alpha) {
        // dx and dy are in units of size along right and up, so every point lies in the
        // camera-facing plane.
        vertex(out, x + (right.x * dx + up.x * dy) * size,
                y + (right.y * dx + up.y * dy) * size,
                z + (right.z * dx + up.z * dy) * size, red, green, blue, alpha);
    }

    private static void vertex(VertexConsumer out, float x, float y, float z,
                               float red, float green, float blue, float alpha) {
        out.addVertex(x, y, z).setColor(red, green, blue, alpha);
    }
}

/*
 * Builds lightning bolt geometry from a fixed seed and emits it as camera-facing quads. The
 * constructor draws per-node base offsets and phases once; update(age) derives the previous and
 * current tick's offsets, and build blends them by partial tick into node positions, widths and
 * ribbon side vectors kept in shared arrays. renderBeam and renderSpark pick segment caps and
 * length limits by quality and call render, which checks inputs, trims against VisualVertexBudget,
 * builds, and emits a core strip plus one or two glow strips through quad and vertex. render reads
 * whatever offsets the last update produced, and calls on one instance overwrite each other's
 * scratch arrays.
 */
package com.melnomex.celestemod.client.renderer;

import com.melnomex.celestemod.client.particle.VisualVertexBudget;
import com.melnomex.celestemod.mechanics.visual.ParticleQuality;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.SplittableRandom;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/// Seeded, camera-facing lightning geometry. Node displacement is keyed to
/// integer ages and interpolated by the partial tick.
public final class LightningBoltGeometry {
    /// Largest segment count of any quality tier; all buffers are sized for it
    /// so rendering does not allocate.
    public static final int MAX_SEGMENTS = 24;

    /**
     * Base offsets and phases per node are fixed after construction; nodes 0 and MAX_SEGMENTS keep
     * their default zero, pinning the bolt's ends.
     */
    private final float[] baseSide = new float[MAX_SEGMENTS + 1];
    private final float[] baseUp = new float[MAX_SEGMENTS + 1];
    private final float[] phase = new float[MAX_SEGMENTS + 1];
    /**
     * Offsets for age - 1 and age, one entry per node, which build blends by partial tick.
     */
    private final float[] previousSide = new float[MAX_SEGMENTS + 1];
    private final float[] previousUp = new float[MAX_SEGMENTS + 1];
    private final float[] currentSide = new float[MAX_SEGMENTS + 1];
    private final float[] currentUp = new float[MAX_SEGMENTS + 1];
    /**
     * Node positions packed three floats per node; build fills nodes 0 through the current segment
     * count.
     */
    private final float[] points = new float[(MAX_SEGMENTS + 1) * 3];
    /**
     * Unit ribbon side vectors per node, with the same packing as points.
     */
    private final float[] sides = new float[(MAX_SEGMENTS + 1) * 3];
    /**
     * Half-widths per node: the core quad places its edges at plus and minus one of these.
     */
    private final float[] widths = new float[MAX_SEGMENTS + 1];
    /**
     * Scratch vectors for build, reused so rendering does not allocate.
     */
    private final Vector3f axis = new Vector3f();
    private final Vector3f side = new Vector3f();
    private final Vector3f up = new Vector3f();
    private final Vector3f tangent = new Vector3f();
    private final Vector3f view = new Vector3f();
    private final Vector3f ribbonSide = new Vector3f();
    /**
     * Ages are clamped to zero or more, so this starting value always differs from the first real
     * age.
     */
    private int updatedAge = Integer.MIN_VALUE;

    /**
     * The same seed always yields the same bolt shape.
     */
    public LightningBoltGeometry(long seed) {
        SplittableRandom random = new SplittableRandom(seed);
        // The end nodes keep zero offset; only the inner nodes wander.
        for (int i = 1; i < MAX_SEGMENTS; i++) {
            baseSide[i] = (float) random.nextDouble(-0.85, 0.85);
            baseUp[i] = (float) random.nextDouble(-0.85, 0.85);
            phase[i] = (float) random.nextDouble(0.0, Math.PI * 2.0);
        }
        // Fills the offset arrays so the bolt can be drawn before any other update call; a later
        // update(0) then returns false.
        update(0);
    }

    /// Recomputes the previous and current node offsets when the age changes.
    /// Returns whether anything was recomputed.
    public boolean update(int age) {
        // Negative ages clamp to 0; the previous offsets then use age -1, which the sine handles
        // normally.
        age = Math.max(0, age);
        if (updatedAge == age) {
            return false;
        }
        updatedAge = age;
        for (int i = 1; i < MAX_SEGMENTS; i++) {
            previousSide[i] = offset(baseSide[i], phase[i], age - 1);
            // The up offset's phase is shifted by 1.8 radians so the two directions do not wobble
            // in step.
            previousUp[i] = offset(baseUp[i], phase[i] + 1.8F, age - 1);
            currentSide[i] = offset(baseSide[i], phase[i], age);
            currentUp[i] = offset(baseUp[i], phase[i] + 1.8F, age);
        }
        return true;
    }

    /**
     * Adds a 0.12 sine wobble to the base offset: base 0.5, phase 0, age 4 gives 0.5 + 0.12 *
     * sin(1.48), about 0.62.
     */
    private static float offset(float base, float phase, int age) {
        return base + 0.12F * (float) Math.sin(age * 0.37 + phase);
    }

    public void renderBeam(VertexConsumer consumer, PoseStack.Pose pose,
            Vec3 direction, double length, Vec3 cameraLocal,
            float partialTick, ParticleQuality quality, float alpha) {
        // Beams are drawn through the pose, and only the FULL tier adds the wide outer glow.
        int maximum = switch (quality) {
            case PERFORMANCE -> 10;
            case BALANCED -> 16;
            case FULL -> MAX_SEGMENTS;
        };
        // Beam length is capped at 42 blocks.
        render(consumer, pose, direction, Math.min(42.0, length), cameraLocal, partialTick,
                quality, maximum, 0.042F, alpha, 0, 0, 0, quality == ParticleQuality.FULL);
    }

    public void renderSpark(VertexConsumer consumer, Vec3 direction,
            double length, Vec3 cameraLocal, float partialTick,
            ParticleQuality quality, float width, float alpha,
            float x, float y, float z) {
        // Sparks pass a null pose, so vertices go in untransformed and shifted by x, y, z, and
        // their length is capped at 1.25.
        int maximum = switch (quality) {
            case PERFORMANCE -> 3;
            case BALANCED -> 4;
            case FULL -> 6;
        };
        // Sparks are drawn without a pose, offset by the given position.
        render(consumer, null, direction, Math.min(1.25, length), cameraLocal, partialTick,
                quality, maximum, width, alpha, x, y, z, false);
    }

    private void render(VertexConsumer consumer, PoseStack.Pose pose,
            Vec3 direction, double length, Vec3 cameraLocal,
            float partialTick, ParticleQuality quality, int maximum,
            float width, float alpha, float x, float y, float z,
            boolean far) {
        // Drops draws with unusable input; a zero-length direction could not be normalised in
        // build.
        if (!Double.isFinite(length) || length <= 0.001 || !Double.isFinite(direction.lengthSqr())
                || direction.lengthSqr() < 1.0e-8 || !Double.isFinite(cameraLocal.lengthSqr())
                || !Float.isFinite(alpha) || !Float.isFinite(width)
                || !Float.isFinite(partialTick) || alpha <= 0.001F) {
            return;
        }
        // One core quad per segment, limited by the remaining vertex budget.
        int segments = Math.min(maximum,
                Math.max(2, (int) Math.ceil(length * (pose == null ? 6.0 : 2.0))));
        // Each core segment costs four vertices, so 20 remaining vertices allow five segments.
        segments = Math.min(segments, VisualVertexBudget.remainingVertices() / 4);
        if (segments < 1) {
            return;
        }
        // The partial tick is clamped only after its finiteness check, keeping the offset blend
        // between the previous and current ages.
        partialTick = Math.max(0.0F, Math.min(1.0F, partialTick));
        build(direction, length, cameraLocal, partialTick, segments,
                Math.max(0.001F, width));
        // Alpha is capped at 1 and then scaled by the quality tier's opacity.
        alpha = Math.min(1.0F, alpha) * quality.opacity;
        // The reservation counts quads: one per core segment, matching the divide by four above.
        VisualVertexBudget.reserveDots(segments);
        // Core quads span plus and minus one half-width at both ends in a near-white colour.
        for (int segment = 0; segment < segments; segment++) {
            quad(consumer, pose, segment, segment + 1, -1.0F, 1.0F, 1.0F, -1.0F,
                    alpha, alpha, alpha, alpha, 0.93F, 0.99F, 1.0F, x, y, z);
        }
        glow(consumer, pose, segments, quality == ParticleQuality.PERFORMANCE ? 2.4F : 3.1F,
                alpha * 0.42F, x, y, z);
        if (far) {
            // A wider, fainter outer glow.
            glow(consumer, pose, segments, 5.7F, alpha * 0.18F, x, y, z);
        }
    }

    /**
     * axis and the derived side and up form an orthonormal frame; world Y serves as the reference
     * up unless the axis is within about 25 degrees of vertical, where X is used instead.
     */
    private void build(Vec3 source, double length, Vec3 cameraLocal,
            float partialTick, int segments, float width) {
        // The bolt runs backwards along the direction and ends at the local
        // origin.
        axis.set((float) source.x, (float) source.y, (float) source.z).normalize();
        up.set(Math.abs(axis.y) > 0.9F ? 1.0F : 0.0F,
                Math.abs(axis.y) > 0.9F ? 0.0F : 1.0F, 0.0F);
        axis.cross(up, side).normalize();
        side.cross(axis, up).normalize();
        // Wander amplitude is 10 percent of the length, capped at 0.5: a 3-block bolt gets 0.3,
        // anything over 5 blocks gets 0.5.
        float amplitude = (float) Math.min(0.50, length * 0.10);
        for (int i = 0; i <= segments; i++) {
            float progress = (float) i / segments;
            // Segments map onto the fixed 0 to 24 node table, so the same seeded shape is sampled
            // at any segment count; with 10 segments, i = 3 reads node round(7.2) = 7.
            int node = Math.round(progress * MAX_SEGMENTS);
            // The envelope is zero at both ends, keeping the endpoints on the axis, and peaks
            // mid-bolt.
            float envelope = i == 0 || i == segments
                    ? 0.0F : (float) Math.sin(progress * Math.PI);
            float sideOffset = (previousSide[node] + (currentSide[node]
                    - previousSide[node]) * partialTick) * envelope * amplitude;
            float upOffset = (previousUp[node] + (currentUp[node]
                    - previousUp[node]) * partialTick) * envelope * amplitude;
            // backward runs from -length at the first node to 0 at the last, so the bolt ends at
            // the local origin.
            float backward = (float) ((progress - 1.0) * length);
            int p = i * 3;
            points[p] = axis.x * backward + side.x * sideOffset + up.x * upOffset;
            points[p + 1] = axis.y * backward + side.y * sideOffset + up.y * upOffset;
            points[p + 2] = axis.z * backward + side.z * sideOffset + up.z * upOffset;
            // Thickest in the middle, thinner towards both ends.
            widths[i] = width * (0.55F + 0.45F * (float) Math.sin(progress * Math.PI));
        }
        for (int i = 0; i <= segments; i++) {
            int p = i * 3;
            // Tangents use neighbouring nodes, falling back to one-sided differences at the two
            // ends.
            int before = Math.max(0, i - 1) * 3;
            int after = Math.min(segments, i + 1) * 3;
            tangent.set(points[after] - points[before], points[after + 1] - points[before + 1],
                    points[after + 2] - points[before + 2]);
            // Camera-facing ribbon direction; the sign is kept consistent with
            // the previous node so the ribbon does not flip mid-bolt.
            view.set((float) cameraLocal.x - points[p], (float) cameraLocal.y - points[p + 1],
                    (float) cameraLocal.z - points[p + 2]);
            // Crossing the tangent with the direction to the camera gives a side perpendicular to
            // both, so the ribbon faces the camera.
            tangent.cross(view, ribbonSide);
            // When the tangent points at the camera the cross product vanishes, and the frame's
            // side vector is used instead.
            if (ribbonSide.lengthSquared() < 1.0e-8F) {
                ribbonSide.set(side);
            } else {
                ribbonSide.normalize();
            }
            if (i > 0 && ribbonSide.x * sides[p - 3] + ribbonSide.y * sides[p - 2]
                    + ribbonSide.z * sides[p - 1] < 0.0F) {
                ribbonSide.negate();
            }
            sides[p] = ribbonSide.x;
            sides[p + 1] = ribbonSide.y;
            sides[p + 2] = ribbonSide.z;
        }
    }

    private void glow(VertexConsumer consumer, PoseStack.Pose pose,
            int segments, float scale, float alpha, float x, float y, float z) {
        // Each glow step costs two quads, eight vertices, so a tight budget gives fewer steps that
        // each span several segments; 10 segments with 4 steps start at nodes 0, 2, 5 and 7.
        int available = Math.min(segments, VisualVertexBudget.remainingVertices() / 8);
        if (available < 1) {
            return;
        }
        // Reserves both glow quads of every step.
        VisualVertexBudget.reserveDots(available * 2);
        for (int i = 0; i < available; i++) {
            int first = i * segments / available;
            int second = (i + 1) * segments / available;
            // Two quads on either side of the core, fading outwards.
            quad(consumer, pose, first, second, 0.0F, scale, scale, 0.0F, alpha, 0.0F, 0.0F, alpha,
                    0.25F, 0.72F, 1.0F, x, y, z);
            quad(consumer, pose, first, second, -scale, 0.0F, 0.0F, -scale, 0.0F, alpha, alpha, 0.0F,
                    0.25F, 0.72F, 1.0F, x, y, z);
        }
    }

    /**
     * Vertices run first-minus, first-plus, second-plus, second-minus, forming one quad between
     * the two nodes.
     */
    private void quad(VertexConsumer consumer, PoseStack.Pose pose, int first, int second,
            float firstMinS, float firstPlusS, float secondPlusS, float secondMinS,
            float firstMinAlpha, float firstPlusAlpha, float secondPlusAlpha,
            float secondMinAlpha, float r, float g, float b, float x, float y, float z) {
        vertex(consumer, pose, first, firstMinS, firstMinAlpha, r, g, b, x, y, z);
        vertex(consumer, pose, first, firstPlusS, firstPlusAlpha, r, g, b, x, y, z);
        vertex(consumer, pose, second, secondPlusS, secondPlusAlpha, r, g, b, x, y, z);
        vertex(consumer, pose, second, secondMinS, secondMinAlpha, r, g, b, x, y, z);
    }

    private void vertex(VertexConsumer consumer, PoseStack.Pose pose, int index,
            float sideScale, float alpha, float r, float g, float b,
            float x, float y, float z) {
        int p = index * 3;
        // A middle node with width 0.042 and glow scale 3.1 sits about 0.13 blocks off the centre
        // line.
        float outward = widths[index] * sideScale;
        x += points[p] + sides[p] * outward;
        y += points[p + 1] + sides[p + 1] * outward;
        z += points[p + 2] + sides[p + 2] * outward;
        // Sparks reach here with a null pose and are written in raw coordinates.
        if (pose == null) {
            consumer.addVertex(x, y, z).setColor(r, g, b, alpha);
        } else {
            consumer.addVertex(pose, x, y, z).setColor(r, g, b, alpha);
        }
    }
}

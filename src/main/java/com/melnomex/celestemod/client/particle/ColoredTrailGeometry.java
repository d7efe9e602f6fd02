/*
 * Builds camera-facing quads for one colored trail segment and writes position-and-color vertices
 * straight to a VertexConsumer. render checks the segment and works out fade, taper and colors. It
 * then finds the camera axes and a side axis, and either hands off to one per-effect wake method
 * or draws a default ribbon with glow flanks and diamond motes. All geometry goes through ribbon,
 * which widens along the side axis, or through billboard/quad and point/diamond, which lie in the
 * camera's right/up plane. Every shape first checks VisualVertexBudget and reserves one dot per
 * four-vertex quad it writes. The vector fields are scratch state that render sets and the helpers
 * read, so an instance serves one render call at a time.
 */
package com.melnomex.celestemod.client.particle;

import com.melnomex.celestemod.mechanics.visual.ColoredTrailOptions;
import com.melnomex.celestemod.mechanics.visual.ParticleQuality;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.util.Mth;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Camera-facing geometry for colored trail segments. */
public final class ColoredTrailGeometry {
    /**
     * Camera right and up axes, rebuilt from the rotation on each render call; billboard, point
     * and diamond lay their shapes in the plane these two span.
     */
    private final Vector3f right = new Vector3f();
    private final Vector3f up = new Vector3f();
    /**
     * Unit axis across both the segment and the view ray, set in render and read by ribbon and by
     * the botanical, lightning and water wakes to push points sideways.
     */
    private final Vector3f side = new Vector3f();
    private final Vector3f direction = new Vector3f();
    private final Vector3f view = new Vector3f();
    /**
     * Four separate output slots for billboard. Each quad call must give its four corners
     * different slots, or two corners would read the same last-written point.
     */
    private final Vector3f corner0 = new Vector3f();
    private final Vector3f corner1 = new Vector3f();
    private final Vector3f corner2 = new Vector3f();
    private final Vector3f corner3 = new Vector3f();

    /** Emits one trail segment starting at (x, y, z) and spanning (dx, dy, dz). */
    public void render(VertexConsumer out, Quaternionf rotation, float x, float y, float z,
                       float dx, float dy, float dz, float age, int color, int glow,
                       int effect, ParticleQuality quality) {
        float length = Mth.sqrt(dx * dx + dy * dy + dz * dz);
        // Adding the inputs lets one isFinite test catch a NaN or infinity in any of them, and in
        // dx, dy or dz through length. A zero-length segment has no direction to normalize, and a
        // fully faded one (age 1 or more) draws nothing. With fewer than four free vertices, not
        // even one quad fits.
        if (!Float.isFinite(x + y + z + length + age) || length < 0.0001f || age >= 1f
            || VisualVertexBudget.remainingVertices() < 4) {
            return;
        }
        // Age is already below 1 here, so this only lifts negative ages to 0.
        age = Mth.clamp(age, 0f, 1f);
        // Effect ids are held to the range bounded by CRYSTAL and SKULL_FIRE; an id in that range
        // that matches none of the checks below gets the default look at the end.
        effect = Mth.clamp(effect, ColoredTrailOptions.CRYSTAL, ColoredTrailOptions.SKULL_FIRE);
        // Opacity falls linearly with age: age 0.25 at quality opacity 0.8 gives 0.75 * 0.8 = 0.6.
        float alpha = (1f - age) * quality.opacity;
        // Width multiplier runs from 1.0 when new down to 0.4 at age 1; age 0.5 gives 0.7.
        float taper = 0.4f + 0.6f * (1f - age);
        float widthScale = effect == ColoredTrailOptions.ELECTRIC ? 0.7f
            : effect == ColoredTrailOptions.EMBER ? 1.15f : 1f;
        // Base color and glow color are each unpacked from bits 16-23, 8-15 and 0-7 of their ints.
        float r = channel(color, 16), g = channel(color, 8), b = channel(color, 0);
        float hotR = channel(glow, 16);
        float hotG = channel(glow, 8);
        float hotB = channel(glow, 0);
        // Rotating the unit X and Y axes by the camera rotation gives the on-screen right and up
        // directions used by billboard and point.
        right.set(1f, 0f, 0f).rotate(rotation);
        up.set(0f, 1f, 0f).rotate(rotation);
        direction.set(dx, dy, dz).div(length);
        // The negated segment midpoint, which points from the midpoint back to the coordinate
        // origin, serves as the view ray.
        view.set(-x - dx * 0.5f, -y - dy * 0.5f, -z - dz * 0.5f);
        // Widen the ribbon perpendicular to both the segment and the view ray.
        side.set(direction).cross(view);
        // The cross product's length is the view distance times the sine of the angle between
        // segment and view ray. When that drops below 0.01 it cannot be normalized reliably, so
        // the camera's right axis is used instead.
        if (side.lengthSquared() < 0.0001f) {
            side.set(right);
        } else {
            side.normalize();
        }
        // With room for at least one quad but fewer than 24 vertices, only a thin glow-colored
        // core is drawn, so a nearly spent budget still shows the trail without starting a
        // multi-quad effect.
        if (VisualVertexBudget.remainingVertices() < 24) {
            VisualVertexBudget.reserveDots(1);
            ribbon(out, x, y, z, dx, dy, dz, 0.009f * taper, 0.025f * taper,
                -0.009f * taper, -0.025f * taper, alpha * 0.78f, alpha * 0.78f,
                hotR, hotG, hotB);
            return;
        }
        // Each branch below is entered with at least 24 free vertices, which is why the crystal
        // and ember wakes write their first ribbon without their own check. Every branch returns,
        // so only one style is drawn per call.
        if (effect == ColoredTrailOptions.CRYSTAL) {
            renderCrystalWake(out, x, y, z, dx, dy, dz, taper, r, g, b,
                hotR, hotG, hotB, alpha);
            return;
        }
        if (effect == ColoredTrailOptions.EMBER) {
            renderEmberWake(out, x, y, z, dx, dy, dz, taper, r, g, b,
                hotR, hotG, hotB, alpha);
            return;
        }
        if (effect == ColoredTrailOptions.ELECTRIC) {
            renderLightningWake(out, x, y, z, dx, dy, dz, taper, r, g, b,
                hotR, hotG, hotB, alpha);
            return;
        }
        if (effect == ColoredTrailOptions.WATER) {
            renderWaterWake(out, x, y, z, dx, dy, dz, taper, r, g, b,
                hotR, hotG, hotB, alpha, quality);
            return;
        }
        if (effect == ColoredTrailOptions.SHADOW) {
            renderShadowWake(out, x, y, z, dx, dy, dz, taper, r, g, b,
                hotR, hotG, hotB, alpha, age);
            return;
        }
        if (effect == ColoredTrailOptions.ENCHANTED) {
            renderEnchantedWake(out, x, y, z, dx, dy, dz, taper, r, g, b,
                hotR, hotG, hotB, alpha);
            return;
        }
        if (effect == ColoredTrailOptions.BOTANICAL) {
            renderBotanicalWake(out, x, y, z, dx, dy, dz, taper, r, g, b,
                hotR, hotG, hotB, alpha);
            return;
        }
        if (effect == ColoredTrailOptions.FESTIVE) {
            renderFestiveWake(out, x, y, z, dx, dy, dz, taper, r, g, b,
                hotR, hotG, hotB, alpha);
            return;
        }
        if (effect == ColoredTrailOptions.SKULL_FIRE) {
            renderSkullFireWake(out, x, y, z, dx, dy, dz, taper, r, g, b,
                hotR, hotG, hotB, alpha);
            return;
        }
        // Default look: a core ribbon in the glow color, narrow at the tail (x, y, z) and wider at
        // the head (x + dx, y + dy, z + dz).
        VisualVertexBudget.reserveDots(1);
        ribbon(out, x, y, z, dx, dy, dz, 0.012f * taper * widthScale,
            0.032f * taper * widthScale, -0.012f * taper * widthScale,
            -0.032f * taper * widthScale, alpha * 0.85f, alpha * 0.85f,
            hotR, hotG, hotB);
        // Two glow flanks, one per side. Each is brightest on the center line and fades to zero
        // alpha at its outer edge, because ribbon gives alpha0 to its first long edge and alpha1
        // to its second. With only four vertices left, one faint full-width quad replaces both.
        if (VisualVertexBudget.remainingVertices() >= 8) {
            VisualVertexBudget.reserveDots(2);
            ribbon(out, x, y, z, dx, dy, dz, 0.04f * taper * widthScale,
                0.11f * taper * widthScale, 0f, 0f, 0f, alpha * 0.32f, r, g, b);
            ribbon(out, x, y, z, dx, dy, dz, 0f, 0f, -0.04f * taper * widthScale,
                -0.11f * taper * widthScale, alpha * 0.32f, 0f, r, g, b);
        } else if (VisualVertexBudget.remainingVertices() >= 4) {
            VisualVertexBudget.reserveDots(1);
            ribbon(out, x, y, z, dx, dy, dz, 0.04f * taper * widthScale,
                0.11f * taper * widthScale, -0.04f * taper * widthScale,
                -0.11f * taper * widthScale, alpha * 0.1f, alpha * 0.1f, r, g, b);
        }
        // One mote per 0.3 units of length, at least 2 and at most a cap set by quality. Length
        // 1.0 gives ceil(3.33) = 4; length 0.1 gives 1, which is raised to 2.
        int desiredMotes = Mth.clamp(Mth.ceil(length / 0.3f), 2,
            switch (quality) {
                case FULL -> 12;
                case BALANCED -> 8;
                case PERFORMANCE -> 4;
            });
        // Each mote is two diamonds, 8 vertices, so the count is also cut to what the budget still
        // holds.
        int motes = Math.min(desiredMotes, VisualVertexBudget.remainingVertices() / 8);
        for (int i = 0; i < motes; i++) {
            VisualVertexBudget.reserveDots(2);
            // Motes sit at the centers of equal slices; with 4 motes, phase is 0.125, 0.375, 0.625
            // and 0.875.
            float phase = (i + 0.5f) / motes;
            float px = x + dx * phase;
            float py = y + dy * phase;
            float pz = z + dz * phase;
            // Motes grow and brighten toward the head: at phase 0.875 the size is 0.0669 * taper
            // and the alpha factor is 0.93.
            float size = (0.045f + 0.025f * phase) * taper;
            float angle = phase * 5.4f + (effect == ColoredTrailOptions.ELECTRIC ? 0.65f : 0f);
            float rotationScale = effect == ColoredTrailOptions.EMBER ? 1.5f
                : effect == ColoredTrailOptions.ELECTRIC ? 0.65f : 1.2f;
            float moteAlpha = alpha * (0.45f + 0.55f * phase);
            // A faint outer diamond in the base color, under a smaller opaque core at 40% size in
            // the glow color.
            diamond(out, px, py, pz, size, rotationScale, angle, r, g, b,
                moteAlpha * 0.35f);
            diamond(out, px, py, pz, size * 0.4f, rotationScale, angle,
                hotR, hotG, hotB, moteAlpha);
        }
    }

    /**
     * Draws an arc of up to five band pieces, one per four free vertices, around a point 48% along
     * the segment, then a faint wide glow ribbon. The arc spans 3.2 radians starting at -0.72 and
     * shifts by up to 0.85 radians as age goes from 0 to 1, so it turns while the segment fades.
     * Each piece is a quad between radius r and r minus band, where r wobbles by at most 0.01
     * through a sine.
     */
    private void renderShadowWake(VertexConsumer out, float x, float y, float z,
                                  float dx, float dy, float dz, float taper,
                                  float r, float g, float b, float hotR,
                                  float hotG, float hotB, float alpha,
                                  float age) {
        if (VisualVertexBudget.remainingVertices() < 4) return;
        float cx = x + dx * 0.48f;
        float cy = y + dy * 0.48f;
        float cz = z + dz * 0.48f;
        float radius = 0.105f * taper;
        float band = 0.018f * taper;
        int segments = Math.min(5, VisualVertexBudget.remainingVertices() / 4);
        float start = -0.72f + age * 0.85f;
        float end = 2.48f + age * 0.85f;
        for (int i = 0; i < segments; i++) {
            float a0 = start + (end - start) * i / segments;
            float a1 = start + (end - start) * (i + 1f) / segments;
            float r0 = radius + (float) Math.sin(a0) * 0.01f;
            float r1 = radius + (float) Math.sin(a1) * 0.01f;
            Vector3f outer0 = billboard(cx, cy, cz, r0 * Mth.cos(a0),
                r0 * Mth.sin(a0), corner0);
            Vector3f outer1 = billboard(cx, cy, cz, r1 * Mth.cos(a1),
                r1 * Mth.sin(a1), corner1);
            Vector3f inner0 = billboard(cx, cy, cz,
                (r0 - band) * Mth.cos(a0), (r0 - band) * Mth.sin(a0), corner2);
            Vector3f inner1 = billboard(cx, cy, cz,
                (r1 - band) * Mth.cos(a1), (r1 - band) * Mth.sin(a1), corner3);
            VisualVertexBudget.reserveDots(1);
            // quad dims v0 and v3, so each piece is dimmer along its edge at angle a0.
            quad(out, outer0, outer1, inner1, inner0, r, g, b, alpha * 0.82f);
        }
        // This glow ribbon is wider at the tail (0.18 * taper) than at the head (0.081 * taper).
        if (VisualVertexBudget.remainingVertices() >= 4) {
            VisualVertexBudget.reserveDots(1);
            float headSize = 0.18f * taper;
            ribbon(out, x, y, z, dx, dy, dz, headSize, headSize * 0.45f,
                -headSize, -headSize * 0.45f, alpha * 0.16f, alpha * 0.16f,
                hotR, hotG, hotB);
        }
    }

    /**
     * Draws a bright thin core ribbon in the glow color and up to two slanted sparkle bars at 32%
     * and 68% along the segment. Each bar is a billboarded strip from (-size, -0.32 size) to
     * (size, 0.32 size) in the camera plane, 0.009 * taper thick along the up axis.
     */
    private void renderEnchantedWake(VertexConsumer out, float x, float y,
                                     float z, float dx, float dy, float dz,
                                     float taper, float r, float g, float b,
                                     float hotR, float hotG, float hotB,
                                     float alpha) {
        if (VisualVertexBudget.remainingVertices() < 4) return;
        VisualVertexBudget.reserveDots(1);
        ribbon(out, x, y, z, dx, dy, dz, 0.008f * taper, 0.035f * taper,
            -0.008f * taper, -0.035f * taper, alpha * 0.95f, alpha * 0.95f,
            hotR, hotG, hotB);
        int sparkles = Math.min(2, VisualVertexBudget.remainingVertices() / 4);
        for (int i = 0; i < sparkles; i++) {
            float t = 0.32f + i * 0.36f;
            float px = x + dx * t;
            float py = y + dy * t;
            float pz = z + dz * t;
            float size = 0.085f * taper;
            VisualVertexBudget.reserveDots(1);
            quad(out, billboard(px, py, pz, -size, -size * 0.32f, corner0),
                billboard(px, py, pz, size, size * 0.32f, corner1),
                billboard(px, py, pz, size, size * 0.32f + 0.009f * taper, corner2),
                billboard(px, py, pz, -size, -size * 0.32f + 0.009f * taper, corner3),
                r, g, b, alpha * 0.76f);
        }
    }

    /**
     * Places up to three leaves, one per four free vertices, each a short ribbon that starts
     * beside the trail and reaches outward along side plus a tenth of the segment forward. A
     * half-width of 0.010 at the base narrowing to 0.005 at the tip gives each leaf a point. The
     * side axis must already be set by render.
     */
    private void renderBotanicalWake(VertexConsumer out, float x, float y,
                                     float z, float dx, float dy, float dz,
                                     float taper, float r, float g, float b,
                                     float hotR, float hotG, float hotB,
                                     float alpha) {
        if (VisualVertexBudget.remainingVertices() < 4) return;
        int leaves = Math.min(3, VisualVertexBudget.remainingVertices() / 4);
        for (int i = 0; i < leaves; i++) {
            float t = 0.22f + i * 0.28f;
            // sideSign (+1 or -1) puts each leaf on one side of the trail. Leaves sit at 22%, 50%
            // and 78%, alternating sides.
            float sideSign = (i & 1) == 0 ? 1f : -1f;
            float px = x + dx * t + this.side.x * sideSign * 0.045f * taper;
            float py = y + dy * t + this.side.y * sideSign * 0.045f * taper;
            float pz = z + dz * t + this.side.z * sideSign * 0.045f * taper;
            float leaf = 0.055f * taper;
            VisualVertexBudget.reserveDots(1);
            ribbon(out, px, py, pz, dx * 0.1f + this.side.x * sideSign * leaf,
                dy * 0.1f + this.side.y * sideSign * leaf,
                dz * 0.1f + this.side.z * sideSign * leaf,
                0.010f * taper, 0.005f * taper, -0.010f * taper,
                -0.005f * taper, alpha * 0.56f, alpha * 0.56f, r, g, b);
        }
    }

    /**
     * Lays up to four short stripes at 10%, 33%, 56% and 79% along the segment, each 13% of its
     * length and pushed alternately to either side. Colors repeat every three stripes: first the
     * trail's base color, then two fixed colors, so a fourth stripe reuses the base color.
     */
    private void renderFestiveWake(VertexConsumer out, float x, float y,
                                   float z, float dx, float dy, float dz,
                                   float taper, float r, float g, float b,
                                   float hotR, float hotG, float hotB,
                                   float alpha) {
        if (VisualVertexBudget.remainingVertices() < 4) return;
        int stripes = Math.min(4, VisualVertexBudget.remainingVertices() / 4);
        for (int i = 0; i < stripes; i++) {
            float t0 = 0.10f + i * 0.23f;
            // Keeps each stripe's end short of the segment head.
            float t1 = Math.min(0.99f, t0 + 0.13f);
            float px = x + dx * t0;
            float py = y + dy * t0;
            float pz = z + dz * t0;
            float sx = dx * (t1 - t0);
            float sy = dy * (t1 - t0);
            float sz = dz * (t1 - t0);
            float side = (i % 2 == 0 ? 1f : -1f) * 0.023f * taper;
            VisualVertexBudget.reserveDots(1);
            float stripeR = i % 3 == 0 ? r : i % 3 == 1 ? 1f : 0.23f;
            float stripeG = i % 3 == 0 ? g : i % 3 == 1 ? 0.94f : 0.82f;
            float stripeB = i % 3 == 0 ? b : i % 3 == 1 ? 0.78f : 0.38f;
            ribbon(out, px, py, pz, sx, sy, sz,
                side + 0.012f * taper, side - 0.008f * taper,
                side + 0.008f * taper, side - 0.012f * taper,
                alpha * 0.88f, alpha * 0.88f, stripeR, stripeG, stripeB);
        }
    }

    /**
     * Draws up to three flame tongues at 16%, 43% and 70% along the segment as billboarded quads.
     * Each has a base edge across the camera's right axis just below the point and a tip 0.072 *
     * taper up the camera's up axis, leaning alternately right and left, plus an inner point at
     * half that lean. Because billboard uses the camera axes, the flames stay upright on screen.
     */
    private void renderSkullFireWake(VertexConsumer out, float x, float y,
                                     float z, float dx, float dy, float dz,
                                     float taper, float r, float g, float b,
                                     float hotR, float hotG, float hotB,
                                     float alpha) {
        if (VisualVertexBudget.remainingVertices() < 4) return;
        int tongues = Math.min(3, VisualVertexBudget.remainingVertices() / 4);
        for (int i = 0; i < tongues; i++) {
            float t = 0.16f + i * 0.27f;
            float px = x + dx * t;
            float py = y + dy * t;
            float pz = z + dz * t;
            float lean = ((i & 1) == 0 ? 1f : -1f) * 0.025f * taper;
            float width = 0.026f * taper;
            VisualVertexBudget.reserveDots(1);
            quad(out, billboard(px, py, pz, -width, -0.018f * taper, corner0),
                billboard(px, py, pz, width, -0.018f * taper, corner1),
                billboard(px, py, pz, lean, 0.072f * taper, corner2),
                billboard(px, py, pz, lean * 0.5f, 0.015f * taper, corner3),
                r, g, b, alpha * 0.67f);
        }
    }

    /**
     * Reached only with at least 24 free vertices, so the core ribbon is written without a check.
     * Up to three shards follow at 20%, 48% and 76%, each a quad with a back edge at -0.55 len, a
     * tip at +len along the camera's right axis, and a notch at -0.2 len pushed alternately up or
     * down. Shard opacity rises along the segment: t 0.20 gives 0.516 of alpha and t 0.76 gives
     * 0.617.
     */
    private void renderCrystalWake(VertexConsumer out, float x, float y, float z,
                                   float dx, float dy, float dz, float taper,
                                   float r, float g, float b, float hotR,
                                   float hotG, float hotB, float alpha) {
        VisualVertexBudget.reserveDots(1);
        ribbon(out, x, y, z, dx, dy, dz, 0.006f * taper, 0.025f * taper,
            -0.006f * taper, -0.025f * taper, alpha * 0.42f, alpha * 0.42f,
            hotR, hotG, hotB);
        int shards = Math.min(3, VisualVertexBudget.remainingVertices() / 4);
        for (int i = 0; i < shards; i++) {
            float t = 0.20f + i * 0.28f;
            float px = x + dx * t;
            float py = y + dy * t;
            float pz = z + dz * t;
            float len = 0.075f * taper;
            float width = 0.019f * taper;
            float side = (i & 1) == 0 ? 1f : -1f;
            VisualVertexBudget.reserveDots(1);
            quad(out, billboard(px, py, pz, -len * 0.55f, -width, corner0),
                billboard(px, py, pz, len, 0f, corner1),
                billboard(px, py, pz, -len * 0.55f, width, corner2),
                billboard(px, py, pz, -len * 0.2f, side * width * 0.35f, corner3),
                r, g, b, alpha * (0.48f + 0.18f * t));
        }
    }

    /**
     * Also entered with at least 24 free vertices, so its faint underlay ribbon needs no check;
     * that ribbon uses a fixed color that ignores both color and glow. Tongues follow at the same
     * positions as in the skull-fire wake, slightly wider and with the inner point centered
     * instead of leaning.
     */
    private void renderEmberWake(VertexConsumer out, float x, float y, float z,
                                 float dx, float dy, float dz, float taper,
                                 float r, float g, float b, float hotR,
                                 float hotG, float hotB, float alpha) {
        VisualVertexBudget.reserveDots(1);
        ribbon(out, x, y, z, dx, dy, dz, 0.012f * taper, 0.035f * taper,
            -0.012f * taper, -0.035f * taper, alpha * 0.14f, alpha * 0.14f,
            0.28f, 0.08f, 0.025f);
        int tongues = Math.min(3, VisualVertexBudget.remainingVertices() / 4);
        for (int i = 0; i < tongues; i++) {
            float t = 0.16f + i * 0.27f;
            float px = x + dx * t;
            float py = y + dy * t;
            float pz = z + dz * t;
            float lean = ((i & 1) == 0 ? 1f : -1f) * 0.025f * taper;
            float width = 0.028f * taper;
            VisualVertexBudget.reserveDots(1);
            quad(out, billboard(px, py, pz, -width, -0.015f * taper, corner0),
                billboard(px, py, pz, width, -0.015f * taper, corner1),
                billboard(px, py, pz, lean, 0.075f * taper, corner2),
                billboard(px, py, pz, 0f, 0.012f * taper, corner3),
                r, g, b, alpha * 0.68f);
        }
    }

    /**
     * Draws a zigzag bolt of up to four ribbons through five points at t 0, 0.25, 0.5, 0.75 and 1,
     * each pushed sideways by its amounts entry times taper. Ribbon i starts at point i and spans
     * to point i + 1. For i = 1 it starts 0.035 * taper to one side and its span shifts sideways
     * by -0.063 * taper. The last entry is 0, so the bolt ends on the segment head. Even pieces
     * are wider and glow-colored; odd ones are narrower and in the base color.
     */
    private void renderLightningWake(VertexConsumer out, float x, float y,
                                     float z, float dx, float dy, float dz,
                                     float taper, float r, float g, float b,
                                     float hotR, float hotG, float hotB,
                                     float alpha) {
        float[] amounts = {-0.018f, 0.035f, -0.028f, 0.024f, 0f};
        int segments = Math.min(amounts.length - 1,
            VisualVertexBudget.remainingVertices() / 4);
        for (int i = 0; i < segments; i++) {
            float t0 = (float) i / (amounts.length - 1);
            float t1 = (float) (i + 1) / (amounts.length - 1);
            float x0 = x + dx * t0 + side.x * amounts[i] * taper;
            float y0 = y + dy * t0 + side.y * amounts[i] * taper;
            float z0 = z + dz * t0 + side.z * amounts[i] * taper;
            float px = dx * (t1 - t0) + side.x * (amounts[i + 1] - amounts[i]) * taper;
            float py = dy * (t1 - t0) + side.y * (amounts[i + 1] - amounts[i]) * taper;
            float pz = dz * (t1 - t0) + side.z * (amounts[i + 1] - amounts[i]) * taper;
            float width = (i % 2 == 0 ? 0.011f : 0.007f) * taper;
            VisualVertexBudget.reserveDots(1);
            ribbon(out, x0, y0, z0, px, py, pz, width, width * 0.45f,
                -width, -width * 0.45f, alpha * 0.95f, alpha * 0.95f,
                i % 2 == 0 ? hotR : r, i % 2 == 0 ? hotG : g,
                i % 2 == 0 ? hotB : b);
        }
    }

    /**
     * Each bubble is a hexagonal ring of six quads, 24 vertices, so there is one per 24 free
     * vertices, at most three, and at most one at PERFORMANCE quality. Bubbles sit at 18%, 47% and
     * 76% along the segment, pushed alternately along side. Their outer radii are 0.035, 0.044 and
     * 0.053 times taper, with the inner edge at 62% of that.
     */
    private void renderWaterWake(VertexConsumer out, float x, float y, float z,
                                 float dx, float dy, float dz, float taper,
                                 float r, float g, float b, float hotR,
                                 float hotG, float hotB, float alpha,
                                 ParticleQuality quality) {
        int bubbles = Math.min(3, VisualVertexBudget.remainingVertices() / 24);
        if (quality == ParticleQuality.PERFORMANCE) {
            bubbles = Math.min(1, bubbles);
        }
        for (int i = 0; i < bubbles; i++) {
            float t = 0.18f + i * 0.29f;
            float sideOffset = ((i & 1) == 0 ? -1f : 1f) * 0.035f * taper;
            float px = x + dx * t + this.side.x * sideOffset;
            float py = y + dy * t + this.side.y * sideOffset;
            float pz = z + dz * t + this.side.z * sideOffset;
            float radius = (0.035f + i * 0.009f) * taper;
            // All six dots for the ring are reserved before any of its quads is written.
            VisualVertexBudget.reserveDots(6);
            for (int j = 0; j < 6; j++) {
                // Six equal 60-degree wedges close the ring.
                float a0 = j * Mth.TWO_PI / 6f;
                float a1 = (j + 1) * Mth.TWO_PI / 6f;
                float inner = radius * 0.62f;
                quad(out, billboard(px, py, pz, radius * Mth.cos(a0),
                        radius * Mth.sin(a0), corner0),
                    billboard(px, py, pz, radius * Mth.cos(a1),
                        radius * Mth.sin(a1), corner1),
                    billboard(px, py, pz, inner * Mth.cos(a1),
                        inner * Mth.sin(a1), corner2),
                    billboard(px, py, pz, inner * Mth.cos(a0),
                        inner * Mth.sin(a0), corner3),
                    hotR, hotG, hotB, alpha * 0.54f);
            }
        }
    }

    /**
     * Returns dst moved from the center by x1 along the camera's right axis and y1 along up, so
     * shapes lie in the camera-facing plane; render must already have set right and up.
     */
    private Vector3f billboard(float x, float y, float z, float x1, float y1,
                               Vector3f dst) {
        return dst.set(x, y, z).add(right.x * x1 + up.x * y1,
            right.y * x1 + up.y * y1, right.z * x1 + up.z * y1);
    }

    /**
     * Writes the four vertices in the given order, with the first and last at 72% of alpha, so
     * each quad fades toward its v0-v3 edge.
     */
    private static void quad(VertexConsumer out, Vector3f v0, Vector3f v1,
                             Vector3f v2, Vector3f v3, float r, float g,
                             float b, float a) {
        vertex(out, v0.x, v0.y, v0.z, r, g, b, a * 0.72f);
        vertex(out, v1.x, v1.y, v1.z, r, g, b, a);
        vertex(out, v2.x, v2.y, v2.z, r, g, b, a);
        vertex(out, v3.x, v3.y, v3.z, r, g, b, a * 0.72f);
    }

    /**
     * Writes one quad from the tail (x, y, z) to the head (x + dx, y + dy, z + dz), widened along
     * side, not along the camera axes. tail0, head0 and alpha0 set one long edge, and tail1, head1
     * and alpha1 the other. The tail vertices get 55% of their edge's alpha, so ribbons brighten
     * toward the head.
     */
    private void ribbon(VertexConsumer out, float x, float y, float z,
                        float dx, float dy, float dz, float tail0, float head0,
                        float tail1, float head1, float alpha0, float alpha1,
                        float r, float g, float b) {
        vertex(out, x + side.x * tail0, y + side.y * tail0, z + side.z * tail0,
            r, g, b, alpha0 * 0.55f);
        vertex(out, x + dx + side.x * head0, y + dy + side.y * head0,
            z + dz + side.z * head0, r, g, b, alpha0);
        vertex(out, x + dx + side.x * head1, y + dy + side.y * head1,
            z + dz + side.z * head1, r, g, b, alpha1);
        vertex(out, x + side.x * tail1, y + side.y * tail1, z + side.z * tail1,
            r, g, b, alpha1 * 0.55f);
    }

    /**
     * Writes a rhombus whose tips at (cos, sin) lie one size from the center in the direction of
     * angle, at 65% alpha. The other two tips lie at right angles to those, squash times as far
     * out. With squash 1.2 and size 0.05, those cross tips sit 0.06 from the center.
     */
    private void diamond(VertexConsumer out, float x, float y, float z,
                         float size, float squash, float angle, float r,
                         float g, float b, float a) {
        float cos = Mth.cos(angle), sin = Mth.sin(angle);
        point(out, x, y, z, size, squash * sin, -squash * cos, r, g, b, a);
        point(out, x, y, z, size, cos, sin, r, g, b, a * 0.65f);
        point(out, x, y, z, size, -squash * sin, squash * cos, r, g, b, a);
        point(out, x, y, z, size, -cos, -sin, r, g, b, a * 0.65f);
    }

    /**
     * Places a vertex at the center plus (ox, oy) in camera right/up units, scaled by s.
     */
    private void point(VertexConsumer out, float x, float y, float z, float s,
                       float ox, float oy, float r, float g, float b,
                       float a) {
        vertex(out, x + (right.x * ox + up.x * oy) * s,
            y + (right.y * ox + up.y * oy) * s,
            z + (right.z * ox + up.z * oy) * s, r, g, b, a);
    }

    /**
     * Pulls one 8-bit channel out as 0 to 1; for 0xFF8040 with shift 8, the byte 0x80 = 128 gives
     * about 0.502. The unsigned shift and the mask drop any higher bits.
     */
    private static float channel(int color, int shift) {
        return ((color >>> shift) & 0xFF) / 255f;
    }

    /**
     * Each vertex carries only a position and a color.
     */
    private static void vertex(VertexConsumer out, float x, float y, float z,
                               float r, float g, float b, float a) {
        out.addVertex(x, y, z).setColor(r, g, b, a);
    }
}

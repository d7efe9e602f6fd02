/*
 * Draws a small spinning diamond that faces the camera, glows through an additive render type at
 * full brightness, shrinks, and shifts from a base color to an end color. The provider holds the
 * two packed RGB colors and creates particles only at finite positions; the constructor caps speed
 * and picks a random size, start angle and spin. Each frame, render interpolates position and age,
 * then emits diamond quads through point, which rotates local corners by the spin angle and
 * projects them onto the camera's right and up axes. Render checks and reserves vertex budget
 * through VisualVertexBudget and drops parts of the shard when too few vertices remain.
 */
package com.melnomex.celestemod.client.particle;

import com.melnomex.celestemod.mechanics.visual.ParticleQuality;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Tiny spinning camera-facing diamond drawn additively, fading from a base color to an end color.
 */
public final class GemShardParticle extends Particle {
    /**
     * Packed 0xRRGGBB colors; render blends from the first to the second over the lifetime.
     */
    private final int baseColor;
    private final int endColor;
    private final float size;
    /**
     * Starting rotation in radians, also used to offset the glint's shimmer cycle.
     */
    private final float phase;
    /**
     * Rotation per tick in radians, 0.06 to 0.13 in either direction.
     */
    private final float spin;
    /**
     * Scratch vectors for the camera's right and up axes; render refills them each frame before
     * point reads them.
     */
    private final Vector3f right = new Vector3f();
    private final Vector3f up = new Vector3f();

    private GemShardParticle(final ClientLevel level, final double x, final double y, final double z,
                             final double speedX, final double speedY, final double speedZ,
                             final int baseColor, final int endColor) {
        super(level, x, y, z);
        this.baseColor = baseColor;
        this.endColor = endColor;
        final double length = Math.sqrt(speedX * speedX + speedY * speedY + speedZ * speedZ);
        // A NaN or infinite speed gives scale 0, and the checks below then set motion to exactly
        // zero, since a NaN speed multiplied by zero would still be NaN. Finite speeds are capped
        // at 0.28 per tick, so a speed of 0.56 is halved.
        final double scale = Double.isFinite(length) && length > 0.0D ? Math.min(1.0D, 0.28D / length) : 0.0D;
        this.xd = scale == 0.0D ? 0.0D : speedX * scale;
        this.yd = scale == 0.0D ? 0.0D : speedY * scale;
        this.zd = scale == 0.0D ? 0.0D : speedZ * scale;
        this.size = 0.065F + random.nextFloat() * 0.035F;
        this.phase = random.nextFloat() * Mth.TWO_PI;
        this.spin = (random.nextBoolean() ? 1.0F : -1.0F) * (0.06F + random.nextFloat() * 0.07F);
        this.lifetime = ParticleSettings.lifetime(12 + random.nextInt(7), 8);
        this.hasPhysics = false;
        this.gravity = 0.0F;
        this.friction = 0.90F;
        this.setSize(0.02F, 0.02F);
    }

    @Override
    public void render(final VertexConsumer out, final Camera camera, final float partialTick) {
        // Adding partialTick smooths the shrink and fade between ticks; progress 1 means the shard
        // has fully faded.
        final float progress = Mth.clamp((age + partialTick) / (float) Math.max(1, lifetime), 0.0F, 1.0F);
        // A shard needs at least one quad of four vertices, so it is skipped when the budget
        // cannot fit one.
        if (progress >= 1.0F || VisualVertexBudget.remainingVertices() < 4) return;
        final Vec3 camPos = camera.getPosition();
        // Positions are made relative to the camera before vertices are written.
        final float particleX = (float) (Mth.lerp(partialTick, xo, x) - camPos.x);
        final float particleY = (float) (Mth.lerp(partialTick, yo, y) - camPos.y);
        final float particleZ = (float) (Mth.lerp(partialTick, zo, z) - camPos.z);
        // One finite check on the sum catches NaN or infinity in any coordinate or in progress.
        if (!Float.isFinite(particleX + particleY + particleZ + progress)) return;

        // Rotating unit X and Y by the camera orientation gives screen-aligned axes, so the
        // diamond always faces the viewer.
        right.set(1.0F, 0.0F, 0.0F).rotate(camera.rotation());
        up.set(0.0F, 1.0F, 0.0F).rotate(camera.rotation());
        final float angle = phase + (age + partialTick) * spin;
        final float cosine = Mth.cos(angle);
        final float sine = Mth.sin(angle);
        // Shrinks linearly to 40% of its size by the end of life.
        final float currentSize = size * (0.40F + 0.60F * (1.0F - progress));
        // Each channel is blended separately: at progress 0.5, a base red of 1.0 and an end red of
        // 0.2 give 0.6.
        final float r = Mth.lerp(progress, channel(baseColor, 16), channel(endColor, 16));
        final float g = Mth.lerp(progress, channel(baseColor, 8), channel(endColor, 8));
        final float b = Mth.lerp(progress, channel(baseColor, 0), channel(endColor, 0));
        // Fades linearly to zero and is scaled by the quality tier's opacity.
        final float alpha = (1.0F - progress) * ParticleSettings.quality().opacity;
        // With room for eight vertices, the body is split into two quads reserved together; with
        // less room, a single diamond at 80% alpha is drawn instead.
        if (VisualVertexBudget.remainingVertices() >= 8) {
            VisualVertexBudget.reserveDots(2);
            point(out, particleX, particleY, particleZ, currentSize, 0.0F, -1.45F, cosine, sine, r, g, b, alpha * 0.65F);
            point(out, particleX, particleY, particleZ, currentSize, 0.72F, 0.0F, cosine, sine, r, g, b, alpha * 0.80F);
            point(out, particleX, particleY, particleZ, currentSize, 0.0F, 1.45F, cosine, sine, r, g, b, alpha * 0.65F);
            // Second quad draws the darker half of the diamond.
            point(out, particleX, particleY, particleZ, currentSize, 0.0F, 1.45F, cosine, sine, r, g, b, alpha * 0.65F);
            point(out, particleX, particleY, particleZ, currentSize, 0.0F, -1.45F, cosine, sine, r * 0.55F, g * 0.55F, b * 0.55F, alpha * 0.65F);
            point(out, particleX, particleY, particleZ, currentSize, 0.0F, 1.45F, cosine, sine, r * 0.55F, g * 0.55F, b * 0.55F, alpha * 0.65F);
            point(out, particleX, particleY, particleZ, currentSize, -0.72F, 0.0F, cosine, sine, r * 0.55F, g * 0.55F, b * 0.55F, alpha * 0.65F);
            point(out, particleX, particleY, particleZ, currentSize, -0.72F, 0.0F, cosine, sine, r * 0.55F, g * 0.55F, b * 0.55F, alpha * 0.65F);
        } else {
            VisualVertexBudget.reserveDots(1);
            diamond(out, particleX, particleY, particleZ, currentSize, cosine, sine, r, g, b, alpha * 0.80F);
        }
        // Bright core at 34% size, with each channel moved 72% of the way toward white, so a red
        // of 0.5 becomes 0.86. It is drawn only if the budget still grants a quad.
        if (VisualVertexBudget.reserveDots(1) != 0) diamond(out, particleX, particleY, particleZ, currentSize * 0.34F, cosine, sine, Mth.lerp(0.72F, r, 1.0F), Mth.lerp(0.72F, g, 1.0F), Mth.lerp(0.72F, b, 1.0F), alpha);
        // Higher quality tiers add a small white glint offset along the camera's up axis.
        if (ParticleSettings.quality() != ParticleQuality.PERFORMANCE && VisualVertexBudget.reserveDots(1) != 0) {
            // Glint size swings between 6% and 18% of the current size as the sine runs from -1 to
            // 1.
            final float shimmer = currentSize * (0.12F + 0.06F * Mth.sin((age + partialTick) * 0.8F + phase));
            // Passing cosine 1 and sine 0 leaves the glint unrotated while the body spins.
            diamond(out, particleX + up.x * currentSize * 0.65F, particleY + up.y * currentSize * 0.65F,
                    particleZ + up.z * currentSize * 0.65F, shimmer, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F, alpha * 0.75F);
        }
    }

    /** Adds one rotated diamond quad. */
    private void diamond(final VertexConsumer out, final float x, final float y, final float z, final float size,
                         final float cosine, final float sine, final float r, final float g, final float b, final float alpha) {
        // Corners at (0, ±1.45) and (±0.72, 0) in size units make a diamond about twice as tall as
        // it is wide. Top and bottom corners get 65% alpha and the side corners full alpha.
        point(out, x, y, z, size, 0.0F, -1.45F, cosine, sine, r, g, b, alpha * 0.65F);
        point(out, x, y, z, size, 0.72F, 0.0F, cosine, sine, r, g, b, alpha);
        point(out, x, y, z, size, 0.0F, 1.45F, cosine, sine, r, g, b, alpha * 0.65F);
        point(out, x, y, z, size, -0.72F, 0.0F, cosine, sine, r, g, b, alpha);
    }

    private void point(final VertexConsumer out, final float particleX, final float particleY, final float particleZ,
                       final float size, final float local0, final float local1, final float cosine, final float sine,
                       final float r, final float g, final float b, final float alpha) {
        // A plain 2D rotation of the local corner by the angle whose cosine and sine are passed
        // in.
        final float rotated0 = local0 * cosine - local1 * sine;
        final float rotated1 = local0 * sine + local1 * cosine;
        // Maps the rotated corner onto the camera plane: with cosine 1, sine 0 and local (0.72,
        // 0), the vertex sits 0.72 × size along the right axis.
        final float worldX = particleX + (right.x * rotated0 + up.x * rotated1) * size;
        final float worldY = particleY + (right.y * rotated0 + up.y * rotated1) * size;
        final float worldZ = particleZ + (right.z * rotated0 + up.z * rotated1) * size;
        out.addVertex(worldX, worldY, worldZ).setColor(r, g, b, alpha);
    }

    @Override
    public AABB getRenderBoundingBox(final float partialTick) {
        // Covers the move from the previous to the current position, with 0.22 padding for the
        // drawn diamond.
        return new AABB(xo, yo, zo, x, y, z).inflate(0.22D);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return AdditiveParticleRenderType.INSTANCE;
    }

    @Override
    public int getLightColor(final float partialTick) {
        // Ignores world light, so the shard glows the same in darkness.
        return LightTexture.FULL_BRIGHT;
    }

    private static float channel(final int rgb, final int shift) {
        // Extracts one 8-bit channel as 0..1: 0xFF8000 with shift 8 gives 0x80, so 128/255 ≈ 0.50.
        return ((rgb >>> shift) & 0xFF) / 255.0F;
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        /**
         * Each provider serves one color pair, and every particle it creates shares these colors.
         */
        private final int baseColor;
        private final int endColor;

        public Provider(final int baseColor, final int endColor) {
            this.baseColor = baseColor;
            this.endColor = endColor;
        }

        @Override
        public Particle createParticle(final SimpleParticleType type, final ClientLevel level,
                                       final double x, final double y, final double z,
                                       final double speedX, final double speedY, final double speedZ) {
            // Non-finite coordinates would construct an invalid particle.
            if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) return null;
            // Speeds are not checked here; the constructor zeroes non-finite ones.
            return new GemShardParticle(level, x, y, z, speedX, speedY, speedZ, baseColor, endColor);
        }
    }
}

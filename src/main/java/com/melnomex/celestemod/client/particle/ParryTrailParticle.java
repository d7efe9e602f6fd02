/*
 * Simulates a bouncing spark and draws its recent path as a chain of small camera-facing dots.
 * Each tick applies gravity and drag, moves, reverses any axis that a collision stopped, and
 * appends the new position to trailHistory. render walks that history and spaces dots along each
 * segment, and the dots shrink, fade and change color toward the tail. The heavy flag is fixed by
 * the provider that builds the particle: heavy sparks use a blue palette and may collide near a
 * player, while light sparks go from white to orange and never collide.
 */
package com.melnomex.celestemod.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class ParryTrailParticle extends BalancedSpriteParticle {

    /**
     * Gets one position at construction and one per tick; render and getRenderBoundingBox read it
     * back by index.
     */
    private final TrailHistory trailHistory = new TrailHistory(36);
    /**
     * Reused every frame; render sets its rotation from the camera before any dot is drawn.
     */
    private final ParticleBillboard billboard = new ParticleBillboard();

    private static final float BASE_SIZE = 0.035F;
    private static final double DOT_SPACING = 0.15;

    private final boolean heavy;

    private ParryTrailParticle(ClientLevel level, double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed, boolean heavy) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
        this.heavy = heavy;
        // The base lifetime is 25 to 34 ticks, scaled by the quality setting and never below 16.
        this.lifetime = ParticleSettings.lifetime(25 + random.nextInt(10), 16);
        // Only heavy sparks that spawn near a player, at a quality above PERFORMANCE, pay for
        // collision.
        this.hasPhysics = heavy && ParticleSettings.nearPhysics(level, x, y, z);
        // Seeds the history with the spawn point, so the first tick already gives two points.
        trailHistory.add(x, y, z);
    }

    @Override
    public void tick() {
        xo = x; yo = y; zo = z;

        // Velocities before drag, kept so a collision can be detected and rebounded after move.
        double prevXd = xd;
        double prevYd = yd;
        double prevZd = zd;

        yd -= 0.025;
        xd *= 0.95;
        yd *= 0.95;
        zd *= 0.95;
        move(xd, yd, zd);

        // A component that was moving but is zero after move was stopped by a collision. It
        // reverses at 80% of its pre-drag speed, so prevXd 0.2 becomes xd -0.16.
        if (xd == 0.0 && prevXd != 0.0) xd = -prevXd * 0.8;
        // Landing also counts as a vertical hit, so the rebound fires even when yd is not exactly
        // zero.
        if (onGround || (yd == 0.0 && prevYd != 0.0)) yd = -prevYd * 0.8;
        if (zd == 0.0 && prevZd != 0.0) zd = -prevZd * 0.8;

        trailHistory.add(x, y, z);

        // The post-increment compares the old age, so the spark is removed on the tick its age
        // reaches lifetime.
        if (age++ >= lifetime) remove();
    }

    @Override
    public void render(VertexConsumer consumer, Camera camera, float partialTicks) {
        // A segment needs two points; before the first tick only the spawn point exists.
        if (trailHistory.size() < 2) return;

        Vec3 cameraPos = camera.getPosition();
        billboard.setRotation(camera.rotation());

        // Normalized age. Opacity stays full for the first half and then falls linearly, so age
        // 0.75 gives fade 0.5. Values past 1 go negative and are clamped to zero below.
        float age = (this.age + partialTicks) / Math.max(1, this.lifetime);
        float fade = age > 0.5F ? (1.0F - age) * 2.0F : 1.0F;
        double distance = cameraPos.distanceToSqr(this.x, this.y, this.z);
        // The squared camera distance picks a stride. Beyond 48 blocks only every third history
        // point is used, with at most 32 dots; beyond 24 blocks every second point, with 64 dots;
        // otherwise every point, with 96 dots.
        int step = distance > 48.0 * 48.0 ? 3 : distance > 24.0 * 24.0 ? 2 : 1;
        int maxDots = step == 1 ? 96 : step == 2 ? 64 : 32;
        int rendered = 0;
        int lastIndex = trailHistory.size() - 1;

        // Each segment runs from index to index plus step, and the last one is clipped to
        // lastIndex.
        for (int index = 0; index < lastIndex && rendered < maxDots; index += step) {
            int nextIndex = Math.min(lastIndex, index + step);
            // The head segment starts at the interpolated live position instead of the stored
            // point, so it follows the particle smoothly between ticks.
            double startX = index == 0 ? Mth.lerp(partialTicks, xo, x) : trailHistory.x(index);
            double startY = index == 0 ? Mth.lerp(partialTicks, yo, y) : trailHistory.y(index);
            double startZ = index == 0 ? Mth.lerp(partialTicks, zo, z) : trailHistory.z(index);
            double endX = trailHistory.x(nextIndex);
            double endY = trailHistory.y(nextIndex);
            double endZ = trailHistory.z(nextIndex);

            double length = Math.sqrt(
                    (endX - startX) * (endX - startX)
                            + (endY - startY) * (endY - startY)
                            + (endZ - startZ) * (endZ - startZ));
            // Places one dot per 0.15 blocks times the stride, with at least one per segment. A
            // 0.6 block segment at step 1 gets ceil(0.6 / 0.15) = 4 dots.
            int dots = Math.max(1, (int) Math.ceil(length / (DOT_SPACING * step)));

            for (int dot = 0; dot < dots && rendered < maxDots; dot++) {
                // Once the shared vertex budget refuses a dot, the whole trail stops, not just
                // this segment.
                if (VisualVertexBudget.reserveDots(1) == 0) return;
                rendered++;
                float local = (float) dot / dots;
                double px = Mth.lerp(local, startX, endX);
                double py = Mth.lerp(local, startY, endY);
                double pz = Mth.lerp(local, startZ, endZ);
                // Position along the whole trail, from 0 at index 0 to 1 at lastIndex, blended
                // within the segment.
                float globalH = Mth.lerp(local,
                        (float) index / lastIndex,
                        (float) nextIndex / lastIndex);
                // Dots shrink to 30% of BASE_SIZE at the tail, and their alpha falls to zero
                // there.
                float taper = 1.0F - globalH * 0.7F;
                float dotSize = BASE_SIZE * taper;
                float alphaDecay = (1.0F - globalH);
                float alpha = Math.max(0.0F, fade) * alphaDecay * ParticleSettings.quality().opacity;

                drawDot(consumer, globalH,
                        (float) (px - cameraPos.x),
                        (float) (py - cameraPos.y),
                        (float) (pz - cameraPos.z),
                        dotSize, alpha);
            }
        }
    }

    /**
     * The trail position is globalH, 0 at the head and 1 at the tail. The first 10% stays white.
     */
    private void drawDot(VertexConsumer consumer, float trailPosition, float x, float y, float z, float size, float alpha) {
        float red = 1.0F, green = 1.0F, blue = 1.0F;
        // Heavy sparks go from white to light blue at 0.3, then to a deeper blue at the tail. For
        // example, position 0.2 gives t 0.5, red 0.7 and green 0.95.
        if (trailPosition >= 0.1F && heavy) {
            if (trailPosition < 0.3F) {
                float t = (trailPosition - 0.1F) / 0.2F;
                red = Mth.lerp(t, 1.0F, 0.4F);
                green = Mth.lerp(t, 1.0F, 0.9F);
            } else {
                float t = (trailPosition - 0.3F) / 0.7F;
                red = Mth.lerp(t, 0.4F, 0.1F);
                green = Mth.lerp(t, 0.9F, 0.5F);
                blue = Mth.lerp(t, 1.0F, 0.8F);
            }
        } else if (trailPosition >= 0.1F) {
            // Light sparks go from white to amber at 0.3, then to dark red. For example, position
            // 0.2 gives green 0.85 and blue 0.55.
            if (trailPosition < 0.3F) {
                float t = (trailPosition - 0.1F) / 0.2F;
                green = Mth.lerp(t, 1.0F, 0.7F);
                blue = Mth.lerp(t, 1.0F, 0.1F);
            } else {
                float t = (trailPosition - 0.3F) / 0.7F;
                red = Mth.lerp(t, 1.0F, 0.8F);
                green = Mth.lerp(t, 0.7F, 0.2F);
                blue = Mth.lerp(t, 0.1F, 0.0F);
            }
        }
        // Color and alpha vary per dot, while every dot uses the full UV rectangle of the sprite
        // the provider picked.
        billboard.draw(consumer, x, y, z, size, red, green, blue, alpha,
                getU0(), getU1(), getV0(), getV1());
    }

    /**
     * Covers the previous and current positions and every stored trail point, padded by 1.5 times
     * BASE_SIZE so the dots drawn at those points fit inside.
     */
    public AABB getRenderBoundingBox(float partialTicks) {
        double minX = Math.min(x, xo);
        double minY = Math.min(y, yo);
        double minZ = Math.min(z, zo);
        double maxX = Math.max(x, xo);
        double maxY = Math.max(y, yo);
        double maxZ = Math.max(z, zo);

        for (int i = 0; i < trailHistory.size(); i++) {
            minX = Math.min(minX, trailHistory.x(i));
            maxX = Math.max(maxX, trailHistory.x(i));
            minY = Math.min(minY, trailHistory.y(i));
            maxY = Math.max(maxY, trailHistory.y(i));
            minZ = Math.min(minZ, trailHistory.z(i));
            maxZ = Math.max(maxZ, trailHistory.z(i));
        }

        return new AABB(minX, minY, minZ, maxX, maxY, maxZ).inflate(BASE_SIZE * 1.5);
    }

    @Override
    public int getLightColor(float partialTicks) {
        // Full brightness lights the trail the same way in dark areas.
        return LightTexture.FULL_BRIGHT;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    /**
     * Builds the light, non-colliding variant with a random sprite from the set.
     */
    public static final class LightProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public LightProvider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public @Nullable Particle createParticle(SimpleParticleType type, ClientLevel level,
                                                  double x, double y, double z,
                                                  double xSpeed, double ySpeed, double zSpeed) {
            ParryTrailParticle particle = new ParryTrailParticle(
                    level, x, y, z, xSpeed, ySpeed, zSpeed, false);
            particle.pickSprite(sprites);
            return particle;
        }
    }

    /**
     * Builds the heavy variant, which uses the blue palette and may collide.
     */
    public static final class HeavyProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public HeavyProvider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public @Nullable Particle createParticle(SimpleParticleType type, ClientLevel level,
                                                  double x, double y, double z,
                                                  double xSpeed, double ySpeed, double zSpeed) {
            ParryTrailParticle particle = new ParryTrailParticle(
                    level, x, y, z, xSpeed, ySpeed, zSpeed, true);
            particle.pickSprite(sprites);
            return particle;
        }
    }
}

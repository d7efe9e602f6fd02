/*
 * A short-lived rising ember, drawn with additive blending as a small camera-facing flame made of
 * two quads of raw vertices. The constructor caps the speed and sets a negative gravity so the
 * ember drifts upward. Each frame, render derives heat from age; falling heat shrinks the flame,
 * dims its waist and narrows its sideways flicker. render also skips drawing once the shared
 * vertex budget runs low.
 */
package com.melnomex.celestemod.client.particle;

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

public final class SkullEmberParticle extends Particle {
    /**
     * A random sine offset, so embers spawned together flicker out of step.
     */
    private final float phase;
    /**
     * Base half-width of 0.021 to 0.033, narrowed further as heat drops.
     */
    private final float width;

    private SkullEmberParticle(ClientLevel level,
            double x, double y, double z,
            double vx, double vy, double vz) {
        super(level, x, y, z);
        double speed = Math.sqrt(vx * vx + vy * vy + vz * vz);
        // Speeds above 0.32 are scaled down and keep their direction; a speed of 0.64 gives scale
        // 0.5.
        double limitScale = speed > 0.32 ? 0.32 / speed : 1.0;
        this.xd = vx * limitScale;
        this.yd = vy * limitScale;
        this.zd = vz * limitScale;
        this.lifetime = ParticleSettings.lifetime(11 + random.nextInt(5), 8);
        this.phase = random.nextFloat() * Mth.TWO_PI;
        this.width = 0.021F + random.nextFloat() * 0.012F;
        this.friction = 0.9F;
        // Negative gravity makes the base tick add upward speed every tick.
        this.gravity = -0.035F;
        this.hasPhysics = false;
        this.setSize(0.01F, 0.01F);
    }

    @Override
    public void render(VertexConsumer out, Camera camera, float tick) {
        float age = Mth.clamp((this.age + tick) / Math.max(1, this.lifetime), 0.0F, 1.0F);
        // Skips expired embers, and frames with fewer than 8 vertices left, which is the count one
        // ember emits.
        if (age >= 1.0F || VisualVertexBudget.remainingVertices() < 8) return;

        Vec3 cameraPos = camera.getPosition();
        Vector3f center = new Vector3f(
                (float) (Mth.lerp(tick, xo, x) - cameraPos.x),
                (float) (Mth.lerp(tick, yo, y) - cameraPos.y),
                (float) (Mth.lerp(tick, zo, z) - cameraPos.z));
        // Summing the components catches NaN or infinity in any of them with a single test.
        if (!Float.isFinite(center.x + center.y + center.z)) return;

        // Axes rotated by the camera keep the flame facing the viewer.
        Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F).rotate(camera.rotation());
        Vector3f side = new Vector3f(1.0F, 0.0F, 0.0F).rotate(camera.rotation());
        float heat = 1.0F - age;
        // Heat 1 gives a flame 0.15 long and heat 0 one 0.09 long. Alpha falls with heat squared,
        // so half heat gives a quarter of the opacity.
        float length = 0.09F + heat * 0.06F;
        float flicker = Mth.sin(phase + (this.age + tick) * 0.7F) * 0.045F * heat;
        float alpha = heat * heat * ParticleSettings.quality().opacity;
        float w = width * (0.35F + 0.65F * heat);

        VisualVertexBudget.reserveDots(2);
        // First quad: a wide orange base below the center that narrows to a red waist at 30% of
        // the length, shifted sideways by flicker.
        vertex(out, center, side, up, -w, -length * 0.35F, 1.0F, 0.72F, 0.25F, alpha);
        vertex(out, center, side, up, w, -length * 0.35F, 1.0F, 0.72F, 0.25F, alpha);
        vertex(out, center, side, up, flicker + w * 0.65F, length * 0.30F,
                1.0F, 0.25F + heat * 0.23F, 0.02F, alpha * 0.8F);
        vertex(out, center, side, up, flicker - w * 0.65F, length * 0.30F,
                1.0F, 0.25F + heat * 0.23F, 0.02F, alpha * 0.8F);
        // Second quad: runs from the waist to a narrow tip at full length; the tip's alpha of 0
        // fades the flame out.
        vertex(out, center, side, up, flicker - w * 0.65F, length * 0.30F,
                1.0F, 0.27F, 0.025F, alpha * 0.8F);
        vertex(out, center, side, up, flicker + w * 0.65F, length * 0.30F,
                1.0F, 0.27F, 0.025F, alpha * 0.8F);
        vertex(out, center, side, up, flicker * 0.15F - w * 0.10F, length,
                0.75F, 0.055F, 0.01F, 0.0F);
        vertex(out, center, side, up, flicker * 0.15F - w * 0.30F, length,
                0.75F, 0.055F, 0.01F, 0.0F);
    }

    /**
     * Places a point at the center plus x along side and y along up, relative to the camera.
     */
    private static void vertex(VertexConsumer out, Vector3f c, Vector3f side, Vector3f up,
                               float x, float y, float red, float green, float blue, float alpha) {
        out.addVertex(
                c.x + side.x * x + up.x * y,
                c.y + side.y * x + up.y * y,
                c.z + side.z * x + up.z * y).setColor(red, green, blue, alpha);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return AdditiveParticleRenderType.INSTANCE;
    }

    @Override
    public int getLightColor(float tick) {
        return LightTexture.FULL_BRIGHT;
    }

    public AABB getRenderBoundingBox(float tick) {
        return new AABB(xo, yo, zo, x, y, z).inflate(0.21);
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType options, ClientLevel level,
                double x, double y, double z, double vx, double vy, double vz) {
            // Non-finite input yields no particle.
            if (!Double.isFinite(x + y + z + vx + vy + vz)) return null;
            return new SkullEmberParticle(level, x, y, z, vx, vy, vz);
        }
    }
}

/*
 * A smoke puff that fades in, swells, drifts upward, spins and turns from warm brown to dark gray,
 * with its sprite chosen by age. tick recomputes size, alpha, roll and color from the age fraction
 * after the base movement. render then scales that alpha by the puff's distance from the camera
 * and restores it afterwards, so tick's value is never compounded across frames.
 */
package com.melnomex.celestemod.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Short-lived smoke puff that grows, curls and darkens as it ages. */
public final class SkullSmokeParticle extends BalancedSpriteParticle {
    private final SpriteSet sprites;
    private final float initialSize;
    private final float curl;

    private SkullSmokeParticle(ClientLevel level,
            double x, double y, double z,
            double vx, double vy, double vz,
            SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;

        double speed = Math.sqrt(vx * vx + vy * vy + vz * vz);
        // Caps speed at 0.2 blocks per tick and keeps the direction.
        double limitScale = speed > 0.2 ? 0.2 / speed : 1.0;
        this.xd = vx * limitScale;
        this.yd = vy * limitScale;
        this.zd = vz * limitScale;
        this.lifetime = ParticleSettings.lifetime(17 + random.nextInt(5), 11);
        this.initialSize = 0.045F + random.nextFloat() * 0.020F;
        this.quadSize = initialSize;
        this.roll = random.nextFloat() * Mth.TWO_PI;
        this.oRoll = roll;
        // A fixed roll step of 0.025 radians per tick, in a random direction.
        this.curl = (random.nextBoolean() ? 1.0F : -1.0F) * 0.025F;
        this.friction = 0.88F;
        this.gravity = 0.0F;
        this.hasPhysics = false;
        // Starts invisible; tick fades it in.
        this.alpha = 0.0F;
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        // Saved before super.tick so that roll interpolates from the last tick's value.
        oRoll = roll;
        super.tick();
        // The base tick can remove the puff on its last tick, and then nothing more needs
        // updating.
        if (!isAlive()) return;

        float age = Mth.clamp((float) this.age / lifetime, 0.0F, 1.0F);
        yd += 0.0025;
        roll += curl;
        // Grows to 3.6 times initialSize by the end of its life, which the bounding box's padding
        // of 5.2 times initialSize covers.
        quadSize = initialSize * (1.0F + age * 2.6F);
        // Ramps in over 3 ticks and fades out linearly, peaking at 0.43. At tick 1 of 20 that is
        // 1/3 × 0.95 × 0.43 ≈ 0.14.
        alpha = Math.min(1.0F, this.age / 3.0F) * (1.0F - age) * 0.43F;
        setColor(
                Mth.lerp(age, 0.58F, 0.13F),
                Mth.lerp(age, 0.29F, 0.12F),
                Mth.lerp(age, 0.19F, 0.15F));
        setSpriteFromAge(sprites);
    }

    public AABB getRenderBoundingBox(float tick) {
        return new AABB(xo, yo, zo, x, y, z).inflate(initialSize * 5.2);
    }

    @Override
    public void render(VertexConsumer vertices, Camera camera, float tick) {
        Vec3 spritePos = new Vec3(Mth.lerp(tick, xo, x), Mth.lerp(tick, yo, y),
                Mth.lerp(tick, zo, z));
        // Puffs closer than 0.65 blocks to the camera fade, and puffs under 0.18 blocks away are
        // skipped.
        float cameraOpacity = cameraOpacity(camera.getPosition().distanceTo(spritePos));
        if (cameraOpacity <= 0.0F) return;
        float sourceAlpha = this.alpha;
        // Alpha is borrowed for the base render and restored in finally, even if rendering throws.
        try {
            this.alpha = sourceAlpha * cameraOpacity;
            super.render(vertices, camera, tick);
        } finally {
            this.alpha = sourceAlpha;
        }
    }

    /**
     * A linear ramp from 0 at 0.18 blocks to 1 at 0.65 blocks, so 0.415 gives 0.5. Non-finite
     * distances give 0.
     */
    static float cameraOpacity(double eyeDistance) {
        return Double.isFinite(eyeDistance)
                ? (float) Math.clamp((eyeDistance - 0.18) / 0.47, 0.0, 1.0) : 0.0F;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType options, ClientLevel level,
                double x, double y, double z, double vx, double vy, double vz) {
            // Non-finite input yields no particle.
            if (!Double.isFinite(x + y + z + vx + vy + vz)) return null;
            return new SkullSmokeParticle(level, x, y, z, vx, vy, vz, sprites);
        }
    }
}

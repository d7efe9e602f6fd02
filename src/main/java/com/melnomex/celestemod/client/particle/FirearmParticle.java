/*
 * Sprite particle with two variants, set by the casing flag that each provider class fixes at
 * creation. The flag decides the physics set in the constructor, whether tick grows and fades the
 * quad, and which render sheet is used. Each variant's base lifetime goes through
 * ParticleSettings.lifetime with its own second argument.
 */
package com.melnomex.celestemod.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

import org.jetbrains.annotations.Nullable;

/**
 * Gun smoke and spent brass casings. Both move with the velocity they are spawned with: smoke
 * drifts up and thins out, a casing falls, bounces on blocks and stays until its life ends.
 */
public final class FirearmParticle extends BalancedSpriteParticle {
    private final boolean casing;

    private FirearmParticle(ClientLevel level, double x, double y, double z,
                            double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites, boolean casing) {
        // Uses the parent constructor without velocity, so the spawn velocity is copied into xd,
        // yd and zd directly on the next lines.
        super(level, x, y, z);
        this.casing = casing;
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
        if (casing) {
            // Casings get strong gravity, light drag per tick and block collision, so they drop
            // and come to rest on surfaces. Their base life is a random 40 to 59 ticks.
            this.gravity = 0.9F;
            this.friction = 0.96F;
            this.hasPhysics = true;
            this.quadSize = 0.045F;
            this.lifetime = ParticleSettings.lifetime(40 + this.random.nextInt(20), 20);
        } else {
            // Smoke gets slight negative gravity, so it drifts upward. Heavier drag slows it
            // sooner, and it passes through blocks.
            this.gravity = -0.01F;
            this.friction = 0.92F;
            this.hasPhysics = false;
            // Smoke size is 0.12 to 0.20, with one grey shade from 0.55 to 0.75 on all three
            // channels. Its base life is 18 to 29 ticks.
            this.quadSize = 0.12F + this.random.nextFloat() * 0.08F;
            float grey = 0.55F + this.random.nextFloat() * 0.2F;
            this.setColor(grey, grey, grey);
            this.lifetime = ParticleSettings.lifetime(18 + this.random.nextInt(12), 8);
        }
        this.pickSprite(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        if (!casing) {
            // Smoke swells and fades as it rises.
            this.quadSize *= 1.03F;
            // Alpha falls linearly from 0.6 to 0 over the life; for example, age 10 of 20 gives
            // 0.3. Math.max keeps a zero lifetime from dividing by zero. Size grows 3% per tick,
            // so it reaches about 1.7 times its start after 18 ticks.
            this.alpha = 0.6F * (1.0F - (float) this.age / Math.max(1, this.lifetime));
        }
    }

    @Override
    public ParticleRenderType getRenderType() {
        // Casings are drawn opaque; smoke needs the translucent sheet for its fading alpha.
        return casing ? ParticleRenderType.PARTICLE_SHEET_OPAQUE : ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static final class SmokeProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public SmokeProvider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        @Nullable
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            return new FirearmParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites, false);
        }
    }

    public static final class CasingProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public CasingProvider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        @Nullable
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            return new FirearmParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites, true);
        }
    }
}

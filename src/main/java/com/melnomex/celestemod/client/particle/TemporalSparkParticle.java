/*
 * A sprite particle for small blue-white sparks: it takes the spawn velocity plus slight random
 * jitter, slows fast under friction, rises under negative gravity, and flickers while it fades and
 * shrinks. The nested Provider builds one per spawn with the shared sprite set, and tick moves the
 * sprite frame along with age.
 */
package com.melnomex.celestemod.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

public final class TemporalSparkParticle extends BalancedSpriteParticle {
    private final SpriteSet sprites;
    private final float baseSize;

    private TemporalSparkParticle(ClientLevel level, double x, double y, double z,
                                  double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.sprites = sprites;
        // Jitter is up to ±0.0175 on x and z, while y gets -0.009 to +0.021, leaning upward.
        this.xd = xSpeed + (this.random.nextDouble() - 0.5D) * 0.035D;
        this.yd = ySpeed + (this.random.nextDouble() - 0.30D) * 0.030D;
        this.zd = zSpeed + (this.random.nextDouble() - 0.5D) * 0.035D;
        this.lifetime = ParticleSettings.lifetime(14 + this.random.nextInt(7), 9);
        this.friction = 0.86F;
        // Vanilla tick subtracts 0.04 × gravity from vertical speed, so this negative value lifts
        // the spark a little each tick.
        this.gravity = -0.004F;
        this.hasPhysics = false;
        this.baseSize = 0.045F + this.random.nextFloat() * 0.035F;
        this.quadSize = this.baseSize;
        // One roll picks the colour: under 0.16 near-white, under 0.56 deep blue, else light blue,
        // about 16, 40 and 44 percent.
        float color = this.random.nextFloat();
        if (color < 0.16F) this.setColor(0.92F, 0.98F, 1.0F);
        else if (color < 0.56F) this.setColor(0.32F, 0.53F, 1.0F);
        else this.setColor(0.56F, 0.75F, 1.0F);
        this.setAlpha(0.90F);
        this.pickSprite(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        float age = (float) this.age / Math.max(1, this.lifetime);
        // A fresh random value each tick jitters the phase, so flicker scales the fading alpha
        // between 0.44 and 1.0 without a smooth rhythm.
        float flicker = 0.72F + 0.28F * Mth.sin((this.age + this.random.nextFloat()) * 1.85F);
        this.setAlpha(Math.max(0.0F, 0.96F * (1.0F - age)) * flicker);
        // Size shrinks linearly to 58 percent of base by the end of life.
        this.quadSize = this.baseSize * (1.0F - age * 0.42F);
        this.setSpriteFromAge(this.sprites);
    }

    @Override
    public int getLightColor(float partialTick) {
        return LightTexture.FULL_BRIGHT;
    }

    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        @Nullable
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            return new TemporalSparkParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}

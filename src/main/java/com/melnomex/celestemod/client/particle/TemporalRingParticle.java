/*
 * Stationary ring sprite particle. The constructor sets it in place with no motion, a pale blue
 * tint and a start size. Each tick rescales and fades it from its life fraction. It draws at full
 * brightness on the translucent sheet, and the provider drops the spawn velocity it receives.
 */
package com.melnomex.celestemod.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;

import org.jetbrains.annotations.Nullable;

/** The temporal fragment's ring: a still, pale blue sprite that grows and fades over its short life. */
public final class TemporalRingParticle extends BalancedSpriteParticle {
    /**
     * Size at age zero. Tick scales from this value, not from the current quadSize, so the growth
     * stays linear rather than compounding.
     */
    private final float startSize;

    private TemporalRingParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z);
        this.xd = 0.0D;
        this.yd = 0.0D;
        this.zd = 0.0D;
        this.gravity = 0.0F;
        this.hasPhysics = false;
        this.lifetime = ParticleSettings.lifetime(14, 8);
        this.startSize = 0.3F;
        this.quadSize = startSize;
        this.setColor(0.55F, 0.80F, 1.0F);
        this.pickSprite(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        float age = (float) this.age / Math.max(1, this.lifetime);
        // The ring grows to three times its size while it fades out.
        this.quadSize = startSize * (1.0F + 2.0F * age);
        // With t = age / lifetime, size is 0.3 × (1 + 2t) and alpha is 1 − t. Halfway through,
        // that is 0.6 and 0.5; at the end, 0.9 and 0. Math.max avoids dividing by zero for a zero
        // lifetime.
        this.alpha = 1.0F - age;
    }

    @Override
    public int getLightColor(float partialTick) {
        return LightTexture.FULL_BRIGHT;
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
        @Nullable
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            return new TemporalRingParticle(level, x, y, z, sprites);
        }
    }
}

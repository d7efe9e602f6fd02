/*
 * Short-lived glowing sprite particle. The constructor sets its motion from the spawn velocity and
 * picks a random size, a hue-based colour and a sprite. Each tick fades it out. It renders at full
 * brightness on the translucent sheet.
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

/** The rainbow sparkle of falling stars and stellar arrows: a small glowing sprite of a random hue that fades out. */
public final class StellarParticle extends BalancedSpriteParticle {
    private StellarParticle(ClientLevel level, double x, double y, double z,
                            double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        // The parent receives the velocity too, but the next lines overwrite xd, yd and zd with
        // the exact spawn values.
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
        this.gravity = 0.0F;
        this.friction = 0.9F;
        this.hasPhysics = false;
        // Base life is 16 to 25 ticks; size is 0.08 to 0.14.
        this.lifetime = ParticleSettings.lifetime(16 + this.random.nextInt(10), 8);
        this.quadSize = 0.08F + this.random.nextFloat() * 0.06F;
        // Random hue at saturation 0.6 and full value gives a pastel colour packed as 0xRRGGBB.
        // The next line splits it into channels from 0 to 1; for example, 0xFF0000 gives 1, 0, 0.
        int rgb = Mth.hsvToRgb(this.random.nextFloat(), 0.6F, 1.0F);
        this.setColor(((rgb >> 16) & 0xFF) / 255.0F, ((rgb >> 8) & 0xFF) / 255.0F, (rgb & 0xFF) / 255.0F);
        this.pickSprite(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        // Linear fade from opaque to clear; halfway through the life, alpha is 0.5.
        this.alpha = 1.0F - (float) this.age / Math.max(1, this.lifetime);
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
            return new StellarParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}

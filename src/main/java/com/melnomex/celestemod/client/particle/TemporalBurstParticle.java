/*
 * A sprite particle for a short burst: it keeps its spawn velocity, slows under friction, sinks
 * under light gravity and spins while fading and shrinking over a lifetime of 16 to 25 base ticks
 * passed through ParticleSettings. The nested Provider builds one per spawn with the shared sprite
 * set, and tick moves the sprite frame along with age.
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

public final class TemporalBurstParticle extends BalancedSpriteParticle {
    private final SpriteSet sprites;
    private final float baseSize;

    private TemporalBurstParticle(ClientLevel level, double x, double y, double z,
                                  double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.sprites = sprites;
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
        this.lifetime = ParticleSettings.lifetime(16 + this.random.nextInt(10), 10);
        this.friction = 0.92F;
        this.gravity = 0.012F;
        this.hasPhysics = false;
        // Base size ranges from 0.05 to 0.11; tick scales quadSize down from this each tick.
        this.baseSize = 0.05F + this.random.nextFloat() * 0.06F;
        this.quadSize = this.baseSize;
        this.roll = this.random.nextFloat() * Mth.TWO_PI;
        this.oRoll = this.roll;
        // Blue and amber each have two chances in five, pale cream one in five.
        switch (this.random.nextInt(5)) {
            case 0, 1 -> this.setColor(0.29F, 0.50F, 1.0F);
            case 2, 3 -> this.setColor(1.0F, 0.72F, 0.23F);
            default -> this.setColor(1.0F, 0.96F, 0.82F);
        }
        this.setAlpha(0.91F);
        this.pickSprite(sprites);
    }

    @Override
    public void tick() {
        // The old roll is saved before advancing so rendering can interpolate between the two
        // angles; it then turns 0.42 radians per tick.
        this.oRoll = this.roll;
        super.tick();
        this.roll += 0.42F;
        // Age is read after super.tick advanced it, and Math.max stops a zero lifetime dividing by
        // zero. At age 10 of 20, alpha is 0.49 and size 78 percent of base, ending near 56
        // percent.
        float age = (float) this.age / Math.max(1, this.lifetime);
        this.setAlpha(Math.max(0.0F, 0.98F * (1.0F - age)));
        this.quadSize = this.baseSize * (1.0F - age * 0.44F);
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
            return new TemporalBurstParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}

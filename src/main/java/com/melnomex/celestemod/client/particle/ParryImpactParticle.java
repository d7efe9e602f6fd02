/*
 * Plays a short slash animation at a fixed spot, with the sprite frame following the particle's
 * age. The provider reads a combo flag from the vertical speed argument. The constructor freezes
 * motion and sets the size and a small random tilt. Tick then advances the frame and fades out
 * over the last ticks.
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
import net.minecraft.world.phys.AABB;

/**
 * A compact, motionless slash animation played through a six-frame sprite sequence. A vertical speed of at least
 * 1 marks a combo hit, which is drawn slightly larger.
 */
public final class ParryImpactParticle extends BalancedSpriteParticle {
    /**
     * Number of sprite frames the sequence is mapped onto.
     */
    private static final int FRAME_COUNT = 6;
    /**
     * Total lifetime in ticks, one more than the frame count, so the frame index at the last age
     * is clamped back to the final frame.
     */
    private static final int DURATION_TICKS = 7;

    private final SpriteSet sprites;

    private ParryImpactParticle(final ClientLevel level, final double x, final double y, final double z,
                                final boolean combo, final SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.lifetime = DURATION_TICKS;
        this.hasPhysics = false;
        this.gravity = 0.0F;
        this.xd = this.yd = this.zd = 0.0D;
        this.quadSize = combo ? 0.325F : 0.300F;
        // Random tilt of up to ±0.16 radians; setting oRoll to match keeps the first frame from
        // interpolating from zero.
        this.roll = (this.random.nextFloat() - 0.5F) * 0.32F;
        this.oRoll = this.roll;
        setColor(1.0F, 1.0F, 1.0F);
        setAlpha(1.0F);
        // Starts on the first frame before any tick.
        setSprite(sprites.get(0, FRAME_COUNT - 1));
    }

    @Override
    public void tick() {
        super.tick();
        // Maps age onto six frames: ages 0 and 1 show frame 0, age 4 shows frame 3, and age 7
        // would give 6 and is clamped to 5.
        final int frame = Mth.clamp(age * FRAME_COUNT / lifetime, 0, FRAME_COUNT - 1);
        setSprite(sprites.get(frame, FRAME_COUNT - 1));
        // Fully opaque for ages 0 to 4, then fading by a third per tick: age 5 gives 2/3, age 6
        // gives 1/3 and age 7 gives 0.
        alpha = age < 5 ? 1.0F : Math.max(0.0F, (lifetime - age) / 3.0F);
    }

    // Always rendered at full block and sky light.
    @Override
    public int getLightColor(final float partialTick) {
        return LightTexture.FULL_BRIGHT;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    public AABB getRenderBoundingBox(final float partialTick) {
        // Centered on the current position only, since the particle never moves; 1.5 times the
        // quad size leaves room for the tilted sprite.
        final double radius = quadSize * 1.5D;
        return new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(final SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(final SimpleParticleType type, final ClientLevel level,
                                       final double x, final double y, final double z,
                                       final double xSpeed, final double ySpeed, final double zSpeed) {
            // The vertical speed only marks a combo, so a NaN or infinite value counts as a normal
            // hit, and the other speeds are ignored.
            return new ParryImpactParticle(level, x, y, z, Double.isFinite(ySpeed) && ySpeed >= 1.0D, sprites);
        }
    }
}

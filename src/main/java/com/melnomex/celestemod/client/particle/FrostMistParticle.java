/*
 * Creates and animates a pale blue mist sprite that slowly rises, swells and fades. The provider
 * rejects non-finite input and passes the rest to the constructor, which caps the speed, picks a
 * random start size and sets color, drag and a slight upward pull. After the base tick runs, tick
 * derives size, opacity and sprite frame from the share of the lifetime used so far.
 */
package com.melnomex.celestemod.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

/**
 * A fading sprite-scale mist view. The texture has transparent edges and provides the softness; the initial speed
 * is capped so the mist always drifts slowly.
 */
public final class FrostMistParticle extends BalancedSpriteParticle {
    /**
     * Animation frames, kept so each tick can pick the frame that matches the particle's age.
     */
    private final SpriteSet sprites;
    /**
     * Size at spawn, between 0.11 and 0.145; tick scales from this value rather than the current
     * size, so growth does not compound.
     */
    private final float initialSize;

    private FrostMistParticle(final ClientLevel level, final double x, final double y, final double z, final SpriteSet sprites,
                              final double speedX, final double speedY, final double speedZ) {
        super(level, x, y, z);
        this.sprites = sprites;
        final double speed = Math.sqrt(speedX * speedX + speedY * speedY + speedZ * speedZ);
        // Caps speed at 0.12 per tick while keeping direction: a speed of 0.3 gives a scale of
        // 0.4, a speed of 0.05 keeps scale 1, and zero speed leaves the mist still instead of
        // dividing by zero.
        final double scale = speed > 0.0D ? Math.min(1.0D, 0.12D / speed) : 0.0D;
        this.xd = speedX * scale;
        this.yd = speedY * scale;
        this.zd = speedZ * scale;
        this.initialSize = 0.11F + random.nextFloat() * 0.035F;
        this.quadSize = this.initialSize;
        this.lifetime = ParticleSettings.lifetime(8 + random.nextInt(4), 5);
        this.rCol = 0.67F;
        this.gCol = 0.89F;
        this.bCol = 0.98F;
        // Starts invisible; tick raises it.
        this.alpha = 0.0F;
        this.friction = 0.83F;
        // Negative gravity makes the mist drift upward, and with hasPhysics off it passes through
        // blocks.
        this.gravity = -0.012F;
        this.hasPhysics = false;
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        // Math.max keeps the division defined if lifetime is zero, and clamping keeps progress in
        // 0..1. Progress drives both size and opacity: opacity peaks at 0.18 at progress 0.25 (1 ×
        // 0.75 × 0.24) and falls to 0.12 at progress 0.5.
        final float progress = Mth.clamp(age / (float) Math.max(1, lifetime), 0.0F, 1.0F);
        // Grows to 2.1 times the spawn size by the end of life.
        this.quadSize = initialSize * (1.0F + progress * 1.1F);
        // Gentle fade-in avoids a visible pop when the mist appears.
        this.alpha = Math.min(1.0F, progress * 4.0F) * (1.0F - progress) * 0.24F;
        this.setSpriteFromAge(sprites);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    public AABB getRenderBoundingBox(final float partialTick) {
        // The box spans both the previous and current positions, padded by 0.46 so the grown
        // sprite is not culled while it is still visible.
        return new AABB(Math.min(xo, x), Math.min(yo, y), Math.min(zo, z),
                Math.max(xo, x), Math.max(yo, y), Math.max(zo, z)).inflate(0.46D);
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(final SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(final SimpleParticleType type, final ClientLevel level,
                                       final double x, final double y, final double z,
                                       final double speedX, final double speedY, final double speedZ) {
            // Any NaN or infinity makes the sum non-finite, so one check rejects all six values
            // and no particle is created.
            if (!Double.isFinite(x + y + z + speedX + speedY + speedZ)) return null;
            return new FrostMistParticle(level, x, y, z, sprites, speedX, speedY, speedZ);
        }
    }
}

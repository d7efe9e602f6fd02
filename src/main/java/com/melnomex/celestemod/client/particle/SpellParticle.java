/*
 * A tinted spell puff whose color blends over its life from a start color to an end color, each a
 * packed RGB value, in plain and electric variants. The provider carries the colors and the flag
 * from registration and passes them to each particle. The constructor jitters the velocity and
 * randomizes size and lifetime. Every tick, the particle recolors, fades alpha linearly to zero,
 * shrinks the quad and picks the sprite by age. Electric puffs are larger, shorter-lived and
 * weightless, flicker in brightness and render at full light.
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

public class SpellParticle extends BalancedSpriteParticle {
    private final SpriteSet sprites;
    private final float baseRed;
    private final float baseGreen;
    private final float baseBlue;
    private final float endRed;
    private final float endGreen;
    private final float endBlue;
    private final boolean electric;

    protected SpellParticle(ClientLevel level,
                            double x, double y, double z,
                            double xSpeed, double ySpeed, double zSpeed,
                            SpriteSet sprites, int baseColor, int endColor, boolean electric) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.sprites = sprites;
        // Colors are 0xRRGGBB, so 0xFF8000 gives red 1.0, green about 0.50 and blue 0.
        this.baseRed = channel(baseColor, 16);
        this.baseGreen = channel(baseColor, 8);
        this.baseBlue = channel(baseColor, 0);
        this.endRed = channel(endColor, 16);
        this.endGreen = channel(endColor, 8);
        this.endBlue = channel(endColor, 0);
        this.electric = electric;
        // Adds jitter of up to ±0.0125 per axis. The vertical offset is shifted upward and spans
        // -0.00875 to 0.01625.
        this.xd = xSpeed + (random.nextDouble() - 0.5) * 0.025;
        this.yd = ySpeed + (random.nextDouble() - 0.35) * 0.025;
        this.zd = zSpeed + (random.nextDouble() - 0.5) * 0.025;
        // Electric puffs start 0.14 to 0.20 wide, plain ones 0.105 to 0.15.
        this.quadSize = (electric ? 0.140F : 0.105F) + random.nextFloat()
                * (electric ? 0.060F : 0.045F);
        // Electric puffs live 10 to 15 ticks and plain ones 12 to 19; both are scaled by quality
        // and kept at 8 or more.
        this.lifetime = ParticleSettings.lifetime(
                electric ? 10 + random.nextInt(6) : 12 + random.nextInt(8), 8);
        this.friction = electric ? 0.90F : 0.88F;
        // A slightly negative gravity lets plain puffs drift up, while electric ones are slowed
        // only by friction.
        this.gravity = electric ? 0.0F : -0.003F;
        this.hasPhysics = false;
        this.setColor(baseRed, baseGreen, baseBlue);
        this.setAlpha(0.88F);
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        float age = (float) this.age / Math.max(1, this.lifetime);
        // Electric brightness swings between 0.56 and 1.0, with a random jitter added to the phase
        // each tick; plain puffs stay at 1.
        float flicker = electric ? 0.78F + 0.22F * Mth.sin((this.age + random.nextFloat()) * 1.7F) : 1.0F;
        setColor(Mth.lerp(age, baseRed, endRed) * flicker,
                Mth.lerp(age, baseGreen, endGreen) * flicker,
                Mth.lerp(age, baseBlue, endBlue) * flicker);
        setAlpha((electric ? 1.0F : 0.92F) * (1.0F - age));
        // The shrink compounds every tick: a plain puff is about 69% of its start size after 12
        // ticks, and an electric one about 86% after 10.
        quadSize *= electric ? 0.985F : 0.970F;
        setSpriteFromAge(sprites);
    }

    @Override
    public int getLightColor(float f) {
        // Only electric puffs ignore the surrounding light.
        return electric ? LightTexture.FULL_BRIGHT : super.getLightColor(f);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    /**
     * Extracts the 8-bit channel at shift and scales it into the range 0 to 1.
     */
    private static float channel(int color, int shift) {
        return ((color >> shift) & 0xFF) / 255.0F;
    }

    /**
     * One provider per registered type, holding that type's colors and electric flag.
     */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        private final int baseColor;
        private final int endColor;
        private final boolean electric;

        public Provider(SpriteSet sprites, int baseColor, int endColor, boolean electric) {
            this.sprites = sprites;
            this.baseColor = baseColor;
            this.endColor = endColor;
            this.electric = electric;
        }

        @Override
        public @Nullable Particle createParticle(SimpleParticleType options,
                                                  ClientLevel level,
                                                  double x, double y, double z,
                                                  double xSpeed, double ySpeed, double zSpeed) {
            return new SpellParticle(level, x, y, z, xSpeed, ySpeed, zSpeed,
                    sprites, baseColor, endColor, electric);
        }
    }
}

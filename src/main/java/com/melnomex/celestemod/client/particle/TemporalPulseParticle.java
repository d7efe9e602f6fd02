/*
 * A stationary particle drawn as an expanding ring of small camera-facing dots rather than one
 * sprite. Its spawn speed arguments carry settings instead of motion. Each frame render eases the
 * radius outward, fades the ring, picks a dot count from the ring's radius and its distance to the
 * camera, and draws only as many dots as VisualVertexBudget grants.
 */
package com.melnomex.celestemod.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class TemporalPulseParticle extends BalancedSpriteParticle {
    private static final float MIN_RADIUS = 0.18F;

    private final SpriteSet sprites;
    private final float maximumRadius;
    private final ParticleBillboard billboard = new ParticleBillboard();

    private TemporalPulseParticle(ClientLevel level, double x, double y, double z,
                                  double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.sprites = sprites;
        // Absolute x speed, clamped to 0.5 through 16, is the final radius; absolute y speed,
        // rounded and clamped to 8 through 30, is the base lifetime; z speed is not used.
        this.maximumRadius = Mth.clamp((float) Math.abs(xSpeed), 0.5F, 16.0F);
        this.lifetime = ParticleSettings.lifetime(Mth.clamp(Math.round((float) Math.abs(ySpeed)), 8, 30), 8);
        // Zero velocity and gravity keep the ring where it spawned.
        this.xd = 0.0D;
        this.yd = 0.0D;
        this.zd = 0.0D;
        this.gravity = 0.0F;
        this.hasPhysics = false;
        this.pickSprite(sprites);
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        float age = Mth.clamp((this.age + partialTick) / this.lifetime, 0.0F, 1.0F);
        float inverse = 1.0F - age;
        // Cubic ease-out grows the ring fast, then slowly. At age 0.5 eased is 0.875, so a ring
        // with maximum radius 4 reaches 0.18 + 0.875 × 3.82 ≈ 3.52.
        float eased = 1.0F - (float) Math.pow(inverse, 3.0D);
        float radius = Mth.lerp(eased, MIN_RADIUS, this.maximumRadius);
        float alpha = (1.0F - age) * 0.90F * ParticleSettings.quality().opacity;
        Vec3 cameraPosition = camera.getPosition();
        double distanceSqr = cameraPosition.distanceToSqr(this.x, this.y, this.z);
        // The cap drops with distance: 48 dots beyond 48 blocks, 96 beyond 24, else 192. Within it
        // the request is ceil(radius × 15), at least 20, so a 3.52 ring asks for 53.
        int maximumPoints = distanceSqr > 48.0D * 48.0D ? 48 : distanceSqr > 24.0D * 24.0D ? 96 : 192;
        // reserveDots may grant fewer dots than asked; the ring spreads evenly over what it gets,
        // and zero skips this frame.
        int points = VisualVertexBudget.reserveDots(Math.min(maximumPoints,
                Math.max(20, (int) Math.ceil(radius * 15.0F))));
        if (points == 0) {
            return;
        }
        this.billboard.setRotation(camera.rotation());
        for (int index = 0; index < points; index++) {
            // The whole ring turns 0.36 radians over its life.
            float angle = (float) (index * Math.PI * 2.0D / points) + age * 0.36F;
            float flicker = 0.72F + 0.28F * Mth.sin(index * 1.71F + age * 17.0F);
            // Adding the whole-tick age shifts which fourth dot is bright each tick, so bright
            // dots step around the ring.
            boolean bright = ((index + this.age) & 3) == 0;
            float red = bright ? 0.93F : 0.30F;
            float green = bright ? 0.98F : 0.57F;
            float blue = 1.0F;
            float size = (bright ? 0.042F : 0.029F) * (1.0F - age * 0.28F);
            // Positions are relative to the camera, the ring lies flat in the horizontal plane at
            // the particle's height, and every dot uses the sprite picked at spawn.
            this.billboard.draw(buffer,
                    (float) (this.x + Math.cos(angle) * radius - cameraPosition.x),
                    (float) (this.y - cameraPosition.y),
                    (float) (this.z + Math.sin(angle) * radius - cameraPosition.z),
                    size,
                    red, green, blue,
                    alpha * flicker,
                    this.getU0(), this.getU1(), this.getV0(), this.getV1());
        }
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
            return new TemporalPulseParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}

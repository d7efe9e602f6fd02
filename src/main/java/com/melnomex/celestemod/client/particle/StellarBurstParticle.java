/*
 * Draws a stationary burst that faces the camera: a star at the centre that shrinks over its
 * lifetime, and eight dot glyphs that spread outward in a horizontal ring while arcing up and back
 * down. The provider passes the ring radius as the first speed value and the requested lifetime as
 * the second, and ignores the third. Each frame, render gives the camera rotation to this
 * particle's own StellarGlyph before drawing, then writes all the geometry to the translucent
 * particle sheet at full brightness.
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** One large pulse and an expanding ring of glyphs. */
public final class StellarBurstParticle extends BalancedSpriteParticle {

    private final StellarGlyph glyph = new StellarGlyph();
    private final float radius;
    private final float phase;

    private StellarBurstParticle(
            ClientLevel level,
            double x,
            double y,
            double z,
            double xSpeed,
            double ySpeed
    ) {
        super(level, x, y, z);
        // A non-finite value falls back to the largest radius; otherwise 3.0 clamps to 1.25 and
        // 0.1 clamps to 0.25.
        this.radius = Double.isFinite(xSpeed) ? Mth.clamp((float) xSpeed, 0.25F, 1.25F) : 1.25F;
        // The cast truncates, so 30.7 becomes 30 and then clamps to 20 on the next line; NaN or
        // infinity uses 14.
        int requestedLifetime = Double.isFinite(ySpeed) ? (int) ySpeed : 14;
        this.lifetime = ParticleSettings.lifetime(Mth.clamp(requestedLifetime, 8, 20), 8);
        this.phase = this.random.nextFloat() * Mth.TWO_PI;
        this.hasPhysics = false;
        this.gravity = 0.0F;
        // Velocity is zeroed so the burst stays where it spawned; the speed arguments serve only
        // as parameters.
        this.xd = 0.0D;
        this.yd = 0.0D;
        this.zd = 0.0D;
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        // For example, age 7, partialTick 0.5 and lifetime 15 give progress 0.5 and fade 0.5.
        float progress = Mth.clamp((this.age + partialTick) / this.lifetime, 0.0F, 1.0F);
        float fade = 1.0F - progress;
        if (fade <= 0.0F) return;
        this.glyph.setRotation(camera.rotation());
        Vec3 camera3d = camera.getPosition();
        float ox = (float) (this.x - camera3d.x);
        float oy = (float) (this.y - camera3d.y);
        float oz = (float) (this.z - camera3d.z);
        // Every vertex samples the centre of the sprite's UV rectangle, so the shape comes from
        // the geometry and the tint from the vertex colours.
        float u = (this.getU0() + this.getU1()) * 0.5F;
        float v = (this.getV0() + this.getV1()) * 0.5F;
        float alpha = fade * ParticleSettings.quality().opacity;

        // The centre star sits 0.1 above the origin, shrinks linearly from size 0.38 to zero, and
        // turns 0.8 radians over its life.
        this.glyph.draw(
                buffer,
                true,
                ox,
                oy + 0.1F,
                oz,
                0.38F * fade,
                this.phase + progress * 0.8F,
                1.0F,
                0.95F,
                0.65F,
                alpha,
                u,
                v
        );

        // The ring expands fast and then slows: with radius 1.0, fade 0.5 gives 1 - 0.25 = 0.75,
        // so three quarters of the reach is covered by mid-life.
        float ringRadius = this.radius * (1.0F - fade * fade);
        for (int i = 0; i < 8; i++) {
            float angle = this.phase + i * Mth.TWO_PI / 8.0F + progress * 0.45F;
            // Even indices are gold and odd ones pale blue, so the colours alternate around the
            // ring.
            boolean gold = (i & 1) == 0;
            float cx = ox + Mth.cos(angle) * ringRadius;
            // All ring glyphs share one height, which peaks at 0.32 at mid-life and returns to
            // zero at the end.
            float cy = oy + Mth.sin(progress * Mth.PI) * 0.32F;
            float cz = oz + Mth.sin(angle) * ringRadius;
            this.glyph.draw(
                    buffer,
                    false,
                    cx,
                    cy,
                    cz,
                    0.16F * fade,
                    angle + progress,
                    gold ? 1.0F : 0.45F,
                    gold ? 0.78F : 0.85F,
                    gold ? 0.35F : 1.0F,
                    alpha,
                    u,
                    v
            );
        }
    }

    @Override
    public AABB getRenderBoundingBox(float partialTick) {
        // Covers the full ring radius plus 0.4 on each side, and from 0.4 below to 0.6 above,
        // which leaves room for the 0.32 lift and the raised centre star.
        return new AABB(
                this.x - this.radius - 0.4D,
                this.y - 0.4D,
                this.z - this.radius - 0.4D,
                this.x + this.radius + 0.4D,
                this.y + 0.6D,
                this.z + this.radius + 0.4D
        );
    }

    @Override
    public int getLightColor(float partialTick) {
        return LightTexture.FULL_BRIGHT;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    /** Creates burst particles. */
    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) { this.sprites = sprites; }

        @Override
        public Particle createParticle(
                SimpleParticleType type,
                ClientLevel level,
                double x,
                double y,
                double z,
                double xSpeed,
                double ySpeed,
                double zSpeed
        ) {
            StellarBurstParticle particle =
                    new StellarBurstParticle(level, x, y, z, xSpeed, ySpeed);
            particle.pickSprite(this.sprites);
            return particle;
        }
    }
}

/*
 * Stationary trail-segment particle that keeps the offset it arrived with in place of a velocity.
 * Each frame it passes a StellarTrailGeometry its camera-relative start point, that offset, its
 * life progress and the particle quality setting. The geometry draws the segment with the additive
 * render type.
 */
package com.melnomex.celestemod.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * One segment of a stellar trail. StellarTrails passes the segment in the velocity slots, so the
 * particle stays where it spawned and spans from there to there plus that offset.
 */
public final class StellarTrailParticle extends Particle {
    /**
     * Vector from the spawn point to the far end of the segment, stored as floats for rendering.
     */
    private final float dx;
    private final float dy;
    private final float dz;
    private final StellarTrailGeometry geometry = new StellarTrailGeometry();

    private StellarTrailParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
        super(level, x, y, z);
        this.dx = (float) dx;
        this.dy = (float) dy;
        this.dz = (float) dz;
        // Velocity is zeroed so the offset passed in the speed slots never moves the particle.
        this.xd = this.yd = this.zd = 0.0D;
        this.lifetime = ParticleSettings.lifetime(8, 4);
        this.hasPhysics = false;
        this.gravity = 0.0F;
    }

    @Override
    public void render(VertexConsumer consumer, Camera camera, float partialTicks) {
        // Progress is the fraction of life used, counting the partial tick and clamped to 0..1;
        // for example, age 4 plus 0.5 with lifetime 8 gives 0.5625.
        float progress = Mth.clamp((this.age + partialTicks) / Math.max(1, this.lifetime), 0.0F, 1.0F);
        Vec3 cameraPosition = camera.getPosition();
        this.geometry.render(consumer, camera.rotation(),
                (float) (this.x - cameraPosition.x),
                (float) (this.y - cameraPosition.y),
                (float) (this.z - cameraPosition.z),
                this.dx, this.dy, this.dz, progress, ParticleSettings.quality());
    }

    @Override
    public AABB getRenderBoundingBox(float partialTicks) {
        // The box spans both ends of the segment and is widened by 0.35 on every side. AABB sorts
        // its corners, so negative offsets also give a valid box.
        return new AABB(this.x, this.y, this.z, this.x + this.dx, this.y + this.dy, this.z + this.dz).inflate(0.35D);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return AdditiveParticleRenderType.INSTANCE;
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double dx, double dy, double dz) {
            // The sum is non-finite whenever any of the six values is NaN or infinite, so one
            // check rejects them all and no particle is made.
            if (!Double.isFinite(x + y + z + dx + dy + dz)) {
                return null;
            }
            return new StellarTrailParticle(level, x, y, z, dx, dy, dz);
        }
    }
}

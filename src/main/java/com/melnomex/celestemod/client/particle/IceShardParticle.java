/*
 * Spawns a falling ice crystal that tumbles, shrinks and fades, drawn additively through an
 * IceShardGeometry owned by each particle. The constructor caps speed and records the initial
 * travel direction once. Each frame, render spins that fixed direction by a growing angle and
 * hands it to the geometry together with a camera-relative position, a size and an alpha. The
 * provider rejects non-finite positions or speeds before construction.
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

import org.joml.Vector3f;

/**
 * A three-dimensional spinning ice shard that shrinks and fades over its lifetime.
 */
public final class IceShardParticle extends Particle {
    /**
     * One geometry per particle, because the geometry keeps its frame vectors as instance state.
     */
    private final IceShardGeometry geometry = new IceShardGeometry();
    /**
     * Unit travel direction at spawn; it is not updated as gravity bends the path.
     */
    private final Vector3f direction = new Vector3f();
    /**
     * Scratch vector for the tumbled direction of the current frame.
     */
    private final Vector3f rotated = new Vector3f();
    private final float size;
    private final float phase;
    private final float spin;

    private IceShardParticle(final ClientLevel level, final double x, final double y, final double z,
                             final double speedX, final double speedY, final double speedZ) {
        super(level, x, y, z);
        final double speed = Math.sqrt(speedX * speedX + speedY * speedY + speedZ * speedZ);
        // Caps speed at 0.34 per tick while keeping direction; zero speed stays still.
        final double scale = speed > 0.0D ? Math.min(1.0D, 0.34D / speed) : 0.0D;
        this.xd = speedX * scale;
        this.yd = speedY * scale;
        this.zd = speedZ * scale;
        this.direction.set((float) xd, (float) yd, (float) zd);
        // A still particle has no direction, so it points straight up instead of normalizing a
        // zero vector.
        if (this.direction.lengthSquared() < 1.0e-8F) this.direction.set(0.0F, 1.0F, 0.0F); else this.direction.normalize();
        this.size = 0.085F + random.nextFloat() * 0.065F;
        this.phase = random.nextFloat() * Mth.TWO_PI;
        // Spin of 0.19 to 0.32 radians per tick in either direction.
        this.spin = (random.nextBoolean() ? 1.0F : -1.0F) * (0.19F + random.nextFloat() * 0.13F);
        this.lifetime = ParticleSettings.lifetime(10 + random.nextInt(6), 7);
        // Positive gravity pulls the shard down, and friction 0.96 trims its speed by 4% each
        // tick.
        this.gravity = 0.26F;
        this.friction = 0.96F;
        this.hasPhysics = false;
        this.setSize(0.02F, 0.02F);
    }

    @Override
    public void render(final VertexConsumer out, final Camera camera, final float partialTick) {
        final float progress = Mth.clamp((age + partialTick) / (float) Math.max(1, lifetime), 0.0F, 1.0F);
        // Nothing is drawn once the lifetime fraction reaches 1.
        if (progress >= 1.0F) return;
        final Vec3 campos = camera.getPosition();
        final float px = (float) (Mth.lerp(partialTick, xo, x) - campos.x);
        final float py = (float) (Mth.lerp(partialTick, yo, y) - campos.y);
        final float pz = (float) (Mth.lerp(partialTick, zo, z) - campos.z);
        // The same angle tumbles the direction and rolls the crystal about its own axis.
        final float roll = phase + (age + partialTick) * spin;
        // Rotating about X and then about Y at two-thirds the rate makes the tumble less regular
        // than a single-axis spin.
        rotated.set(direction).rotateX(roll).rotateY(roll * 0.67F);
        final float alpha = (1.0F - progress) * ParticleSettings.quality().opacity;
        // Shrinks to half size by the end of life.
        final float localScale = 1.0F - progress * 0.50F;
        // Length is twice the size and radius 0.3 times it, so a size of 0.1 at spawn gives length
        // 0.2 and radius 0.03. A null pose makes the geometry use these camera-relative
        // coordinates unchanged.
        geometry.render(out, null, rotated, roll, size * 2.0F * localScale, size * 0.30F * localScale, px, py, pz, alpha);
    }

    @Override
    public AABB getRenderBoundingBox(final float partialTick) {
        // The box spans the previous and current positions, padded by 0.22 for the crystal's
        // extent.
        return new AABB(Math.min(xo, x), Math.min(yo, y), Math.min(zo, z),
                Math.max(xo, x), Math.max(yo, y), Math.max(zo, z)).inflate(0.22D);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return AdditiveParticleRenderType.INSTANCE;
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(final SimpleParticleType type, final ClientLevel level,
                                       final double x, final double y, final double z,
                                       final double speedX, final double speedY, final double speedZ) {
            if (!Double.isFinite(x + y + z + speedX + speedY + speedZ)) return null;
            return new IceShardParticle(level, x, y, z, speedX, speedY, speedZ);
        }
    }
}

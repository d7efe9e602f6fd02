/*
 * A short-lived falling blood drop drawn as camera-facing colored geometry rather than a sprite.
 * The constructor caps the speed and picks a radius and lifetime, and tick removes the drop once
 * it touches the ground. render interpolates the position, makes it camera-relative and hands
 * velocity, size and fading alpha to BloodDropGeometry under the liquid render type. The Provider
 * rejects non-finite input before any drop is built.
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

public final class BloodDropParticle extends Particle {
    private final BloodDropGeometry geometry = new BloodDropGeometry();
    private final Vector3f velocity = new Vector3f();
    private final Vector3f cameraLocal = new Vector3f();
    private final float radius;

    private BloodDropParticle(ClientLevel level, double x, double y, double z,
            double vx, double vy, double vz) {
        super(level, x, y, z);
        double speed = Math.sqrt(vx * vx + vy * vy + vz * vz);
        // Caps speed at 0.42 per tick and keeps the direction, so (0,-1,0) becomes (0,-0.42,0); a
        // zero velocity stays zero.
        double scale = speed > 0.0 ? Math.min(1.0, 0.42 / speed) : 0.0;
        this.xd = vx * scale;
        this.yd = vy * scale;
        this.zd = vz * scale;
        // Radius ranges from 0.022 to 0.043.
        this.radius = 0.022F + this.random.nextFloat() * 0.021F;
        // Base lifetime of 9 to 14 ticks, passed through ParticleSettings.lifetime.
        this.lifetime = ParticleSettings.lifetime(9 + this.random.nextInt(6), 6);
        this.gravity = 0.8F;
        this.friction = 0.985F;
        // Block collision is on only where ParticleSettings.nearPhysics allows it.
        this.hasPhysics = ParticleSettings.nearPhysics(level, x, y, z);
        setSize(0.015F, 0.015F);
    }

    @Override
    public void tick() {
        super.tick();
        // A drop vanishes on landing rather than resting on the ground.
        if (this.onGround) {
            remove();
        }
    }

    @Override
    public void render(VertexConsumer out, Camera camera, float partialTick) {
        // Progress runs from 0 to 1 over the lifetime; Math.max(1, …) guards against a zero
        // lifetime.
        float progress = Mth.clamp((this.age + partialTick) / Math.max(1, this.lifetime), 0.0F, 1.0F);
        if (progress >= 1.0F) {
            return;
        }

        Vec3 eye = camera.getPosition();
        double px = Mth.lerp(partialTick, this.xo, this.x);
        double py = Mth.lerp(partialTick, this.yo, this.y);
        double pz = Mth.lerp(partialTick, this.zo, this.z);
        // Points from the drop to the eye and serves as the view direction. The position passed
        // below is the reverse (drop minus eye), which suits the geometry's null-pose path.
        this.cameraLocal.set((float) (eye.x - px), (float) (eye.y - py), (float) (eye.z - pz));
        this.velocity.set((float) this.xd, (float) this.yd, (float) this.zd);
        // Length grows with speed: at the 0.42 cap it is 0.07 + 0.42·0.52 ≈ 0.288, and it never
        // exceeds 0.32.
        float length = Math.min(0.32F, 0.07F + this.velocity.length() * 0.52F);
        // The drop shrinks to 40% by the end of its life, so progress 0.5 gives 0.7.
        float shrink = 1.0F - progress * 0.6F;
        // Alpha is 1 − progress², for example 0.75 at half life, times the quality opacity.
        this.geometry.render(out, null, this.velocity, this.cameraLocal,
                length * shrink, this.radius * shrink, (float) (px - eye.x), (float) (py - eye.y), (float) (pz - eye.z),
                (1.0F - progress * progress) * ParticleSettings.quality().opacity);
    }

    @Override
    public AABB getRenderBoundingBox(float partialTick) {
        // The box spans the previous and current positions, inflated by 0.28 to hold the streak
        // that reaches past them.
        return new AABB(Math.min(this.xo, this.x), Math.min(this.yo, this.y), Math.min(this.zo, this.z),
                Math.max(this.xo, this.x), Math.max(this.yo, this.y), Math.max(this.zo, this.z)).inflate(0.28);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return LiquidParticleRenderType.INSTANCE;
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                double x, double y, double z, double xd, double yd, double zd) {
            // The sum check catches any NaN or infinity; returning null spawns nothing.
            if (!Double.isFinite(x + y + z + xd + yd + zd)) {
                return null;
            }
            return new BloodDropParticle(level, x, y, z, xd, yd, zd);
        }
    }
}

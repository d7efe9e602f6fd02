/*
 * Draws a short-lived flat splash ring lying in the plane perpendicular to the vector passed in as
 * velocity; the particle itself does not move. The constructor turns that vector into an
 * orthonormal side/up basis. render emits a widening, thinning ring of arc segments over six
 * ticks, each segment as two quads. The loop keeps adding segments only while VisualVertexBudget
 * reports at least eight vertices left.
 */
package com.melnomex.celestemod.client.particle;

import com.melnomex.celestemod.mechanics.visual.ParticleQuality;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Expanding ring laid in the plane of the given normal. */
public final class WaterPopParticle extends Particle {
    private final Vector3f side = new Vector3f();
    private final Vector3f up = new Vector3f();
    private final float phase;

    private WaterPopParticle(ClientLevel level, double x, double y, double z,
                             double nx, double ny, double nz) {
        super(level, x, y, z);
        Vector3f normal = new Vector3f((float) nx, (float) ny, (float) nz);
        // A zero, tiny or non-finite normal falls back to +Y, so normalize never divides by zero.
        if (!Float.isFinite(normal.lengthSquared()) || normal.lengthSquared() < 1.0e-8F) normal.set(0, 1, 0);
        normal.normalize();
        // The helper axis is X when the normal is near vertical and Y otherwise, so the cross
        // product cannot vanish; normal (0,1,0) crossed with (1,0,0) gives side (0,0,-1).
        side.set(normal).cross(Math.abs(normal.y) > .95F ? new Vector3f(1, 0, 0) : new Vector3f(0, 1, 0)).normalize();
        // side and normal are unit and perpendicular, so their cross product is already unit
        // length.
        up.set(side).cross(normal);
        // A random start angle, so successive rings do not line their gaps up.
        this.phase = random.nextFloat() * Mth.TWO_PI;
        this.lifetime = 6;
        this.xd = this.yd = this.zd = 0.0D;
        this.gravity = 0.0F;
        this.hasPhysics = false;
    }

    @Override
    public void render(VertexConsumer out, Camera camera, float partialTick) {
        if (!Float.isFinite(partialTick)) return;
        // The fixed lifetime of 6 means t runs from 0 to 1 with no division by zero.
        float t = Mth.clamp((this.age + partialTick) / this.lifetime, 0, 1);
        if (t >= 1.0F) return;
        Vec3 cam = camera.getPosition();
        float cx = (float) (this.x - cam.x), cy = (float) (this.y - cam.y), cz = (float) (this.z - cam.z);
        // The radius grows with √t, fast at first: at t = 0.25 it is 0.035 + 0.5·0.23 = 0.15; the
        // band's half-width shrinks to zero.
        float radius = .035F + (float) Math.sqrt(t) * .23F;
        float half = .021F * (1.0F - t);
        float alpha = (1.0F - t) * ParticleSettings.quality().opacity;
        int segments = ParticleSettings.quality() == ParticleQuality.PERFORMANCE ? 4 : 8;
        // The loop condition, not the result of reserveDots, decides whether each segment is
        // drawn.
        for (int i = 0; i < segments && VisualVertexBudget.remainingVertices() >= 8; i++) {
            VisualVertexBudget.reserveDots(2);
            float a = phase + Mth.TWO_PI * i / segments;
            // Each arc covers (0.88 − 0.5·t) of its slot, so gaps widen as the ring ages; with 8
            // segments at t = 0 an arc spans 0.88·π/4.
            float b = a + Mth.TWO_PI / segments * (.88F - t * .5F);
            // The inner edge uses 0.4 of the alpha. The second quad repeats the same corners in
            // reverse order, so the ring shows from both sides.
            point(out, cx, cy, cz, a, radius - half, alpha * .4F);
            point(out, cx, cy, cz, b, radius - half, alpha * .4F);
            point(out, cx, cy, cz, b, radius + half, alpha);
            point(out, cx, cy, cz, a, radius + half, alpha);
            point(out, cx, cy, cz, a, radius + half, alpha);
            point(out, cx, cy, cz, b, radius + half, alpha);
            point(out, cx, cy, cz, b, radius - half, alpha * .4F);
            point(out, cx, cy, cz, a, radius - half, alpha * .4F);
        }
    }

    private void point(VertexConsumer out, float cx, float cy, float cz, float angle, float radius, float alpha) {
        float u = Mth.cos(angle) * radius, v = Mth.sin(angle) * radius;
        out.addVertex(cx + side.x * u + up.x * v, cy + side.y * u + up.y * v, cz + side.z * u + up.z * v)
                .setColor(.47F, .88F, 1, alpha);
    }

    /**
     * Centred box grown by 0.30, which covers the largest outer radius of about 0.265.
     */
    @Override public AABB getRenderBoundingBox(float partialTick) { return new AABB(x, y, z, x, y, z).inflate(.30D); }
    @Override public ParticleRenderType getRenderType() { return LiquidParticleRenderType.INSTANCE; }
    @Override public int getLightColor(float partialTick) { return LightTexture.FULL_BRIGHT; }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        @Override public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                                 double x, double y, double z, double nx, double ny, double nz) {
            // Only the position is checked here; the constructor replaces a bad normal.
            return Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z)
                    ? new WaterPopParticle(level, x, y, z, nx, ny, nz) : null;
        }
    }
}

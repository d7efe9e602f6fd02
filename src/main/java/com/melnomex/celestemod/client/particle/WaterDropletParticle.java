/*
 * Draws a small falling water drop that shows a splash ring when it lands. The constructor caps
 * the starting speed and sets gravity, friction, lifetime and collision from ParticleSettings. On
 * each tick, once the drop is on the ground it adds a WATER_POP particle and removes itself. Each
 * render rebuilds the shared along/across vectors from the drop's velocity on screen, then emits
 * groups of four vertices through point. Before each group it reserves one dot from
 * VisualVertexBudget. The Provider returns null instead of a particle when any coordinate or
 * velocity component is not finite.
 */
package com.melnomex.celestemod.client.particle;

import com.melnomex.celestemod.mechanics.visual.ParticleEffects;
import com.melnomex.celestemod.particle.ModParticles;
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

/** Tiny water body with refractive accents; cost-limited by {@link VisualVertexBudget}. */
public final class WaterDropletParticle extends Particle {
    private final float radius;
    /**
     * Scratch axes for the drop's shape, rewritten by render before any point call; point reads
     * them, so it gives stale shapes if called before they are set.
     */
    private final Vector3f across = new Vector3f();
    private final Vector3f along = new Vector3f();

    private WaterDropletParticle(ClientLevel level, double x, double y, double z,
                                 double vx, double vy, double vz) {
        super(level, x, y, z);
        double speed = Math.sqrt(vx * vx + vy * vy + vz * vz);
        // Caps the speed at 0.32 while keeping direction: a velocity of (0.6, 0, 0.8) has speed
        // 1.0, so scale is 0.32 and the result is (0.192, 0, 0.256); slower input is left
        // unchanged.
        double scale = speed > 0.32 ? 0.32 / speed : 1.0;
        this.xd = vx * scale;
        this.yd = vy * scale;
        this.zd = vz * scale;
        this.gravity = 0.38F;
        this.friction = 0.98F;
        this.lifetime = ParticleSettings.lifetime(11 + random.nextInt(5), 7);
        this.hasPhysics = ParticleSettings.nearPhysics(level, x, y, z);
        this.radius = 0.025F + random.nextFloat() * 0.012F;
        this.setSize(0.025F, 0.025F);
    }

    @Override
    public void tick() {
        super.tick();
        // The isAlive check stops a drop that super.tick has just expired from still spawning a
        // pop.
        if (this.onGround && this.isAlive()) {
            ParticleEffects.add(this.level, ModParticles.WATER_POP.get(), this.x, this.y + 0.008, this.z, 0, 1, 0);
            this.remove();
        }
    }

    @Override
    public void render(VertexConsumer out, Camera camera, float partialTick) {
        if (!Float.isFinite(partialTick)) return;
        // t falls from 1 to 0 over the lifetime, and Math.max guards against a zero lifetime; with
        // lifetime 12, age 6 and partialTick 0, t is 0.5.
        float t = 1.0F - Mth.clamp((this.age + partialTick) / Math.max(1, this.lifetime), 0, 1);
        if (t <= 0.0F || VisualVertexBudget.remainingVertices() < 4) return;

        Vec3 cam = camera.getPosition();
        Vector3f p = new Vector3f(
                (float) (Mth.lerp(partialTick, this.xo, this.x) - cam.x),
                (float) (Mth.lerp(partialTick, this.yo, this.y) - cam.y),
                (float) (Mth.lerp(partialTick, this.zo, this.z) - cam.z));
        // Camera-space right and up axes; the drop is stretched along its on-screen velocity.
        Vector3f right = new Vector3f(1, 0, 0).rotate(camera.rotation());
        Vector3f up = new Vector3f(0, 1, 0).rotate(camera.rotation());
        // Projects the world velocity onto the camera's right and up axes to get its direction on
        // screen.
        float rawX = right.x * (float) this.xd + right.y * (float) this.yd + right.z * (float) this.zd;
        float rawY = up.x * (float) this.xd + up.y * (float) this.yd + up.z * (float) this.zd;
        float screenVelocity = (float) Math.sqrt(rawX * rawX + rawY * rawY);
        float velocityX;
        float velocityY;
        // A drop that barely moves on screen (still, or moving straight toward or away from the
        // camera) is drawn pointing straight up, and the length is set to 1 so the divisions below
        // stay finite.
        if (screenVelocity < 0.0001F) {
            velocityX = 0.0F;
            velocityY = 1.0F;
            screenVelocity = 1.0F;
        } else {
            velocityX = rawX;
            velocityY = rawY;
        }
        // along is the unit screen direction times radius·(1.4 + min(0.8, 3·speed)); a screen
        // speed of 0.1 gives 1.7·radius, and from about 0.27 upward it caps at 2.2·radius; across
        // is the perpendicular direction at plain radius.
        along.set(right).mul(velocityX / screenVelocity).fma(velocityY / screenVelocity, up)
                .mul(radius * (1.4F + Math.min(0.8F, screenVelocity * 3.0F)));
        across.set(right).mul(velocityY / screenVelocity).fma(-velocityX / screenVelocity, up).mul(radius);

        // Alpha stays full while t is above 1/3, then fades linearly to zero.
        float alpha = Math.min(1.0F, t * 3.0F) * ParticleSettings.quality().opacity;
        // Twenty vertices cover four facets of four vertices plus the highlight quad; with less
        // room, a single four-vertex diamond is drawn.
        int facets = VisualVertexBudget.remainingVertices() >= 20 ? 4 : 1;
        if (facets == 1) {
            // A zero return from reserveDots is treated as no room, and nothing is drawn.
            if (VisualVertexBudget.reserveDots(1) == 0) return;
            point(out, p, -1, 0, .18F, .61F, .98F, alpha);
            point(out, p, 0, -1, .18F, .61F, .98F, alpha);
            point(out, p, 1, 0, .40F, .85F, 1, alpha);
            point(out, p, 0, 1, .40F, .85F, 1, alpha);
        } else for (int facet = 0; facet < facets && VisualVertexBudget.reserveDots(1) != 0; facet++) {
            // Facet i spans a quarter turn from a to c, with b at its middle; each quad is the
            // bright center plus three rim points, so four facets make a shaded disc stretched by
            // along/across.
            float a = facet * (float) (Math.PI * .5);
            float b = a + (float) (Math.PI * .25);
            float c = a + (float) (Math.PI * .5);
            point(out, p, 0, 0, .36F, .81F, 1, alpha);
            point(out, p, Mth.cos(a), Mth.sin(a), .14F, .58F, .96F, alpha * .55F);
            point(out, p, Mth.cos(b), Mth.sin(b), .14F, .58F, .96F, alpha * .55F);
            point(out, p, Mth.cos(c), Mth.sin(c), .14F, .58F, .96F, alpha * .55F);
        }
        // A pale highlight quad offset toward negative across and positive along, drawn only if
        // one more dot is granted.
        if (VisualVertexBudget.reserveDots(1) != 0) {
            point(out, p, -.48F, .16F, .82F, .99F, 1, alpha);
            point(out, p, -.22F, .04F, .82F, .99F, 1, alpha);
            point(out, p, -.10F, .47F, .82F, .99F, 1, alpha);
            point(out, p, -.36F, .61F, .82F, .99F, 1, alpha);
        }
    }

    /**
     * u scales across and v scales along, both added to the camera-relative centre p.
     */
    private void point(VertexConsumer out, Vector3f p, float u, float v, float r, float g, float b, float a) {
        out.addVertex(p.x + across.x * u + along.x * v,
                      p.y + across.y * u + along.y * v,
                      p.z + across.z * u + along.z * v).setColor(r, g, b, a);
    }

    /**
     * The box spans the previous and current positions, grown by 0.15 to cover the stretched
     * shape.
     */
    @Override public AABB getRenderBoundingBox(float pt) { return new AABB(xo, yo, zo, x, y, z).inflate(.15D); }
    @Override public ParticleRenderType getRenderType() { return LiquidParticleRenderType.INSTANCE; }
    @Override public int getLightColor(float pt) { return LightTexture.FULL_BRIGHT; }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        @Override public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z)
                    && Double.isFinite(xd) && Double.isFinite(yd) && Double.isFinite(zd)
                    ? new WaterDropletParticle(level, x, y, z, xd, yd, zd) : null;
        }
    }
}

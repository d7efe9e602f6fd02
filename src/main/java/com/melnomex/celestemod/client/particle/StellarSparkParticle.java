/*
 * Draws a spark with a short trail: each tick records the spark's position, and each frame render
 * draws a glyph at each recorded point, with the newest point shown as a bright star. The
 * constructor fixes up the spawn velocity first: a non-finite speed becomes a small upward drift,
 * fast sparks are forced upward, and the total speed is capped. One of three tail colours is
 * picked at random. The remaining vertex budget limits how many trail points are drawn, and the
 * bounding box grows to cover the whole trail.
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

/**
 * Star with a short fixed-size trail.
 */
public final class StellarSparkParticle extends BalancedSpriteParticle {

    /**
     * Holds the recorded positions; render treats index 0 as the head and higher indices as older
     * points.
     */
    private final TrailHistory history = new TrailHistory(6);
    private final StellarGlyph glyph = new StellarGlyph();
    private final float rotation = this.random.nextFloat() * Mth.TWO_PI;
    private final float tailRed;
    private final float tailGreen;
    private final float tailBlue;

    private StellarSparkParticle(
            ClientLevel level,
            double x,
            double y,
            double z,
            double xSpeed,
            double ySpeed,
            double zSpeed
    ) {
        super(level, x, y, z);
        double length = Math.sqrt(xSpeed * xSpeed + ySpeed * ySpeed + zSpeed * zSpeed);
        // A NaN or infinite component makes the length non-finite, and the spark then simply
        // drifts up at 0.06.
        if (!Double.isFinite(length)) {
            xSpeed = 0.0D;
            ySpeed = 0.06D;
            zSpeed = 0.0D;
        } else if (length > 0.08D) {
            // Fast sparks are always pushed upward.
            ySpeed = Math.max(0.16D, Math.abs(ySpeed) * 0.80D);
        }
        length = Math.sqrt(xSpeed * xSpeed + ySpeed * ySpeed + zSpeed * zSpeed);
        // Caps the total speed at 0.34 without changing direction: the example above has length
        // 0.4535, so scale ≈ 0.75 gives about (0.225, 0.12, 0.225).
        double scale = length > 0.34D ? 0.34D / length : 1.0D;
        this.xd = xSpeed * scale;
        this.yd = ySpeed * scale;
        this.zd = zSpeed * scale;
        this.friction = 0.92F;
        this.gravity = 0.20F;
        this.hasPhysics = false;
        this.lifetime = ParticleSettings.lifetime(22 + this.random.nextInt(6), 14);
        this.quadSize = 0.12F + this.random.nextFloat() * 0.045F;
        // The three palettes give tail colours (0.35,0.85,1.0), (0.75,0.45,1.0) and
        // (1.0,0.75,0.3).
        int palette = this.random.nextInt(3);
        this.tailRed = palette == 0 ? 0.35F : palette == 1 ? 0.75F : 1.0F;
        this.tailGreen = palette == 0 ? 0.85F : palette == 1 ? 0.45F : 0.75F;
        this.tailBlue = palette == 2 ? 0.3F : 1.0F;
        // The spawn point is recorded so the trail has a point before the first tick.
        this.history.add(x, y, z);
    }

    @Override
    public void tick() {
        super.tick();
        // A position is recorded only while the particle is alive.
        if (isAlive()) this.history.add(this.x, this.y, this.z);
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        float life = Mth.clamp((this.age + partialTick) / this.lifetime, 0.0F, 1.0F);
        float fade = 1.0F - life;
        if (fade <= 0.0F) return;
        // A trail dot uses 4 vertices, so at most remaining/4 points are drawn; points that don't
        // fit are cut from the old end of the trail.
        int available = VisualVertexBudget.remainingVertices() / 4;
        int visibleDots = Math.min(this.history.size(), available);
        this.glyph.setRotation(camera.rotation());
        Vec3 camera3d = camera.getPosition();
        float u = (this.getU0() + this.getU1()) * 0.5F;
        float v = (this.getV0() + this.getV1()) * 0.5F;
        float opacity = ParticleSettings.quality().opacity;

        // Draws from the oldest point to the head, so the head is drawn last and sits on top of
        // the trail.
        for (int i = visibleDots - 1; i >= 0; i--) {
            // With 6 points, the oldest (i = 5) is drawn at 1/6 of full size and opacity and the
            // head at full.
            float scale = 1.0F - i / (float) this.history.size();
            // Only the head is interpolated between the last and current tick positions; older
            // points use their stored positions.
            double historyX = i == 0 ? Mth.lerp(partialTick, this.xo, this.x) : this.history.x(i);
            double historyY = i == 0 ? Mth.lerp(partialTick, this.yo, this.y) : this.history.y(i);
            double historyZ = i == 0 ? Mth.lerp(partialTick, this.zo, this.z) : this.history.z(i);
            boolean head = i == 0;
            // The head is pulled 85% of the way from the tail colour toward a near-white (1, 0.97,
            // 0.86); trail dots keep the pure palette colour.
            float red = Mth.lerp(head ? 0.85F : 0.0F, this.tailRed, 1.0F);
            float green = Mth.lerp(head ? 0.85F : 0.0F, this.tailGreen, 0.97F);
            float blue = Mth.lerp(head ? 0.85F : 0.0F, this.tailBlue, 0.86F);
            this.glyph.draw(
                    buffer,
                    head,
                    (float) (historyX - camera3d.x),
                    (float) (historyY - camera3d.y),
                    (float) (historyZ - camera3d.z),
                    this.quadSize * scale * (0.55F + 0.45F * fade),
                    this.rotation + (this.age + partialTick) * 0.11F,
                    red,
                    green,
                    blue,
                    fade * scale * opacity,
                    u,
                    v
            );
        }
    }

    @Override
    public AABB getRenderBoundingBox(float partialTick) {
        double minX = this.x;
        double minY = this.y;
        double minZ = this.z;
        double maxX = this.x;
        double maxY = this.y;
        double maxZ = this.z;
        for (int i = 0; i < this.history.size(); i++) {
            minX = Math.min(minX, this.history.x(i));
            maxX = Math.max(maxX, this.history.x(i));
            minY = Math.min(minY, this.history.y(i));
            maxY = Math.max(maxY, this.history.y(i));
            minZ = Math.min(minZ, this.history.z(i));
            maxZ = Math.max(maxZ, this.history.z(i));
        }
        // Covers the current position and every trail point, plus 0.18, which is more than the
        // largest glyph half-size of 0.165.
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ).inflate(0.18D);
    }

    @Override
    public int getLightColor(float partialTick) {
        return LightTexture.FULL_BRIGHT;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    /** Creates spark particles. */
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
            StellarSparkParticle particle =
                    new StellarSparkParticle(level, x, y, z, xSpeed, ySpeed, zSpeed);
            // Picks a sprite so the UV centre used in render points into the particle atlas.
            particle.pickSprite(this.sprites);
            return particle;
        }
    }
}

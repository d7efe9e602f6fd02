/*
 * Draws a flat teal sigil of thick line segments that always faces the camera; the first speed
 * value picks one of six designs and the second sets a fixed rotation angle. render computes a
 * fade-in and fade-out alpha and a radius that grows in, draws a broken outer ring, then draws
 * design-specific polygons, spokes or squares. Every shape becomes line segments, every segment
 * becomes a 2D rectangle, and each rectangle is rotated by the camera orientation and placed at
 * the particle's position relative to the camera. Its own render type uses a position-and-colour
 * vertex format, so the vertices carry no texture or light data.
 */
package com.melnomex.celestemod.client.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A fixed geometric sigil that faces the camera.
 * The design and rotation are passed in as the particle's first two speed values.
 */
public final class StellarCircleParticle extends Particle {

    private static final float FULL_CIRCLE = Mth.TWO_PI;
    private static final float BASE_RADIUS = 0.72F;
    /**
     * Turns off depth writes and turns on standard alpha blending, so overlapping segments blend
     * instead of hiding each other. Starts a QUADS batch in POSITION_COLOR format; drawVertex must
     * therefore supply exactly position and colour, in groups of four.
     */
    private static final ParticleRenderType MAGIC_RENDER_TYPE = new ParticleRenderType() {
        @Override
        public BufferBuilder begin(Tesselator tesselator, TextureManager textureManager) {
            RenderSystem.depthMask(false);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShader(GameRenderer::getPositionColorShader);
            return tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        }

        @Override
        public boolean isTranslucent() { return true; }

        @Override
        public String toString() { return "CELESTE_STELLAR_CIRCLE"; }
    };

    private final int design;
    private final float rotation;
    /**
     * A scratch vector reused by every drawVertex call, so drawing a sigil allocates nothing per
     * vertex.
     */
    private final Vector3f vertex = new Vector3f();

    private StellarCircleParticle(
            ClientLevel level,
            double x,
            double y,
            double z,
            double design,
            double rotation,
            double unusedSpeedZ
    ) {
        super(level, x, y, z);
        // The cast truncates and the clamp limits the result to 0..5: 2.9 becomes 2, and -3
        // becomes 0. NaN casts to 0, and positive infinity casts to Integer.MAX_VALUE, which
        // clamps to 5.
        this.design = Mth.clamp((int) design, 0, 5);
        this.rotation = (float) rotation;
        this.lifetime = ParticleSettings.lifetime(24, 16);
        this.gravity = 0.0F;
        this.friction = 1.0F;
        this.hasPhysics = false;
        this.setColor(0.18F, 0.96F, 0.84F);
        this.setAlpha(1.0F);
    }

    @Override
    public void tick() {
        super.tick();
        // Alpha ramps up over the first 5 ticks and down over the last 7; with lifetime 24 and age
        // 20, out is 4/7.
        float in = Mth.clamp(this.age / 5.0F, 0.0F, 1.0F);
        float out = Mth.clamp((this.lifetime - this.age) / 7.0F, 0.0F, 1.0F);
        this.setAlpha(in * out);
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        // The fade values are recomputed here with partialTick so they change smoothly between
        // ticks; this alpha also includes the 0.90 factor and the quality opacity.
        float age = this.age + partialTick;
        float progress = Mth.clamp(age / this.lifetime, 0.0F, 1.0F);
        float in = Mth.clamp(age / 5.0F, 0.0F, 1.0F);
        float out = Mth.clamp((this.lifetime - age) / 7.0F, 0.0F, 1.0F);
        float alpha = in * out * 0.90F * ParticleSettings.quality().opacity;
        // The radius starts at 25% of 0.72 (0.18), reaches full size when the fade-in ends, and
        // swells by up to 5% at mid-life. For example, age 2.5 gives in = 0.5, lerp 0.625 and
        // radius 0.45.
        float radius = BASE_RADIUS * Mth.lerp(in, 0.25F, 1.0F)
                * (1.0F + Mth.sin(progress * Mth.PI) * 0.05F);
        Quaternionf orientation = camera.rotation();
        Vec3 cameraPosition = camera.getPosition();

        drawOuterRing(buffer, orientation, cameraPosition, radius, alpha);

        switch (this.design) {
            case 0 -> drawSpokes(buffer, orientation, cameraPosition, radius, alpha, 6);
            case 1 -> {
                drawPolygon(buffer, orientation, cameraPosition, radius * 0.68F, alpha, 4, 0.0F);
                drawSpokes(buffer, orientation, cameraPosition, radius * 0.84F, alpha, 4);
            }
            case 2 -> {
                drawPolygon(buffer, orientation, cameraPosition, radius * 0.70F, alpha, 6, Mth.PI / 6.0F);
                drawSpokes(buffer, orientation, cameraPosition, radius * 0.92F, alpha, 3);
            }
            case 3 -> {
                drawPolygon(buffer, orientation, cameraPosition, radius * 0.62F, alpha, 4, Mth.PI / 4.0F);
                drawGrid(buffer, orientation, cameraPosition, radius * 0.82F, alpha);
            }
            case 4 -> {
                drawPolygon(buffer, orientation, cameraPosition, radius * 0.76F, alpha, 8, Mth.PI / 8.0F);
                // This inner square turns 0.04 radians per tick, about 0.96 radians over 24 ticks,
                // while every other shape holds still.
                drawPolygon(buffer, orientation, cameraPosition, radius * 0.38F, alpha, 4,
                        age * 0.04F);
            }
            case 5 -> {
                drawDiamond(buffer, orientation, cameraPosition, radius * 0.88F, alpha);
                drawSpokes(buffer, orientation, cameraPosition, radius * 0.54F, alpha, 4);
            }
            default -> { }
        }
    }

    private void drawOuterRing(
            VertexConsumer buffer,
            Quaternionf orientation,
            Vec3 cameraPosition,
            float radius,
            float alpha
    ) {
        int slices = 16;
        for (int i = 0; i < slices; i++) {
            // Skips 4 of the 16 chords to leave gaps, and the design shifts where they fall:
            // design 0 skips i = 1, 5, 9 and 13, design 1 skips 0, 4, 8 and 12.
            if (((i + this.design) % 4) == 1) continue;
            // Straight chords between 16 points on the circle, all offset by the particle's
            // rotation.
            float a = this.rotation + FULL_CIRCLE * i / slices;
            float b = this.rotation + FULL_CIRCLE * (i + 1) / slices;
            drawLine(buffer, orientation, cameraPosition,
                    (float) Math.cos(a) * radius, (float) Math.sin(a) * radius,
                    (float) Math.cos(b) * radius, (float) Math.sin(b) * radius,
                    0.032F, alpha);
        }
    }

    private void drawSpokes(
            VertexConsumer buffer,
            Quaternionf orientation,
            Vec3 cameraPosition,
            float radius,
            float alpha,
            int count
    ) {
        for (int i = 0; i < count; i++) {
            // Each spoke runs from the centre to the radius; count evenly spaced spokes start at
            // the rotation angle.
            float angle = this.rotation + FULL_CIRCLE * i / count;
            drawLine(buffer, orientation, cameraPosition, 0.0F, 0.0F,
                    (float) Math.cos(angle) * radius, (float) Math.sin(angle) * radius,
                    0.026F, alpha * 0.90F);
        }
    }

    private void drawGrid(
            VertexConsumer buffer,
            Quaternionf orientation,
            Vec3 cameraPosition,
            float radius,
            float alpha
    ) {
        // An axis-aligned square with half-side 0.72 times the radius; unlike the ring, polygons
        // and spokes, it ignores this.rotation.
        float edge = radius * 0.72F;
        drawLine(buffer, orientation, cameraPosition, -edge, -edge, edge, -edge, 0.024F, alpha * 0.85F);
        drawLine(buffer, orientation, cameraPosition, edge, -edge, edge, edge, 0.024F, alpha * 0.85F);
        drawLine(buffer, orientation, cameraPosition, edge, edge, -edge, edge, 0.024F, alpha * 0.85F);
        drawLine(buffer, orientation, cameraPosition, -edge, edge, -edge, -edge, 0.024F, alpha * 0.85F);
    }

    private void drawDiamond(
            VertexConsumer buffer,
            Quaternionf orientation,
            Vec3 cameraPosition,
            float radius,
            float alpha
    ) {
        // The four edges join the points at the top, right, bottom and left of the radius; this
        // shape also ignores this.rotation.
        drawLine(buffer, orientation, cameraPosition, 0.0F, radius, radius, 0.0F, 0.030F, alpha);
        drawLine(buffer, orientation, cameraPosition, radius, 0.0F, 0.0F, -radius, 0.030F, alpha);
        drawLine(buffer, orientation, cameraPosition, 0.0F, -radius, -radius, 0.0F, 0.030F, alpha);
        drawLine(buffer, orientation, cameraPosition, -radius, 0.0F, 0.0F, radius, 0.030F, alpha);
    }

    private void drawPolygon(
            VertexConsumer buffer,
            Quaternionf orientation,
            Vec3 cameraPosition,
            float radius,
            float alpha,
            int sides,
            float startAngle
    ) {
        for (int i = 0; i < sides; i++) {
            // The vertices lie on the radius circle; startAngle turns the polygon so that, for
            // example, the hexagon's π/6 offset puts a flat edge where a corner would be.
            float a = this.rotation + startAngle + FULL_CIRCLE * i / sides;
            float b = this.rotation + startAngle + FULL_CIRCLE * (i + 1) / sides;
            drawLine(buffer, orientation, cameraPosition,
                    (float) Math.cos(a) * radius, (float) Math.sin(a) * radius,
                    (float) Math.cos(b) * radius, (float) Math.sin(b) * radius,
                    0.026F, alpha * 0.88F);
        }
    }

    private void drawLine(
            VertexConsumer buffer,
            Quaternionf orientation,
            Vec3 cameraPosition,
            float x1,
            float y1,
            float x2,
            float y2,
            float width,
            float alpha
    ) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float length = Mth.sqrt(dx * dx + dy * dy);
        // Skips near-zero segments, where dividing by length would blow up or give NaN.
        if (length < 0.001F) return;
        // Perpendicular of length width: the segment (0,0)-(1,0) with width 0.03 gives the corners
        // (0,0.03), (1,0.03), (1,-0.03) and (0,-0.03), so the drawn line is 2 × width thick.
        float nx = -dy / length * width;
        float ny = dx / length * width;
        // The particle position relative to the camera, recomputed per segment and shared by all
        // four corners.
        float cx = (float) (this.x - cameraPosition.x);
        float cy = (float) (this.y - cameraPosition.y);
        float cz = (float) (this.z - cameraPosition.z);
        drawQuad(buffer, orientation, cx, cy, cz,
                x1 + nx, y1 + ny, x2 + nx, y2 + ny,
                x2 - nx, y2 - ny, x1 - nx, y1 - ny, alpha);
    }

    private void drawQuad(
            VertexConsumer buffer,
            Quaternionf orientation,
            float cx,
            float cy,
            float cz,
            float x1,
            float y1,
            float x2,
            float y2,
            float x3,
            float y3,
            float x4,
            float y4,
            float alpha
    ) {
        // The quad is reserved as one unit and skipped entirely when none is granted, so the QUADS
        // batch never receives a partial group of four vertices.
        if (VisualVertexBudget.reserveDots(1) == 0) return;
        drawVertex(buffer, orientation, x1, y1, cx, cy, cz, alpha);
        drawVertex(buffer, orientation, x2, y2, cx, cy, cz, alpha);
        drawVertex(buffer, orientation, x3, y3, cx, cy, cz, alpha);
        drawVertex(buffer, orientation, x4, y4, cx, cy, cz, alpha);
    }

    private void drawVertex(
            VertexConsumer buffer,
            Quaternionf orientation,
            float x,
            float y,
            float cx,
            float cy,
            float cz,
            float alpha
    ) {
        // The 2D point lies in the z = 0 plane; rotating it by the camera orientation makes the
        // sigil face the camera before it is moved to the particle's position.
        this.vertex.set(x, y, 0.0F).rotate(orientation).add(cx, cy, cz);
        buffer.addVertex(this.vertex.x, this.vertex.y, this.vertex.z)
                .setColor(0.18F, 0.96F, 0.84F, alpha);
    }

    @Override
    public int getLightColor(float partialTick) {
        return LightTexture.FULL_BRIGHT;
    }

    @Override
    public AABB getRenderBoundingBox(float partialTick) {
        // ±1 covers the largest outline: 0.72 × 1.05 ≈ 0.756 plus the 0.032 line width.
        return new AABB(this.x - 1.0D, this.y - 1.0D, this.z - 1.0D,
                this.x + 1.0D, this.y + 1.0D, this.z + 1.0D);
    }

    @Override
    public ParticleRenderType getRenderType() { return MAGIC_RENDER_TYPE; }

    /** Creates geometric sigils. */
    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(
                SimpleParticleType type,
                ClientLevel level,
                double x,
                double y,
                double z,
                double design,
                double rotation,
                double unusedSpeedZ
        ) {
            // No sprite is picked, because the custom render type draws untextured colour-only
            // geometry.
            return new StellarCircleParticle(level, x, y, z, design, rotation, unusedSpeedZ);
        }
    }
}

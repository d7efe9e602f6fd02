package com.melnomex.celestemod.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Draws one camera-facing quad per call. Positions are relative to the camera; setRotation takes
 * the camera rotation once per frame, and the quad's axes follow it.
 */
public final class ParticleBillboard {
    private final Vector3f right = new Vector3f(1.0F, 0.0F, 0.0F);
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);

    public void setRotation(Quaternionf rotation) {
        right.set(1.0F, 0.0F, 0.0F).rotate(rotation);
        up.set(0.0F, 1.0F, 0.0F).rotate(rotation);
    }

    /** A square of half-width size centred on x, y, z, lit at full brightness. */
    public void draw(VertexConsumer consumer, float x, float y, float z, float size,
                     float red, float green, float blue, float alpha,
                     float u0, float u1, float v0, float v1) {
        corner(consumer, x, y, z, size, -1.0F, -1.0F, red, green, blue, alpha, u1, v1);
        corner(consumer, x, y, z, size, -1.0F, 1.0F, red, green, blue, alpha, u1, v0);
        corner(consumer, x, y, z, size, 1.0F, 1.0F, red, green, blue, alpha, u0, v0);
        corner(consumer, x, y, z, size, 1.0F, -1.0F, red, green, blue, alpha, u0, v1);
    }

    private void corner(VertexConsumer consumer, float x, float y, float z, float size, float dx, float dy,
                        float red, float green, float blue, float alpha, float u, float v) {
        consumer.addVertex(x + (right.x * dx + up.x * dy) * size,
                        y + (right.y * dx + up.y * dy) * size,
                        z + (right.z * dx + up.z * dy) * size)
                .setUv(u, v)
                .setColor(red, green, blue, alpha)
                .setLight(LightTexture.FULL_BRIGHT);
    }
}

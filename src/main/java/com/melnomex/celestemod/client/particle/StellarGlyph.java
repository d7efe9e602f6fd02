/*
 * Builds glyph geometry that faces the camera, directly from vertices, for the particles that
 * share it. setRotation must be called each frame before draw, because draw builds its axes from
 * the right and up vectors that setRotation stores. draw checks the vertex budget, rotates those
 * axes by the glyph's own spin, scales them by size, and writes either a 4-vertex diamond or a
 * 16-vertex four-pointed star. Each vertex carries one shared UV point, a colour and full-bright
 * light.
 */
package com.melnomex.celestemod.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Camera-facing stellar mark shared by particle effects.
 *
 * The renderer is procedural: one quad is used for a dot and
 * four quads form a four-pointed star.
 */
public final class StellarGlyph {

    /**
     * The camera's screen-right and screen-up directions in world space, valid only for the frame
     * in which setRotation was last called.
     */
    private final Vector3f right = new Vector3f();
    private final Vector3f up = new Vector3f();

    /** Caches the camera basis for one frame. */
    public void setRotation(Quaternionf rotation) {
        this.right.set(1.0F, 0.0F, 0.0F).rotate(rotation);
        this.up.set(0.0F, 1.0F, 0.0F).rotate(rotation);
    }

    /** Emits a dot or star centered at the given camera-relative position. */
    public void draw(
            VertexConsumer buffer,
            boolean star,
            float x,
            float y,
            float z,
            float size,
            float rotation,
            float red,
            float green,
            float blue,
            float alpha,
            float u,
            float v
    ) {
        // A star needs 16 vertices, so with fewer left it falls back to the 4-vertex dot instead
        // of being dropped.
        if (star && VisualVertexBudget.remainingVertices() < 16) star = false;
        int quads = star ? 4 : 1;
        // Reserves one budget unit per quad and draws nothing if none is granted.
        if (VisualVertexBudget.reserveDots(quads) == 0) return;
        float cos = Mth.cos(rotation);
        float sin = Mth.sin(rotation);
        // Rotates the camera axes by the spin angle in the screen plane: r = right·cos + up·sin
        // and u = up·cos − right·sin, both scaled by size.
        float rx = (this.right.x * cos + this.up.x * sin) * size;
        float ry = (this.right.y * cos + this.up.y * sin) * size;
        float rz = (this.right.z * cos + this.up.z * sin) * size;
        float ux = (this.up.x * cos - this.right.x * sin) * size;
        float uy = (this.up.y * cos - this.right.y * sin) * size;
        float uz = (this.up.z * cos - this.right.z * sin) * size;

        // The dot is a single quad with points at (0.4,0), (0,1), (-0.4,0) and (0,-1), a diamond
        // 0.8 wide and 2 tall in size units.
        if (!star) {
            quad(buffer, x, y, z, rx, ry, rz, ux, uy, uz,
                    0.40F, 0.0F, red, green, blue, alpha, u, v);
            quad(buffer, x, y, z, rx, ry, rz, ux, uy, uz,
                    0.0F, 1.0F, red, green, blue, alpha, u, v);
            quad(buffer, x, y, z, rx, ry, rz, ux, uy, uz,
                    -0.40F, 0.0F, red, green, blue, alpha, u, v);
            quad(buffer, x, y, z, rx, ry, rz, ux, uy, uz,
                    0.0F, -1.0F, red, green, blue, alpha, u, v);
            return;
        }

        for (int point = 0; point < 4; point++) {
            float ax = point == 0 ? 1.0F : point == 2 ? -1.0F : 0.0F;
            float ay = point == 1 ? 1.0F : point == 3 ? -1.0F : 0.0F;
            // Each star point is a kite of tip, side, centre and other side; for point 0, the tip
            // (1,0) gives b = (0.2,0.2) and c = (0.2,-0.2).
            float bx = (ax - ay) * 0.20F;
            float by = (ax + ay) * 0.20F;
            float cx = (ax + ay) * 0.20F;
            float cy = (ay - ax) * 0.20F;
            quad(buffer, x, y, z, rx, ry, rz, ux, uy, uz,
                    ax, ay, red, green, blue, alpha, u, v);
            quad(buffer, x, y, z, rx, ry, rz, ux, uy, uz,
                    bx, by, red, green, blue, alpha, u, v);
            quad(buffer, x, y, z, rx, ry, rz, ux, uy, uz,
                    0.0F, 0.0F, red, green, blue, alpha, u, v);
            quad(buffer, x, y, z, rx, ry, rz, ux, uy, uz,
                    cx, cy, red, green, blue, alpha, u, v);
        }
    }

    private static void quad(
            VertexConsumer buffer,
            float x,
            float y,
            float z,
            float rx,
            float ry,
            float rz,
            float ux,
            float uy,
            float uz,
            float sx,
            float sy,
            float red,
            float green,
            float blue,
            float alpha,
            float u,
            float v
    ) {
        // The point is the centre plus sx along the rotated right axis and sy along the rotated up
        // axis; each call writes one vertex, not a whole quad.
        buffer.addVertex(
                x + rx * sx + ux * sy,
                y + ry * sx + uy * sy,
                z + rz * sx + uz * sy
        ).setUv(u, v).setColor(red, green, blue, alpha).setLight(LightTexture.FULL_BRIGHT);
    }
}

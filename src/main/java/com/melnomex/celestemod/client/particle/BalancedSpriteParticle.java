/*
 * Base for sprite particles that draw only when the shared VisualVertexBudget grants a
 * reservation. For that draw alone, their alpha is scaled by the current quality opacity.
 * Subclasses get both behaviors by extending this class instead of TextureSheetParticle.
 */
package com.melnomex.celestemod.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.TextureSheetParticle;

public abstract class BalancedSpriteParticle extends TextureSheetParticle {
    protected BalancedSpriteParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected BalancedSpriteParticle(ClientLevel level, double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        // Zero means the budget is spent: the particle stays alive but is skipped for this draw.
        if (VisualVertexBudget.reserveDots(1) == 0) {
            return;
        }
        // Saved and restored so the scaling never builds up over frames: alpha 0.8 with opacity
        // 0.5 draws at 0.4 and stays 0.8.
        float previous = this.alpha;
        this.alpha *= ParticleSettings.quality().opacity;
        super.render(buffer, camera, partialTick);
        this.alpha = previous;
    }
}

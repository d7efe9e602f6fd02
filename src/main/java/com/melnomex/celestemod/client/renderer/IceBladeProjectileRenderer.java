/*
 * Renders an ice blade projectile as procedural shard geometry that points along its current
 * velocity. One IceShardGeometry and one direction vector are held per renderer and reused on
 * every call. render copies the velocity into that vector, draws nothing when it is not finite,
 * substitutes +Z when the blade is at rest, and passes the geometry a time value built from
 * tickCount plus the partial tick.
 */
package com.melnomex.celestemod.client.renderer;

import com.melnomex.celestemod.client.particle.IceShardGeometry;
import com.melnomex.celestemod.entity.projectile.IceBladeProjectile;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class IceBladeProjectileRenderer
        extends EntityRenderer<IceBladeProjectile> {
    /**
     * Both fields are overwritten on each render call, so nothing per-blade is kept between
     * frames.
     */
    private final IceShardGeometry geometry = new IceShardGeometry();
    private final Vector3f forward = new Vector3f();

    public IceBladeProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        // No shadow is drawn under the blade.
        this.shadowRadius = 0f;
    }

    @Override
    public void render(IceBladeProjectile entity, float entityYaw,
            float partialTick, PoseStack pose,
            MultiBufferSource buffer, int packedLight) {
        net.minecraft.world.phys.Vec3 velocity = entity.getDeltaMovement();
        forward.set((float) velocity.x, (float) velocity.y,
                (float) velocity.z);
        // A NaN or infinite velocity component makes the squared length non-finite, and the blade
        // is not drawn that frame.
        if (!Float.isFinite(forward.lengthSquared())) {
            return;
        }
        // An ice blade at rest has no direction, so it faces +Z rather than using a zero vector.
        if (forward.lengthSquared() < 1.0e-8f) {
            forward.set(0, 0, 1);
        }
        // Elapsed ticks, smoothed by the partial tick and scaled by 0.26, form the time argument;
        // the remaining arguments are fixed constants, and the pose is used as given without extra
        // transforms.
        geometry.render(buffer.getBuffer(ElementalProjectileRenderType.ICE),
                pose.last(), forward,
                (entity.tickCount + partialTick) * 0.26f, 0.70f, 0.090f, 0, 0,
                0, 0.90f);
    }

    @Override
    public ResourceLocation getTextureLocation(IceBladeProjectile entity) {
        // The shard geometry is drawn with its own render type; the block
        // atlas is returned as a placeholder texture.
        return InventoryMenu.BLOCK_ATLAS;
    }
}

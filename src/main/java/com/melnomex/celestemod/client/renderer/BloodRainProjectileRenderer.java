/*
 * Draws a BloodRainProjectile as a drop through the shared BloodDropGeometry in the BLOOD render
 * type. It casts no shadow. Each frame it passes the entity's velocity and the camera's offset
 * from the drop's interpolated position.
 */
package com.melnomex.celestemod.client.renderer;

import com.melnomex.celestemod.client.particle.BloodDropGeometry;
import com.melnomex.celestemod.entity.projectile.BloodRainProjectile;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Static-atlas, teardrop-proportioned raindrop stretched along its velocity. */
public final class BloodRainProjectileRenderer extends EntityRenderer<BloodRainProjectile> {
    private final BloodDropGeometry geometry = new BloodDropGeometry();
    /**
     * Scratch vectors reused on every render call instead of being allocated each frame.
     */
    private final Vector3f velocity = new Vector3f();
    private final Vector3f cameraLocal = new Vector3f();

    public BloodRainProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(BloodRainProjectile projectile, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        Vec3 motion = projectile.getDeltaMovement();
        velocity.set((float) motion.x, (float) motion.y, (float) motion.z);
        Vec3 camera = this.entityRenderDispatcher.camera.getPosition();
        // The camera position minus the interpolated projectile position, i.e. the vector from the
        // drop toward the camera.
        cameraLocal.set(
                (float) (camera.x - Mth.lerp(partialTick, projectile.xo, projectile.getX())),
                (float) (camera.y - Mth.lerp(partialTick, projectile.yo, projectile.getY())),
                (float) (camera.z - Mth.lerp(partialTick, projectile.zo, projectile.getZ())));
        // The fifth argument grows with speed: 0.35 at rest, rising by 0.15 per block per tick,
        // and capped at 0.65 once speed reaches 2.
        geometry.render(buffers.getBuffer(ElementalProjectileRenderType.BLOOD), poseStack.last(),
                velocity, cameraLocal, 0.35F + Math.min(0.3F, velocity.length() * 0.15F),
                0.085F, 0.0F, 0.0F, 0.0F, 1.0F);
    }

    /**
     * Returns the block atlas; the drop is drawn through its own render type, not an entity
     * texture.
     */
    @Override public ResourceLocation getTextureLocation(BloodRainProjectile entity) {
        return InventoryMenu.BLOCK_ATLAS;
    }
}

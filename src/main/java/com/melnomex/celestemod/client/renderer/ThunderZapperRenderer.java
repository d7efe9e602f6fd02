/*
 * Renders a beam projectile as lightning from its visual beam start to its interpolated head. Each
 * projectile UUID maps to a LightningBoltGeometry seeded from the UUID. The map is access-ordered,
 * holds at most 128 meshes and is cleared when the level changes. Each frame the mesh is advanced
 * with the tick count and then drawn with the beam's unit direction, its length and the camera
 * position relative to the head.
 */
package com.melnomex.celestemod.client.renderer;

import com.melnomex.celestemod.client.particle.ParticleSettings;
import com.melnomex.celestemod.entity.projectile.ThunderZapperProjectile;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Draws a cached procedural lightning mesh per projectile in emitter-local space. The camera
 * position is supplied relative to the beam head.
 */
public final class ThunderZapperRenderer extends EntityRenderer<ThunderZapperProjectile> {
    /**
     * Held weakly so the cache does not keep an old level alive; it starts empty, so the first
     * render always resets it.
     */
    private WeakReference<Level> cacheLevel = new WeakReference<>(null);
    /**
     * Access order plus this eviction rule drops the mesh rendered least recently once a 129th
     * projectile is added.
     */
    private final Map<UUID, LightningBoltGeometry> meshes = new LinkedHashMap<>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<UUID, LightningBoltGeometry> eldest) {
            return size() > 128;
        }
    };

    public ThunderZapperRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0f;
    }

    @Override
    public void render(ThunderZapperProjectile entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        Vec3 head = new Vec3(
                Mth.lerp(partialTick, entity.xo, entity.getX()),
                Mth.lerp(partialTick, entity.yo, entity.getY()),
                Mth.lerp(partialTick, entity.zo, entity.getZ())
        );
        // Vector from the visual beam start to the head; its length is the beam length.
        Vec3 delta = head.subtract(entity.getVisualBeamStart(head));
        double length = delta.length();
        // Skips NaN or infinite lengths and beams of 0.05 blocks or less, which also keeps the
        // division at the draw call away from zero.
        if (!Double.isFinite(length) || length <= 0.05) {
            return;
        }

        // Comparison is by identity, so switching to another level object discards every cached
        // mesh.
        if (this.cacheLevel.get() != entity.level()) {
            this.meshes.clear();
            this.cacheLevel = new WeakReference<>(entity.level());
        }
        UUID id = entity.getUUID();
        // Same UUID-half XOR as the seed, so a projectile keeps the same bolt shape for as long as
        // its mesh stays cached.
        LightningBoltGeometry mesh = this.meshes.computeIfAbsent(id,
                uuid -> new LightningBoltGeometry(uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits()));
        // Advances the mesh with the entity's whole tick count before drawing it.
        mesh.update(entity.tickCount);
        Vec3 cameraLocal = this.entityRenderDispatcher.camera.getPosition().subtract(head);
        // Passes the unit direction, the length and the camera position relative to the head,
        // since the mesh is built in space local to the head.
        mesh.renderBeam(buffer.getBuffer(LightningRenderType.BOLT), poseStack.last(),
                delta.scale(1.0 / length), length, cameraLocal, partialTick, ParticleSettings.quality(), 1f);
    }

    @Override
    public ResourceLocation getTextureLocation(ThunderZapperProjectile entity) {
        return InventoryMenu.BLOCK_ATLAS;
    }
}

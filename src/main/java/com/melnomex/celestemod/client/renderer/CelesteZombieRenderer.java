/*
 * Renders CelesteZombieEntity with the vanilla zombie model and both armor models. The three bald
 * profiles use the mod's bald skin, and every other profile uses the vanilla zombie skin. Profiles
 * that report big() are drawn 1.3 times larger.
 */
package com.melnomex.celestemod.client.renderer;

import com.melnomex.celestemod.entity.monster.CelesteZombieEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ZombieModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.AbstractZombieRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;

public class CelesteZombieRenderer
        extends AbstractZombieRenderer<CelesteZombieEntity, ZombieModel<CelesteZombieEntity>> {

    private static final ResourceLocation ZOMBIE =
            minecraft("textures/entity/zombie/zombie.png");
    private static final ResourceLocation BALD_ZOMBIE =
            ResourceLocation.fromNamespaceAndPath("celestemod",
                    "textures/entity/zombie/bald_zombie.png");

    public CelesteZombieRenderer(EntityRendererProvider.Context context) {
        super(context,
                new ZombieModel<>(context.bakeLayer(ModelLayers.ZOMBIE)),
                new ZombieModel<>(context.bakeLayer(ModelLayers.ZOMBIE_INNER_ARMOR)),
                new ZombieModel<>(context.bakeLayer(ModelLayers.ZOMBIE_OUTER_ARMOR)));
    }

    @Override
    public ResourceLocation getTextureLocation(Zombie entity) {
        // The cast throws ClassCastException for any Zombie that is not a CelesteZombieEntity.
        return switch (((CelesteZombieEntity)entity).profile()) {
            case BALD_ZOMBIE, BABY_BALD_ZOMBIE, BIG_BALD_ZOMBIE -> BALD_ZOMBIE;
            default -> ZOMBIE;
        };
    }

    @Override
    protected void scale(CelesteZombieEntity entity, PoseStack poseStack, float partialTickTime) {
        // Scales by 1.3 on every axis, multiplied with whatever super.scale applies.
        if (entity.profile().big()) poseStack.scale(1.3F, 1.3F, 1.3F);
        super.scale(entity, poseStack, partialTickTime);
    }

    /**
     * Builds a resource location in the vanilla namespace.
     */
    private static ResourceLocation minecraft(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }
}

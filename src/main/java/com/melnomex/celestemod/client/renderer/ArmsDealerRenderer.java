/*
 * Renders the arms dealer NPC as a mob on the vanilla villager model, baked from the wandering
 * trader's model layer, with one fixed texture for every arms dealer.
 */
package com.melnomex.celestemod.client.renderer;

import com.melnomex.celestemod.entity.npc.ArmsDealerEntity;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/** The arms dealer, drawn on the wandering trader's model. */
public final class ArmsDealerRenderer extends MobRenderer<ArmsDealerEntity, VillagerModel<ArmsDealerEntity>> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("celestemod", "textures/entity/npc/arms_dealer.png");

    public ArmsDealerRenderer(EntityRendererProvider.Context context) {
        // The model is baked once when the renderer is built and is reused for each arms dealer it
        // draws. 0.5F is the shadow radius handed to MobRenderer.
        super(context, new VillagerModel<>(context.bakeLayer(ModelLayers.WANDERING_TRADER)), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(ArmsDealerEntity entity) {
        // Every arms dealer gets the same texture, whatever its state.
        return TEXTURE;
    }
}

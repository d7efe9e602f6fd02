/*
 * Draws the merchant on the vanilla villager model, baked from the wandering trader's layer, and
 * skins every merchant with one fixed texture.
 */
package com.melnomex.celestemod.client.renderer;

import com.melnomex.celestemod.entity.npc.MerchantEntity;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/** The merchant, drawn on the wandering trader's model. */
public final class MerchantRenderer extends MobRenderer<MerchantEntity, VillagerModel<MerchantEntity>> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("celestemod", "textures/entity/npc/merchant.png");

    public MerchantRenderer(EntityRendererProvider.Context context) {
        // The last argument is the shadow radius, half a block here.
        super(context, new VillagerModel<>(context.bakeLayer(ModelLayers.WANDERING_TRADER)), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(MerchantEntity entity) {
        // Always the same texture; no state of the entity changes its look.
        return TEXTURE;
    }
}

/*
 * Points GeckoLib at the raincoat chestplate's geometry, texture and animation files in the
 * celestemod namespace. Each getter returns the same constant whatever item instance is passed, so
 * every raincoat uses one model, one texture and one animation set.
 */
package com.melnomex.celestemod.client.model;

import com.melnomex.celestemod.items.custom.RaincoatChestplateItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class RaincoatArmorModel extends GeoModel<RaincoatChestplateItem> {
    /**
     * Paths resolve inside the mod's assets under the celestemod namespace, with file names that
     * must match the shipped resources.
     */
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("celestemod", "geo/raincoat.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("celestemod", "textures/armor/raincoat_armor.png");
    private static final ResourceLocation ANIMATIONS = ResourceLocation.fromNamespaceAndPath("celestemod", "animations/raincoat.animation.json");

    @Override
    public ResourceLocation getModelResource(RaincoatChestplateItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(RaincoatChestplateItem animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(RaincoatChestplateItem animatable) {
        return ANIMATIONS;
    }
}

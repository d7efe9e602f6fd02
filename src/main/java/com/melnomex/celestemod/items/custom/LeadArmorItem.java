/*
 * Armor that uses iron material stats but its own two texture layers. getArmorTexture picks the
 * layer only from innerModel and ignores the stack, entity and slot.
 */
package com.melnomex.celestemod.items.custom;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class LeadArmorItem extends ArmorItem {
    private static final ResourceLocation OUTER_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("celestemod", "textures/armor/lead_layer_1.png");
    private static final ResourceLocation INNER_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("celestemod", "textures/armor/lead_layer_2.png");

    public LeadArmorItem(Type type, Properties properties) {
        super(ArmorMaterials.IRON, type, properties);
    }

    @Override
    public ResourceLocation getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot,
                                            net.minecraft.world.item.ArmorMaterial.Layer layer, boolean innerModel) {
        // The inner model draws lead_layer_2 and every other piece draws lead_layer_1.
        return innerModel ? INNER_TEXTURE : OUTER_TEXTURE;
    }
}

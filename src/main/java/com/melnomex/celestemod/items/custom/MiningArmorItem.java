package com.melnomex.celestemod.items.custom;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * A piece of mining armour. Its mining speed and set bonus come from MiningArmorEvents; the piece
 * itself adds one tooltip line, tooltip.celestemod.&lt;tooltipKey&gt;.
 */
public class MiningArmorItem extends ArmorItem {
    private final String tooltipKey;

    public MiningArmorItem(Holder<ArmorMaterial> material, Type type, String tooltipKey, Properties properties) {
        super(material, type, properties);
        this.tooltipKey = tooltipKey;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.celestemod." + tooltipKey).withStyle(ChatFormatting.GRAY));
    }
}

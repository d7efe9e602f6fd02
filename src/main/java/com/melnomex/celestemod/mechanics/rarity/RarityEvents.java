/*
 * On the client, recolors an item's tooltip name with its rarity color and inserts a translated
 * rarity label beneath it. Nothing changes when either config option is off or the item resolves
 * to COMMON.
 */
package com.melnomex.celestemod.mechanics.rarity;

import com.melnomex.celestemod.config.ClientConfig;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT)
public class RarityEvents {
    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        if (!ClientConfig.CUSTOM_TOOLTIPS.get() || !ClientConfig.RARITY_LABELS.get()) return;

        ItemStack stack = event.getItemStack();
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        ItemRarity rarity = RarityLoader.getRarity(id);
        if (rarity == ItemRarity.COMMON) return;

        List<Component> tooltip = event.getToolTip();
        // Guards set(0) against an empty list; the label then goes in at index 1, directly under
        // the name, pushing the other lines down.
        if (tooltip.isEmpty()) return;

        // copy() styles a new component rather than the stack's own name; the color is read now,
        // so animated tiers show the color of this moment.
        tooltip.set(
                0,
                stack.getHoverName().copy().withStyle(style -> style.withColor(rarity.getColor()))
        );

        tooltip.add(
                1,
                Component.translatable("rarity.celestemod." + rarity.getId())
                        .withStyle(style -> style.withColor(rarity.getColor()))
        );
    }
}

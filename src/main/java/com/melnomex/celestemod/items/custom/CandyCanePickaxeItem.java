/*
 * A tier-based pickaxe whose attribute modifiers give a flat attack bonus, a -2.4 attack speed,
 * extra knockback and a changed critical chance, all in the main hand. Its tooltip is only the
 * line from descriptionLines.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.mechanics.attributes.ModAttributes;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public class CandyCanePickaxeItem extends PickaxeItem {
    /**
     * Modifiers are added on top of the player's base critical chance, so this base is subtracted
     * to reach the intended total.
     */
    private static final double PLAYER_BASE_CRITICAL_CHANCE = 0.05D;

    public CandyCanePickaxeItem(Tier tier, Properties properties) {
        super(tier, properties);
    }

    public static ItemAttributeModifiers createAttributes(Tier tier) {
        // The tier's damage bonus is subtracted here to cancel the bonus the base helper adds for
        // the tier, which leaves the flat 3.0 whatever tier is passed.
        ItemAttributeModifiers attributes = PickaxeItem.createAttributes(tier, 3.0F - tier.getAttackDamageBonus(), -2.4F);
        attributes = attributes.withModifierAdded(
            Attributes.ATTACK_KNOCKBACK,
            modifier("candy_cane_pickaxe_knockback", 1.2D),
            EquipmentSlotGroup.MAINHAND
        );
        // 0.04 - 0.05 gives -0.01. Added to the 0.05 base, the wielder ends up with a 0.04
        // critical chance.
        return attributes.withModifierAdded(
            ModAttributes.CRITICAL_CHANCE,
            modifier("candy_cane_pickaxe_critical_chance", 0.04D - PLAYER_BASE_CRITICAL_CHANCE),
            EquipmentSlotGroup.MAINHAND
        );
    }

    public List<Component> descriptionLines() {
        return List.of(
            Component.translatable("tooltip.celestemod.candy_cane_pickaxe")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC)
        );
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // No super call is made, so the tooltip holds only these description lines.
        tooltip.addAll(this.descriptionLines());
    }

    /**
     * Each modifier gets an id in the celestemod namespace and adds its amount directly to the
     * attribute.
     */
    private static AttributeModifier modifier(String name, double amount) {
        return new AttributeModifier(
            ResourceLocation.fromNamespaceAndPath("celestemod", name),
            amount,
            AttributeModifier.Operation.ADD_VALUE
        );
    }
}

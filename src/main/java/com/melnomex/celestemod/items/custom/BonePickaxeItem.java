/*
 * Defines a pickaxe whose melee stats do not depend on its tier. createAttributes cancels the
 * tier's damage bonus and adds knockback and a critical chance modifier, and the tooltip shows
 * only a translated description.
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

public class BonePickaxeItem extends PickaxeItem {
    /**
     * Matches the attack speed below: the player's base speed of 4 minus 2.9473684 gives 1.0526316
     * swings per second, and 20 / 1.0526316 = 19 ticks per swing.
     */
    public static final int USE_TIME = 19;
    private static final double PLAYER_BASE_CRITICAL_CHANCE = 0.05;

    public BonePickaxeItem(Tier tier, Properties properties) {
        super(tier, properties);
    }

    public static ItemAttributeModifiers createAttributes(Tier tier) {
        // PickaxeItem.createAttributes adds the tier bonus back to the given damage, so the damage
        // modifier is 1.5 for every tier; with the base of 1 that makes 2.5 attack damage.
        ItemAttributeModifiers attributes = PickaxeItem.createAttributes(
                tier,
                1.5F - tier.getAttackDamageBonus(),
                -2.9473684F
        );
        attributes = attributes.withModifierAdded(
                Attributes.ATTACK_KNOCKBACK,
                modifier("bone_pickaxe_knockback", 1.0D),
                EquipmentSlotGroup.MAINHAND
        );
        return attributes.withModifierAdded(
                ModAttributes.CRITICAL_CHANCE,
                modifier("bone_pickaxe_critical_chance", 0.04 - PLAYER_BASE_CRITICAL_CHANCE),
                EquipmentSlotGroup.MAINHAND
        );
    }

    public List<Component> descriptionLines() {
        return List.of(Component.translatable("tooltip.celestemod.bone_pickaxe")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        // Replaces the default tooltip rather than extending it, because the parent's
        // appendHoverText is never called.
        tooltip.addAll(descriptionLines());
    }

    private static AttributeModifier modifier(
            String name, double amount) {
        // Every modifier is additive and takes its id from the name under celestemod, so the same
        // name always yields the same modifier id.
        return new AttributeModifier(
                ResourceLocation.fromNamespaceAndPath("celestemod", name),
                amount,
                AttributeModifier.Operation.ADD_VALUE
        );
    }
}

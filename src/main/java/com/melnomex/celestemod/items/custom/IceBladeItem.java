/*
 * Ice sword whose base numbers live in BASE_STATS. createAttributes turns them into iron-tier
 * sword modifiers plus knockback and critical chance, and the constructor installs these.
 * effectiveStats combines the same base with the per-stack bonuses from ModifierData, clamping
 * each result.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.mechanics.attributes.ModAttributes;
import com.melnomex.celestemod.mechanics.modifiers.ModifierBonuses;
import com.melnomex.celestemod.mechanics.modifiers.ModifierData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public final class IceBladeItem extends SwordItem {
    private static final double PLAYER_BASE_CRITICAL_CHANCE = 0.05;

    /**
     * Values in order: damage 11, knockback 4.75, critical chance 0.06, useTime 20 ticks, velocity
     * 9.5.
     */
    public static final Stats BASE_STATS = new Stats(
            11.0,
            4.75,
            0.06,
            20,
            9.5);

    public IceBladeItem(Properties properties) {
        super(Tiers.IRON, properties.attributes(createAttributes()));
    }

    /**
     * The bonus is added as attacks per second rather than ticks. For example, 20/20 = 1.0 plus a
     * bonus of 0.25 gives 1.25, which rounds to a useTime of 16. The 0.05 floor keeps the division
     * positive and caps useTime at 400, while the other stats never drop below 0 and useTime never
     * drops below 1.
     */
    public Stats effectiveStats(ItemStack stack) {
        ModifierBonuses bonuses = ModifierData.getBonuses(stack);
        double attackSpeed = Math.max(0.05, (20.0 / BASE_STATS.useTime()) + bonuses.attackSpeed());
        return new Stats(
                Math.max(0.0, BASE_STATS.damage() + bonuses.attackDamage()),
                Math.max(0.0, BASE_STATS.knockback() + bonuses.knockback()),
                Math.max(0.0, BASE_STATS.criticalChance() + bonuses.criticalChance()),
                Math.max(1, (int) Math.round(20.0 / attackSpeed)),
                Math.max(0.0, BASE_STATS.velocity() + bonuses.velocity()));
    }

    /**
     * The tier's damage bonus is subtracted because SwordItem.createAttributes adds it back.
     * Iron's 2.0 gives 11 - 1 - 2 = 8. Speed becomes 20/20 - 4 = -3.0, which is 1 attack per
     * second on the 4.0 base, and critical chance becomes 0.06 - 0.05 = +0.01.
     */
    public static ItemAttributeModifiers createAttributes() {
        return SwordItem.createAttributes(
                        Tiers.IRON,
                        (float) (BASE_STATS.damage() - 1.0 - Tiers.IRON.getAttackDamageBonus()),
                        (float) ((20.0 / BASE_STATS.useTime()) - 4.0))
                .withModifierAdded(
                        Attributes.ATTACK_KNOCKBACK,
                        modifier("ice_blade_knockback", BASE_STATS.knockback()),
                        EquipmentSlotGroup.MAINHAND)
                .withModifierAdded(
                        ModAttributes.CRITICAL_CHANCE,
                        modifier("ice_blade_critical_chance",
                                BASE_STATS.criticalChance() - PLAYER_BASE_CRITICAL_CHANCE),
                        EquipmentSlotGroup.MAINHAND);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip,
                                net.minecraft.world.item.TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.celestemod.ice_blade.line1")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }

    /**
     * Every modifier is ADD_VALUE in the celestemod namespace, so names must differ between
     * modifiers.
     */
    private static AttributeModifier modifier(String name, double amount) {
        return new AttributeModifier(
                ResourceLocation.fromNamespaceAndPath("celestemod", name),
                amount,
                AttributeModifier.Operation.ADD_VALUE);
    }

    public record Stats(double damage, double knockback, double criticalChance, int useTime, double velocity) {
    }
}

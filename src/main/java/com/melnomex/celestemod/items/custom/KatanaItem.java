/*
 * Iron-tier sword with fixed attributes: 18 total damage, -3.0 attack speed, 0.8 knockback and a
 * critical chance of 0.19 once the 0.05 base is included.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.mechanics.attributes.ModAttributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public final class KatanaItem extends SwordItem {
    public static final double DAMAGE = 18.0;
    public static final double KNOCKBACK = 0.8;
    public static final double CRITICAL_CHANCE = 0.19;
    public static final int COOLDOWN_TICKS = 20;

    /**
     * Subtracted so the critical chance modifier is 0.19 - 0.05 = 0.14.
     */
    private static final double PLAYER_BASE_CRITICAL_CHANCE = 0.05;

    public KatanaItem(Properties properties) {
        super(Tiers.IRON, properties.attributes(createAttributes()));
    }

    public static ItemAttributeModifiers createAttributes() {
        // Iron's 2.0 damage bonus is removed because SwordItem.createAttributes adds it back, so
        // 18 - 1 - 2 = 15 is passed. A speed of -3.0 leaves 1 attack per second on the 4.0 base.
        return SwordItem.createAttributes(Tiers.IRON, (float) (DAMAGE - 1.0 - Tiers.IRON.getAttackDamageBonus()), -3.0F)
                .withModifierAdded(Attributes.ATTACK_KNOCKBACK,
                        modifier("katana_knockback", KNOCKBACK), EquipmentSlotGroup.MAINHAND)
                .withModifierAdded(ModAttributes.CRITICAL_CHANCE,
                        modifier("katana_critical_chance", CRITICAL_CHANCE - PLAYER_BASE_CRITICAL_CHANCE),
                        EquipmentSlotGroup.MAINHAND);
    }

    private static AttributeModifier modifier(String name, double amount) {
        return new AttributeModifier(
                ResourceLocation.fromNamespaceAndPath("celestemod", name),
                amount,
                AttributeModifier.Operation.ADD_VALUE);
    }
}

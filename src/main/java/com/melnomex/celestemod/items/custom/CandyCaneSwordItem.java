/*
 * A sword fixed to the iron tier whose attribute modifiers are built to reach set totals: 19
 * damage, a 27-tick swing, 1.2 knockback and a 0.04 critical chance.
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

public final class CandyCaneSwordItem extends SwordItem {
    public static final double DAMAGE = 19.0D;
    public static final double KNOCKBACK = 1.2D;
    public static final double CRITICAL_CHANCE = 0.04D;
    public static final int COOLDOWN_TICKS = 27;

    private static final double PLAYER_BASE_CRITICAL_CHANCE = 0.05D;

    public CandyCaneSwordItem(Properties properties) {
        // The attributes are put into the properties before the super call, so the item is created
        // with them.
        super(Tiers.IRON, properties.attributes(createAttributes()));
    }

    public static ItemAttributeModifiers createAttributes() {
        // The player's base damage of 1 and the iron bonus are subtracted so the total is exactly
        // DAMAGE. The speed modifier -3.2592592 leaves 4.0 - 3.2592592 ≈ 0.7407 attacks per
        // second, and 20 / 0.7407 ≈ 27 ticks, which matches COOLDOWN_TICKS.
        return SwordItem.createAttributes(Tiers.IRON, (float) (DAMAGE - 1.0D - Tiers.IRON.getAttackDamageBonus()), -3.2592592F)
            .withModifierAdded(
                Attributes.ATTACK_KNOCKBACK,
                modifier("candy_cane_sword_knockback", KNOCKBACK),
                EquipmentSlotGroup.MAINHAND
            )
            .withModifierAdded(
                ModAttributes.CRITICAL_CHANCE,
                modifier("candy_cane_sword_critical_chance", CRITICAL_CHANCE - PLAYER_BASE_CRITICAL_CHANCE),
                EquipmentSlotGroup.MAINHAND
            );
    }

    private static AttributeModifier modifier(String name, double amount) {
        return new AttributeModifier(
            ResourceLocation.fromNamespaceAndPath("celestemod", name),
            amount,
            AttributeModifier.Operation.ADD_VALUE
        );
    }
}

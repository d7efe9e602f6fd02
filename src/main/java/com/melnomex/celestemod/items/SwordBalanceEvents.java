/*
 * Listens for item attribute modifier events and replaces the attack damage of the iron, golden
 * and diamond swords with fixed values. The lookup map alone decides which items are affected;
 * every other item returns untouched.
 */
package com.melnomex.celestemod.items;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

/** Overrides the attack damage of selected vanilla swords. */
@EventBusSubscriber(modid = "celestemod")
public final class SwordBalanceEvents {
    /**
     * A single modifier id is shared by all three swords; each stack receives at most one such
     * modifier.
     */
    private static final ResourceLocation DAMAGE_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("celestemod", "vanilla_sword_damage");
    /**
     * Values are the total attack damage the wielder should reach, not the modifier amount added.
     */
    private static final Map<Item, Double> DAMAGE_TARGETS = Map.of(
            Items.IRON_SWORD, 7.0D,
            Items.GOLDEN_SWORD, 9.0D,
            Items.DIAMOND_SWORD, 9.0D
    );

    private SwordBalanceEvents() {
    }

    @SubscribeEvent
    public static void onItemAttributeModifier(ItemAttributeModifierEvent event) {
        Double targetDamage = DAMAGE_TARGETS.get(event.getItemStack().getItem());
        if (targetDamage == null) return;

        // Replace all attack damage modifiers with one that, on top of the
        // player's base attack damage of 1, yields the target damage.
        event.removeAllModifiersFor(Attributes.ATTACK_DAMAGE);
        // Example: a diamond sword maps to 9.0, so the modifier adds 8.0, and the base 1 plus 8
        // gives 9 in the main hand.
        event.addModifier(
                Attributes.ATTACK_DAMAGE,
                new AttributeModifier(
                        DAMAGE_MODIFIER_ID,
                        targetDamage - 1.0D,
                        AttributeModifier.Operation.ADD_VALUE
                ),
                EquipmentSlotGroup.MAINHAND
        );
    }
}

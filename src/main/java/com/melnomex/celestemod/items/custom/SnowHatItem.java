/*
 * The snow hat is a head-slot wearable held to stacks of one. Using it swaps it with the current
 * head item through Equipable.swapWithEquipmentSlot.
 */
package com.melnomex.celestemod.items.custom;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The snow hat: a christmas wearable for the head. It gives no protection. */
public class SnowHatItem extends Item implements Equipable {
    public SnowHatItem(Properties properties) {
        // The stack size is capped at one here, whatever the passed properties say.
        super(properties.stacksTo(1));
    }

    @Override
    public EquipmentSlot getEquipmentSlot() {
        // The head slot is both the slot Equipable reports and the slot the swap in use fills.
        return EquipmentSlot.HEAD;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return swapWithEquipmentSlot(this, level, player, hand);
    }
}

/*
 * The ugly sweater is a chest-slot wearable held to stacks of one. Using it swaps it with the
 * current chest item through Equipable.swapWithEquipmentSlot.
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

/** The ugly sweater: a christmas wearable for the chest, drawn by UglySweaterLayer. It gives no protection. */
public class UglySweaterItem extends Item implements Equipable {
    public UglySweaterItem(Properties properties) {
        // The stack size is forced to one here, over whatever the passed properties set.
        super(properties.stacksTo(1));
    }

    @Override
    public EquipmentSlot getEquipmentSlot() {
        // The chest slot is the slot Equipable reports and the slot that use swaps the sweater
        // into.
        return EquipmentSlot.CHEST;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return swapWithEquipmentSlot(this, level, player, hand);
    }
}

/*
 * Decides whether the item held while defending can produce parry sparks. Only non-empty swords,
 * pickaxes, axes, hoes and shovels qualify.
 */
package com.melnomex.celestemod.mechanics.visual;

import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;

public final class ParrySparkRules {
    private ParrySparkRules() {}

    /**
     * Null and empty stacks return false. The instanceof checks also accept any subclass of the
     * five tool types.
     */
    public static boolean isEligibleTool(ItemStack defendingStack) {
        if (defendingStack == null || defendingStack.isEmpty()) return false;
        Item item = defendingStack.getItem();
        return item instanceof SwordItem
                || item instanceof PickaxeItem
                || item instanceof AxeItem
                || item instanceof HoeItem
                || item instanceof ShovelItem;
    }
}

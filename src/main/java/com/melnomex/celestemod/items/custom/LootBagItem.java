package com.melnomex.celestemod.items.custom;

import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A bag-like item that is opened by using it: one is used up and its loot is given on the server. */
abstract class LootBagItem extends Item {
    LootBagItem(Properties properties) {
        super(properties);
    }

    protected abstract void giveLoot(Level level, Player player);

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            // The item is used up before its contents go in, so its slot can take them.
            if (!player.hasInfiniteMaterials()) {
                stack.shrink(1);
            }
            giveLoot(level, player);
            player.awardStat(Stats.ITEM_USED.get(this));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}

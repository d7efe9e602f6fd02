package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.mechanics.loot.ChristmasPresentLoot;

import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A present: using one opens it and gives a roll of the christmas present table. */
public class ChristmasPresentItem extends Item {
    public ChristmasPresentItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            // The present is used up before the prize goes in, so its slot can take the prize.
            if (!player.hasInfiniteMaterials()) {
                stack.shrink(1);
            }
            ChristmasPresentLoot.giveOrDrop(level, player);
            player.awardStat(Stats.ITEM_USED.get(this));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}

package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.mechanics.loot.SkeletonTreasureBagLoot;

import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The skeleton treasure bag: using one opens it and gives bones and maybe the Book of Skulls. */
public class SkeletonTreasureBagItem extends Item {
    public SkeletonTreasureBagItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            // The bag is used up before its contents go in, so its slot can take them.
            if (!player.hasInfiniteMaterials()) {
                stack.shrink(1);
            }
            SkeletonTreasureBagLoot.giveOrDrop(player, SkeletonTreasureBagLoot.roll(level.random));
            player.awardStat(Stats.ITEM_USED.get(this));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}

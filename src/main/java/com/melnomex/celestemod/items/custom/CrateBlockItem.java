package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.mechanics.loot.CrateLoot;

import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * A fishing crate. Used on a block it is placed like any block; used in the air it is opened and
 * gives a roll of its crate's loot.
 */
public class CrateBlockItem extends BlockItem {
    public CrateBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            if (!player.hasInfiniteMaterials()) {
                stack.shrink(1);
            }
            CrateLoot.giveOrDrop(level, player, CrateLoot.roll(getBlock(), level));
            player.awardStat(Stats.ITEM_USED.get(this));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}

package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.mechanics.loot.HerbBagLoot;

import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A herb bag: using one opens it and gives its herbs and flowers. */
public class HerbBagItem extends Item {
    public HerbBagItem(Properties properties) {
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
            HerbBagLoot.giveOrDrop(player, HerbBagLoot.roll(level.random));
            player.awardStat(Stats.ITEM_USED.get(this));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}

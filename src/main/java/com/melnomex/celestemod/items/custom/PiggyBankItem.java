package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.screen.PiggyBankMenu;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The piggy bank: opens the player's 27-slot coin bank. The menu is told which slot holds the
 * bank (the selected hotbar slot, or 40 for the offhand) so it can lock that slot.
 */
public class PiggyBankItem extends Item {
    private static final int OFFHAND_SLOT = 40;

    public PiggyBankItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player instanceof ServerPlayer serverPlayer) {
            int sourceSlot = hand == InteractionHand.MAIN_HAND ? player.getInventory().selected : OFFHAND_SLOT;
            serverPlayer.openMenu(new SimpleMenuProvider(
                            (containerId, inventory, owner) -> new PiggyBankMenu(containerId, inventory, sourceSlot),
                            stack.getHoverName()),
                    buffer -> buffer.writeVarInt(sourceSlot));
            player.awardStat(Stats.ITEM_USED.get(this));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}

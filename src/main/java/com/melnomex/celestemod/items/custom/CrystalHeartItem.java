/*
 * Lets a crystal heart be eaten from the air to raise max health. CrystalHeartHealth decides
 * whether the player can use it and applies the gain. On the server an accepted use removes one
 * item, plays a sound, counts the use and notifies the advancement events.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.events.CelesteAdvancementEvents;
import com.melnomex.celestemod.mechanics.health.CrystalHeartHealth;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * The crystal heart. Placed on a block it is the crystal heart block; used in the air it is
 * consumed to raise max health by one heart, up to CrystalHeartHealth's cap.
 */
public class CrystalHeartItem extends BlockItem {
    /**
     * Passing the block makes placing on a block work as normal for a BlockItem.
     */
    public CrystalHeartItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Checked on both sides, so a client at the cap fails at once without waiting for the
        // server.
        if (!CrystalHeartHealth.canUse(player)) {
            return InteractionResultHolder.fail(stack);
        }
        if (player instanceof ServerPlayer serverPlayer) {
            // The server asks again. If useCrystal refuses, nothing is consumed and no sound or
            // stat follows.
            if (!CrystalHeartHealth.useCrystal(serverPlayer)) {
                return InteractionResultHolder.fail(stack);
            }
            // The stack shrinks only after the server has accepted the use. Players with infinite
            // materials keep it.
            if (!player.hasInfiniteMaterials()) {
                stack.shrink(1);
            }
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.6F, 1.4F);
            player.awardStat(Stats.ITEM_USED.get(this));
            // Runs last, after the health change and stat award have already happened.
            CelesteAdvancementEvents.onCrystalHeartUsed(serverPlayer);
        }
        // On the client only canUse has been checked, so success there does not mean the server
        // accepted.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}

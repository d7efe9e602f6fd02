/*
 * Eating a healing mushroom from the air heals the player and starts potion sickness, which then
 * blocks further uses until it ends. The server heals, applies the effect, plays a sound and
 * counts the use. Both sides shrink the stack unless the player builds instantly.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.effects.CelesteEffects;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * The healing mushroom. Used on a block it is planted; used in the air it is eaten at once for a
 * small heal, and like the healing potions it brings potion sickness and is refused during it.
 */
public class HealingMushroomItem extends BlockItem {
    /**
     * Three health points, which is one and a half hearts.
     */
    private static final float HEAL_AMOUNT = 3.0F;
    /**
     * 900 ticks is 45 seconds at 20 ticks per second.
     */
    private static final int POTION_SICKNESS_TICKS = 900;

    public HealingMushroomItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Checked on both sides, but the action-bar message is sent only from the server, so it
        // appears once.
        if (player.hasEffect(CelesteEffects.POTION_SICKNESS)) {
            if (!level.isClientSide) {
                player.displayClientMessage(Component.translatable("message.celestemod.potion_sickness.blocked"), true);
            }
            return InteractionResultHolder.fail(stack);
        }
        // Healing and effects only happen on the server. The client just mirrors the stack change
        // below.
        if (!level.isClientSide) {
            player.heal(HEAL_AMOUNT);
            // Amplifier 0, not ambient, with particles and an icon shown.
            player.addEffect(new MobEffectInstance(CelesteEffects.POTION_SICKNESS, POTION_SICKNESS_TICKS, 0, false, true, true));
            level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.GENERIC_EAT, SoundSource.PLAYERS, 0.8F, 1.0F);
            player.awardStat(Stats.ITEM_USED.get(this));
        }
        // Runs on both sides so the client's stack matches the server's at once. A creative player
        // keeps the mushroom.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        // Reached only when not sick, so any success here means the mushroom was eaten.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}

/*
 * Using a mana crystal first asks ManaCrystalMana.canUse, on the client as well as the server. On
 * the server it then asks useCrystal to apply the crystal, and only when that succeeds does it
 * consume one, play a chime, count the use and notify the advancement events.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.events.CelesteAdvancementEvents;
import com.melnomex.celestemod.mechanics.mana.ManaCrystalMana;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The mana crystal: consumed to raise max mana by 20, up to nine crystals. */
public class ManaCrystalItem extends Item {
    public ManaCrystalItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Because this check runs on both sides, the client also returns fail for a player who may
        // not use a crystal, instead of reporting success.
        if (!ManaCrystalMana.canUse(player)) {
            return InteractionResultHolder.fail(stack);
        }
        if (player instanceof ServerPlayer serverPlayer) {
            // useCrystal can still refuse on the server, and returning here before shrink keeps
            // the crystal when nothing was gained.
            if (!ManaCrystalMana.useCrystal(serverPlayer)) {
                return InteractionResultHolder.fail(stack);
            }
            if (!player.hasInfiniteMaterials()) {
                stack.shrink(1);
            }
            // With a null player, playSound sends the chime to every nearby player, including the
            // user.
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0F, 1.2F);
            player.awardStat(Stats.ITEM_USED.get(this));
            CelesteAdvancementEvents.onManaCrystalUsed(serverPlayer);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}

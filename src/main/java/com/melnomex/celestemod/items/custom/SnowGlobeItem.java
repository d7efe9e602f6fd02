/*
 * On the server, using a snow globe reads the active world event. It refuses if an event is
 * already running or if WorldProgression.setEvent rejects Frost Legion. Otherwise it syncs
 * progression to all players, broadcasts the start with the new and former event names, and
 * consumes one globe unless the player has infinite materials. On the client it only reports
 * success.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.mechanics.progression.WorldEvent;
import com.melnomex.celestemod.mechanics.progression.WorldProgression;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The snow globe: starts the Frost Legion event when no other event is running, and is used up. */
public class SnowGlobeItem extends Item {
    public SnowGlobeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level instanceof ServerLevel serverLevel) {
            // The current event is read before setEvent changes it, because the broadcast below
            // names it as the former event.
            WorldEvent previous = WorldProgression.activeEvent(serverLevel);
            // setEvent is only reached when no event is active, because the OR stops at the first
            // true test, so a running event is not overwritten here.
            if (previous.isActive() || !WorldProgression.setEvent(serverLevel.getServer(), WorldEvent.FROST_LEGION)) {
                return InteractionResultHolder.fail(stack);
            }
            // Syncing comes right after the event changes so clients learn of it. The globe is
            // consumed only after the change, the sync and the broadcast have all happened.
            WorldProgression.syncAll(serverLevel.getServer());
            serverLevel.getServer().getPlayerList().broadcastSystemMessage(Component.translatable(
                    "command.celestemod.event.started",
                    Component.translatable(WorldEvent.FROST_LEGION.translationKey()),
                    Component.translatable(previous.translationKey())).withStyle(ChatFormatting.AQUA), false);
            if (!player.hasInfiniteMaterials()) {
                stack.shrink(1);
            }
            player.awardStat(Stats.ITEM_USED.get(this));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}

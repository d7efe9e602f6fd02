/*
 * Stops a survival player at full health from picking up heart items, so the item stays on the
 * ground.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.items.ModItems;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

@EventBusSubscriber(modid = "celestemod")
public class ModItemEvents {

    @SubscribeEvent
    public static void onPlayerPickup(ItemEntityPickupEvent.Pre event) {
        Player player = event.getPlayer();
        if (event.getItemEntity().getItem().is(ModItems.HEART.get())) {
            // Creative-mode players (instabuild) can always pick the item up. Everyone else can
            // only do so while below maximum health.
            if (!player.getAbilities().instabuild && player.getHealth() >= player.getMaxHealth()) {
                event.setCanPickup(TriState.FALSE);
                // The 20-tick pickup delay keeps the refused item from being offered again on
                // every tick while the player stands on it.
                event.getItemEntity().setPickUpDelay(20);
            }
        }
    }
}

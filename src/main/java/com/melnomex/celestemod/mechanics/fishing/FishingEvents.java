/*
 * Replaces each fishing catch by a server player with a custom roll: a fixed chance of a wooden
 * crate, otherwise an item from the first fishing pool that matches the biome. The vanilla catch
 * is cancelled only when that roll yields an item, and the item goes to the inventory or is
 * dropped.
 */
package com.melnomex.celestemod.mechanics.fishing;

import com.melnomex.celestemod.items.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

@EventBusSubscriber(modid = "celestemod")
public class FishingEvents {

    private static final double CRATE_CHANCE = 0.10; // 10%

    @SubscribeEvent
    public static void onItemFished(ItemFishedEvent event) {
        if(!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack loot;

        // nextDouble returns values in [0,1), so values below 0.10 give the crate on about one
        // catch in ten. Otherwise the pool is picked by the biome at the hook's block, not the
        // player's.
        if(player.level().random.nextDouble() < CRATE_CHANCE) {
            // Give wooden crate
            loot = new ItemStack(ModItems.WOODEN_CRATE.get());
        } else {
            // Use the custom fishing pool
            loot = FishingLootManager.rollLoot(player.level(), event.getHookEntity().blockPosition());
        }

        // An empty roll happens when no pool matched the biome or the total weight was zero. It
        // leaves the event uncancelled, so vanilla loot still arrives.
        if(loot.isEmpty()) {
            return;
        }

        // Replace vanilla catch completely
        event.setCanceled(true);

        ItemStack give = loot.copy();

        // When addItem returns false, the stack is dropped at the player instead.
        if (!player.addItem(give)) {
            player.drop(give, false);
        }
    }
}

/*
 * Cancels the start of using any item in the celestemod:healing_items tag by a player who has
 * potion sickness, on both logical sides. A translated action-bar message is shown from the server
 * only.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.effects.CelesteEffects;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

@EventBusSubscriber(modid = "celestemod")
public final class PotionSicknessEvents {
    /**
     * Item tag that decides which items are blocked; which items it holds comes from data, not
     * from this class.
     */
    private static final TagKey<Item> HEALING_ITEMS = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("celestemod", "healing_items"));

    private PotionSicknessEvents() {
    }

    @SubscribeEvent
    public static void onHealingItemUse(LivingEntityUseItemEvent.Start event) {
        if (event.getEntity() instanceof Player player
                && player.hasEffect(CelesteEffects.POTION_SICKNESS)
                && event.getItem().is(HEALING_ITEMS)) {
            // Healing items cannot be started while potion sickness is active.
            event.setCanceled(true);
            // Sending only from the server side avoids a second message from the client copy of
            // the event; the true flag puts it in the action bar.
            if (!player.level().isClientSide())
                player.displayClientMessage(Component.translatable("message.celestemod.potion_sickness.blocked"), true);
        }
    }
}

/*
 * Registers an item color handler for the wooden water bucket: tint layer 0 gets the opaque color
 * 0xFF3F76E4, and every other layer gets opaque white, leaving it untinted.
 */
package com.melnomex.celestemod.client;

import com.melnomex.celestemod.items.ModItems;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

@EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class WoodenBucketColors {
    private WoodenBucketColors() {
    }

    @SubscribeEvent
    public static void register(RegisterColorHandlersEvent.Item event) {
        event.register((stack, tint) -> tint == 0 ? 0xFF3F76E4 : 0xFFFFFFFF, ModItems.WOODEN_WATER_BUCKET.get());
    }
}

/*
 * Exposes all three wooden bucket items as item fluid handlers by registering a factory on the mod
 * event bus that wraps each queried stack in a new WoodenBucketFluidHandler.
 */
package com.melnomex.celestemod.mechanics.buckets;

import com.melnomex.celestemod.items.ModItems;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

@EventBusSubscriber(modid = "celestemod", bus = EventBusSubscriber.Bus.MOD)
public final class WoodenBucketCapabilities {
    private WoodenBucketCapabilities() {}

    @SubscribeEvent
    public static void register(RegisterCapabilitiesEvent event) {
        // A fresh handler is built for every capability query and works on that stack, so no state
        // is kept between queries.
        event.registerItem(
                Capabilities.FluidHandler.ITEM,
                (stack, context) -> new WoodenBucketFluidHandler(stack),
                ModItems.WOODEN_BUCKET.get(),
                ModItems.WOODEN_WATER_BUCKET.get(),
                ModItems.WOODEN_HONEY_BUCKET.get()
        );
    }
}

/*
 * Runs on the mod event bus, where ModifyDefaultComponentsEvent is posted, and edits the default
 * components of matching item types rather than any existing stack.
 */
package com.melnomex.celestemod.events;

import net.minecraft.core.component.DataComponents;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;

@EventBusSubscriber(modid = "celestemod", bus = EventBusSubscriber.Bus.MOD)
public final class PotionStackingEvents {
    private PotionStackingEvents() {
    }

    /**
     * The match tests each item's default components, so only items whose defaults include potion
     * contents are changed.
     */
    @SubscribeEvent
    public static void increasePotionStackSizes(ModifyDefaultComponentsEvent event) {
        // Every item with potion contents stacks up to 64 by default.
        event.modifyMatching(
                item -> item.components().has(DataComponents.POTION_CONTENTS),
                components -> components.set(DataComponents.MAX_STACK_SIZE, 64));
    }
}

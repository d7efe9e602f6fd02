/*
 * Stops milk from clearing harmful effects: removals by the milk cure are canceled for effects in
 * the harmful category. Other cures and other categories pass through.
 */
package com.melnomex.celestemod.events;

import net.minecraft.world.effect.MobEffectCategory;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.EffectCures;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

@EventBusSubscriber(modid = "celestemod")
public final class MilkDebuffProtectionEvents {
    private MilkDebuffProtectionEvents() {
    }

    /**
     * HIGHEST priority cancels the removal before handlers of lower priority see the event.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEffectRemoved(MobEffectEvent.Remove event) {
        if (event.getCure() != EffectCures.MILK) return;
        if (event.getEffectInstance().getEffect().value().getCategory() != MobEffectCategory.HARMFUL) return;

        event.setCanceled(true);
    }
}

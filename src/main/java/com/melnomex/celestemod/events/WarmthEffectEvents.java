/*
 * Multiplies freezing damage taken by entities with WARMTH by 0.70, before other listeners see the
 * amount.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.effects.CelesteEffects;

import net.minecraft.tags.DamageTypeTags;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * While the Warmth effect is present, incoming freezing damage is reduced.
 */
@EventBusSubscriber(modid = "celestemod")
public final class WarmthEffectEvents {
    /**
     * For example, 4 freezing damage becomes 2.8.
     */
    private static final float COLD_DAMAGE_MULTIPLIER = 0.70F;

    private WarmthEffectEvents() {
    }

    /**
     * HIGH priority runs before normal-priority listeners of this event, such as
     * TesseractEvent.onIncomingDamage, so they see the reduced amount.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (event.getEntity().hasEffect(CelesteEffects.WARMTH)
                && event.getSource().is(DamageTypeTags.IS_FREEZING)) {
            event.setAmount(event.getAmount() * COLD_DAMAGE_MULTIPLIER);
        }
    }
}

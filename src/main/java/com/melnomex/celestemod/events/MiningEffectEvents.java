/*
 * Multiplies a player's break speed by two independent factors: a flat 1.25 while the mining
 * effect is active, and one plus the mining-speed fraction of the strongest active nourishment
 * tier.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.effects.buffs.NourishmentTier;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "celestemod")
public final class MiningEffectEvents {
    private MiningEffectEvents() {
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        if (event.getEntity().hasEffect(CelesteEffects.MINING)) {
            event.setNewSpeed(event.getNewSpeed() * 1.25F);
        }
        // activeTier returns the strongest nourishment tier present, or null when none is active.
        NourishmentTier food = NourishmentEvents.activeTier(event.getEntity());
        if (food != null) {
            // Applied after the mining effect, so the two multiply together. For example, a tier
            // with 0.1 mining speed gives 1.25 × 1.1 = 1.375.
            event.setNewSpeed(event.getNewSpeed() * (float) (1.0 + food.miningSpeed()));
        }
    }
}

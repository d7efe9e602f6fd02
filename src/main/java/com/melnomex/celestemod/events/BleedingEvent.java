package com.melnomex.celestemod.events;

import com.melnomex.celestemod.effects.CelesteEffects;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;

/**
 * While bleeding, a player's heals of 1.5 or less are cancelled unless regeneration or conduit
 * power is active. Larger heals pass unchanged.
 */
@EventBusSubscriber(modid = "celestemod")
public class BleedingEvent {

    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        if (event.getEntity() instanceof Player player) {

            // Se ele está sangrando...
            if (player.hasEffect(CelesteEffects.BLEEDING)) {

                // Verifica se está sob efeito de regeneração ou de conduit power
                boolean temMagia = player.hasEffect(MobEffects.REGENERATION) ||
                        player.hasEffect(MobEffects.CONDUIT_POWER);

                // Cura de até 1.5 de vida sem esses efeitos é bloqueada
                if (!temMagia && event.getAmount() <= 1.5F) {
                    // The heal is dropped entirely, not reduced.
                    event.setCanceled(true);
                }
            }
        }
    }
}

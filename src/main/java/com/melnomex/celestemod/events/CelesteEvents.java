/*
 * Cancels fall damage for any player who has the feather glide or gravitation effect, and resets
 * the fall distance to zero.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.effects.CelesteEffects;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;

@EventBusSubscriber(modid = "celestemod")
public class CelesteEvents {

    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (event.getEntity() instanceof Player player) {
            if (player.hasEffect(CelesteEffects.FEATHER_GLIDE) || player.hasEffect(CelesteEffects.GRAVITATION)) {
                event.setCanceled(true);
                event.setDistance(0.0f);
            }
        }
    }
}

/*
 * When the defense system is enabled, sets vanilla's armor reduction to zero for each incoming
 * hit. Armor therefore no longer reduces damage, and the later defense formula in
 * CelesteDefenseEvents is the only defense step.
 */
package com.melnomex.celestemod.mechanics.defense;

import com.melnomex.celestemod.config.ServerConfig;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "celestemod")
public final class DefenseArmorEvents {
    private DefenseArmorEvents() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        if (!ServerConfig.DEFENSE_SYSTEM.get()) {
            return;
        }
        // The modifier discards whatever reduction it is given and returns zero.
        event.addReductionModifier(DamageContainer.Reduction.ARMOR, (container, reduction) -> 0.0F);
    }
}

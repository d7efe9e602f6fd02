/*
 * Reflects damage for players with the THORNS effect: after a direct hit from a living entity, the
 * attacker takes 30% of the final damage, at least 1, as thorns damage from the victim.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.effects.CelesteEffects;

import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

@EventBusSubscriber(modid = "celestemod")
public class ThornsHandler {

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof Player victim)) return;
        if (!victim.hasEffect(CelesteEffects.THORNS)) return;

        // Only direct hits count; for an arrow the direct entity is the arrow, not the shooter.
        if (!(event.getSource().getDirectEntity() instanceof LivingEntity attacker)) return;
        // Thorns damage is ignored, so two players with the effect do not reflect hits back and
        // forth forever.
        if (event.getSource().is(DamageTypes.THORNS)) return;

        float damageReceived = event.getNewDamage();
        // 10 damage returns 3; 2 damage gives 0.6, which is raised to 1.
        float returnDamage = Math.max(1f, damageReceived * 0.3f);

        attacker.hurt(victim.damageSources().thorns(victim), returnDamage);
    }
}

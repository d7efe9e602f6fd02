/*
 * Reduces magic damage when the attacking player has mana sickness. The reduction follows the
 * remaining effect duration, and the handler runs at HIGH priority so it takes effect before
 * default-priority handlers.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.effects.debuffs.ManaSicknessEffect;
import com.melnomex.celestemod.mechanics.damage.MagicDamage;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

@EventBusSubscriber(modid = "celestemod")
public final class ManaSicknessEvents {
    private ManaSicknessEvents() {
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onMagicDamage(LivingDamageEvent.Pre event) {
        // Client-side events and non-magic damage are ignored.
        if (event.getEntity().level().isClientSide() || !MagicDamage.isMagic(event.getSource())) {
            return;
        }

        if (!(MagicDamage.getAttacker(event.getSource()) instanceof ServerPlayer player)) {
            return;
        }

        MobEffectInstance effect = player.getEffect(CelesteEffects.MANA_SICKNESS);
        if (effect == null) {
            return;
        }

        // The reduction is a fraction of the current damage. For example, a reduction of 0.25 on 8
        // damage gives 6. Math.max keeps the result at zero if the reduction ever exceeds 1.
        double reduction = ManaSicknessEffect.getDamageReduction(effect.getDuration());
        event.setNewDamage((float) Math.max(0.0D, event.getNewDamage() * (1.0D - reduction)));
    }
}

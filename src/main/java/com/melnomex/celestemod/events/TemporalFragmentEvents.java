/*
 * Lets a Temporal Fragment shield its player. Once the cooldown has passed, the next incoming
 * damage is cancelled and the fragment detonates, and 400 more ticks must then pass before it can
 * shield again. Slowness is also refused while the Time Fragment effect is active.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.summon.TemporalFragmentEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

@EventBusSubscriber(modid = "celestemod")
public final class TemporalFragmentEvents {
    private static final int DEFENSIVE_COOLDOWN_TICKS = 400;
    /**
     * Holds the absolute game time when the cooldown ends. A missing tag reads as 0, so a player
     * who has never been shielded passes the check.
     */
    private static final String DEFENSIVE_COOLDOWN_UNTIL_TAG =
        "celestemod.temporal_fragment_defense_cooldown_until";

    private TemporalFragmentEvents() {}

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // At HIGH priority this runs ahead of normal listeners. Events that are already cancelled
        // are skipped so they do not spend the cooldown.
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player) || player.level().isClientSide() || player.isSpectator()) {
            return;
        }

        long gameTime = player.serverLevel().getGameTime();
        if (gameTime < player.getPersistentData().getLong(DEFENSIVE_COOLDOWN_UNTIL_TAG)) {
            return;
        }

        TemporalFragmentEntity fragment = TemporalFragmentEntity.findProtecting(player);
        if (fragment == null) {
            return;
        }

        // The damage is cancelled and the cooldown stamped before the fragment detonates.
        event.setCanceled(true);
        player.getPersistentData().putLong(DEFENSIVE_COOLDOWN_UNTIL_TAG, gameTime + DEFENSIVE_COOLDOWN_TICKS);
        fragment.detonateDefensively();
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        // At HIGHEST priority, DO_NOT_APPLY refuses Slowness for any entity that has the Time
        // Fragment effect.
        if (event.getEntity().hasEffect(CelesteEffects.TIME_FRAGMENT)
            && event.getEffectInstance().is(MobEffects.MOVEMENT_SLOWDOWN)) {
            event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
        }
    }
}

/*
 * Posts Celeste's integration events on the NeoForge event bus, after screening out calls that
 * should not produce an event. Each static helper returns quietly on null inputs or client-side
 * calls. The numeric helpers also drop non-finite or non-positive amounts, so listeners only see
 * server events with meaningful values.
 */
package com.melnomex.celestemod.internal.events;

import com.melnomex.celestemod.api.events.CriticalHitEvent;
import com.melnomex.celestemod.api.events.ManaSpentEvent;
import com.melnomex.celestemod.api.events.ParrySuccessEvent;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;

/** Shared server-side event construction for Celeste's integration events. */
public final class IntegrationEvents {

    private IntegrationEvents() {
    }

    /**
     * No event is posted when the player is null, the call is client-side, or the amount is NaN,
     * infinite, zero or negative. Previous and current mana are passed through unchecked.
     */
    public static void manaSpent(ServerPlayer player, float amount, float previousMana, float currentMana) {
        if (player == null || player.level().isClientSide() || !Float.isFinite(amount)
                || amount <= 0.0F) return;
        NeoForge.EVENT_BUS.post(new ManaSpentEvent(player, amount, previousMana, currentMana));
    }

    public static void parrySuccess(ServerPlayer player,
                                    Entity source,
                                    Vec3 position,
                                    boolean perfect,
                                    boolean fallParry) {
        // The source entity may be null and is forwarded as is. Only a missing player, a missing
        // position or a client-side call suppresses the event.
        if (player == null || player.level().isClientSide() || position == null) return;
        NeoForge.EVENT_BUS.post(new ParrySuccessEvent(player, source, position, perfect, fallParry));
    }

    public static void criticalHit(LivingEntity target, DamageSource source, float damage) {
        // A damage of 0.0 or less, NaN or infinity posts nothing, as does a missing target or
        // source.
        if (target == null || target.level().isClientSide() || source == null
                || !Float.isFinite(damage) || damage <= 0.0F) return;
        NeoForge.EVENT_BUS.post(new CriticalHitEvent(target, source, damage));
    }
}

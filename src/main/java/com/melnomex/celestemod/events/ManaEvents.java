/*
 * Prepares a player's mana when they log in, respawn or change dimension, carries mana state from
 * the old entity to the new one on clone, and advances mana once per server tick. Every handler
 * runs at LOWEST priority, so default-priority handlers of the same events, such as the armor
 * refresh on login, have already run.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.mechanics.mana.CelesteMana;
import com.melnomex.celestemod.mechanics.mana.ManaCrystalMana;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "celestemod")
public final class ManaEvents {
    private ManaEvents() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            initialize(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            initialize(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            initialize(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onClone(PlayerEvent.Clone event) {
        // The crystal usage count is copied first so that the final apply can rebuild the crystal
        // bonus on the new entity. Mana itself is copied with the death flag in between.
        ManaCrystalMana.setUsed(
                event.getEntity(),
                ManaCrystalMana.getUsed(event.getOriginal())
        );
        CelesteMana.copy(event.getOriginal(), event.getEntity(), event.isWasDeath());
        ManaCrystalMana.apply(event.getEntity());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            CelesteMana.tick(player);
        }
    }

    /**
     * Crystal bonus first, then a clamp against the resulting maximum, then a sync so the client
     * sees the final value.
     */
    private static void initialize(ServerPlayer player) {
        ManaCrystalMana.apply(player);
        CelesteMana.clamp(player);
        CelesteMana.sync(player);
    }
}

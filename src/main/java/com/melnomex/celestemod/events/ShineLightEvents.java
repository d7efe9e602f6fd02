/*
 * Keeps a warm light of level 14 following each server player who is alive, not spectating, and
 * has the Shine effect or wears the mining helmet. Each post-tick either updates that player's
 * entry in the level's TemporaryLights store at their current block position or releases it.
 * Logging out and changing dimension release the entry in the level the player is leaving. Entries
 * are keyed by an Owner made from the PLAYER source and the player's UUID, so update and release
 * address the same entry, and clearAll drops every PLAYER-sourced light in a level at once.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.light.TemporaryLightColor;
import com.melnomex.celestemod.mechanics.light.TemporaryLights;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "celestemod")
public final class ShineLightEvents {
    private static final int LIGHT_LEVEL = 14;

    private ShineLightEvents() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Only server players are handled, because the light store is reached through a
        // ServerLevel.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Spectators and dead players get no light even with the effect or helmet; otherwise
        // either trigger alone is enough.
        boolean active = player.isAlive()
            && !player.isSpectator()
            && (player.hasEffect(CelesteEffects.SHINE)
            || player.getItemBySlot(EquipmentSlot.HEAD).is(ModItems.MINING_HELMET.get()));
        if (active) {
            // This runs on every active tick with the current block position, so the light moves
            // as the player walks. Unlike clearLight, it uses get rather than getIfPresent.
            TemporaryLights.get(player.serverLevel()).update(
                player.serverLevel(),
                owner(player.getUUID()),
                player.blockPosition(),
                LIGHT_LEVEL,
                TemporaryLightColor.PLAYER_WARM
            );
        } else {
            // This runs on every inactive tick, but clearLight returns early when the level has no
            // store yet.
            clearLight(player.level(), player.getUUID());
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        clearLight(event.getEntity().level(), event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // The light sits in the level the player came from, so that level is looked up from the
        // event's source key instead of using player.level(). If the key no longer resolves to a
        // level, nothing is released.
        ServerLevel previousLevel = player.getServer().getLevel(event.getFrom());
        if (previousLevel != null) {
            clearLight(previousLevel, player.getUUID());
        }
    }

    private static void clearLight(Level level, java.util.UUID playerId) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        TemporaryLights lights = TemporaryLights.getIfPresent(serverLevel);
        if (lights != null) {
            lights.release(serverLevel, owner(playerId));
        }
    }

    /**
     * Releases by source, not by owner, so every player's light in this level goes at once.
     */
    public static void clearAll(Level level) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        TemporaryLights lights = TemporaryLights.getIfPresent(serverLevel);
        if (lights != null) {
            lights.releaseSource(serverLevel, TemporaryLights.Source.PLAYER);
        }
    }

    private static TemporaryLights.Owner owner(java.util.UUID id) {
        return new TemporaryLights.Owner(TemporaryLights.Source.PLAYER, id);
    }
}

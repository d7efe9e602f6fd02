package com.melnomex.celestemod.events;

import com.melnomex.celestemod.mechanics.health.CrystalHeartHealth;
import com.melnomex.celestemod.mechanics.mana.ManaCrystalMana;
import com.melnomex.celestemod.mechanics.progression.WorldProgression;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Keeps each player's progression (world stage, crystal health and mana) in step with the config. */
@EventBusSubscriber(modid = "celestemod")
public final class PlayerProgressionEvents {
    private PlayerProgressionEvents() {
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            WorldProgression.syncTo(player);
            CrystalHeartHealth.apply(player);
        }
    }

    /** Reapplies the configured starting health and mana, with the crystals used, to every online player. */
    public static void refreshOnlinePlayers(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            CrystalHeartHealth.apply(player);
            ManaCrystalMana.apply(player);
        }
    }
}

package com.melnomex.celestemod.api.mana;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Mana operations. Mutating calls take a {@link ServerPlayer}.
 */
public interface ManaApi {
    /** Returns the player's current mana. */
    float get(Player player);

    /** Returns the player's mana capacity. */
    float maximum(Player player);

    /** Tests whether the mana cost can be paid. */
    boolean canSpend(Player player, float amount);

    /** Spends mana and returns whether it succeeded. */
    boolean spend(ServerPlayer player, float amount);

    /** Adds mana. */
    void add(ServerPlayer player, float amount);

    /** Sets mana. */
    void set(ServerPlayer player, float amount);
}

/*
 * Forwards each ManaApi call unchanged to the matching static CelesteMana method, so limits and
 * cost handling are defined there. The read methods accept any Player, while spend, add and set
 * require a ServerPlayer.
 */
package com.melnomex.celestemod.internal.api;

import com.melnomex.celestemod.api.mana.ManaApi;
import com.melnomex.celestemod.mechanics.mana.CelesteMana;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class DefaultManaApi implements ManaApi {
    @Override
    public float get(Player player) {
        return CelesteMana.get(player);
    }

    @Override
    public float maximum(Player player) {
        return CelesteMana.maximum(player);
    }

    @Override
    public boolean canSpend(Player player, float cost) {
        return CelesteMana.canSpend(player, cost);
    }

    @Override
    public boolean spend(ServerPlayer player, float cost) {
        return CelesteMana.spend(player, cost);
    }

    @Override
    public void add(ServerPlayer player, float amount) {
        CelesteMana.add(player, amount);
    }

    @Override
    public void set(ServerPlayer player, float amount) {
        CelesteMana.set(player, amount);
    }
}

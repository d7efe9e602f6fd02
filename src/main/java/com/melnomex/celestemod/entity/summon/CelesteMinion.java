package com.melnomex.celestemod.entity.summon;

import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Common contract implemented by all minions.
 */
public interface CelesteMinion {
    /**
     * Returns the player that owns this minion, or {@code null} when there is none.
     */
    @Nullable
    ServerPlayer getMinionOwner();

    /**
     * Returns whether the specified player owns this minion.
     *
     * @param player player to compare against the owner
     */
    boolean isOwnedBy(ServerPlayer player);

    /**
     * Removes this minion.
     */
    void dismissMinion();
}

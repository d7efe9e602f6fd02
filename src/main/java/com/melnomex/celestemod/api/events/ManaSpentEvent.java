package com.melnomex.celestemod.api.events;

import java.util.Objects;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

/**
 * Fired when Celeste consumes mana.
 */
public final class ManaSpentEvent extends Event {
    /**
     * All fields are final, so listeners cannot change the outcome of the spend.
     */
    private final ServerPlayer player;
    private final float amount;
    private final float previousMana;
    private final float currentMana;

    /**
     * Only the player is checked; the three amounts are stored as given, so listeners should not
     * assume previousMana minus amount equals currentMana.
     */
    public ManaSpentEvent(ServerPlayer player, float amount, float previousMana, float currentMana) {
        this.player = Objects.requireNonNull(player, "player");
        this.amount = amount;
        this.previousMana = previousMana;
        this.currentMana = currentMana;
    }

    /** The server player charged by the operation. */
    public ServerPlayer getPlayer() {
        return player;
    }

    /** The amount spent. */
    public float getAmount() {
        return amount;
    }

    /** The mana before the spend operation. */
    public float getPreviousMana() {
        return previousMana;
    }

    /** The mana after the spend operation. */
    public float getCurrentMana() {
        return currentMana;
    }
}

/*
 * Keeps the progression stage and the game time it changed on the client, in static volatile
 * fields so any thread reads the latest values. The stage starts at PRE_HARDMODE until the first
 * sync arrives.
 */
package com.melnomex.celestemod.mechanics.progression;

import com.melnomex.celestemod.mechanics.mobs.WorldProgressionData;

/**
 * Client-side cache of the world progression stage, updated from the server's sync payload.
 */
public final class ClientWorldProgression {
    private static volatile WorldProgressionData.Stage stage = WorldProgressionData.Stage.PRE_HARDMODE;
    private static volatile long changedAtGameTime;

    private ClientWorldProgression() {
    }

    public static WorldProgressionData.Stage stage() {
        return stage;
    }

    public static boolean isAtLeast(WorldProgressionData.Stage required) {
        return stage.isAtLeast(required);
    }

    public static long changedAtGameTime() {
        return changedAtGameTime;
    }

    /**
     * The two fields are written one after the other, so a reader between the writes can see the
     * new stage with the old change time.
     */
    public static void update(WorldProgressionData.Stage newStage, long changedAt) {
        stage = newStage;
        changedAtGameTime = changedAt;
    }
}

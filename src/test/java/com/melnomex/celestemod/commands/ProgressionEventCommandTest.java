/*
 * Runs /celeste progression, /celeste event and /celeste mob-spawn through operator and level-0
 * sources, and checks both the replies and the stored world or config state. Each test saves the
 * value it changes and puts it back in finally, so the world stage, the active event and the
 * Halloween spawn config stay the same for later tests.
 */
package com.melnomex.celestemod.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.config.MobSpawnConfig;
import com.melnomex.celestemod.mechanics.mobs.WorldProgressionData.Stage;
import com.melnomex.celestemod.mechanics.progression.WorldEvent;
import com.melnomex.celestemod.mechanics.progression.WorldProgression;

import java.util.List;

import host.Launcher;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;

/** J13: /celeste progression, /celeste event and the /celeste mob-spawn subtree. */
class ProgressionEventCommandTest {
    @Test
    void progressionStatusAdvanceAndSetMoveTheWorldStage() {
        Launcher game = TestHost.game();
        ServerLevel level = game.server.overworld();
        // The world stage is saved for the finally block.
        Stage before = WorldProgression.stage(level);
        try {
            // Starting from pre_hardmode makes the following advance go to Hardmode.
            CommandRun.op("celeste progression set pre_hardmode");
            // At Pre-Hardmode the status line shows a stat multiplier of 1.
            assertEquals(List.of("World progression: Pre-Hardmode (stat multiplier 1)"), CommandRun.op("celeste progression status").lines());
            assertEquals(List.of("World progression set to Hardmode."), CommandRun.op("celeste progression advance").lines());
            assertEquals(Stage.HARDMODE, WorldProgression.stage(level));
            // Setting the stage the world is already at is a failure reply, not a normal reply.
            assertEquals(List.of("The world is already at Hardmode."), CommandRun.op("celeste progression set hardmode").failures());
            // "endless" selects the Post-Bosses Hardmode stage.
            CommandRun.op("celeste progression set endless");
            assertEquals(Stage.POST_BOSSES_HARDMODE, WorldProgression.stage(level));
            // Advancing past the last stage fails and names it.
            assertEquals(List.of("The world is already at the last stage: Post-Bosses Hardmode."),
                    CommandRun.op("celeste progression advance").failures());
            // A name that matches no stage is refused.
            assertEquals(List.of("Unknown progression stage: moon"), CommandRun.op("celeste progression set moon").failures());
            assertFalse(CommandRun.as(0, "celeste progression advance").failures().isEmpty());
            // The level-0 advance did not move the stage.
            assertEquals(Stage.POST_BOSSES_HARDMODE, WorldProgression.stage(level));
        } finally {
            // Restored through the server, not the level, the same way the command changes it.
            WorldProgression.setStage(game.server, before);
        }
    }

    @Test
    void eventStatusStartAndStopChangeTheActiveEvent() {
        Launcher game = TestHost.game();
        ServerLevel level = game.server.overworld();
        // The active event is saved for the finally block.
        WorldEvent before = WorldProgression.activeEvent(level);
        try {
            // Clearing first gives a known start, whatever event earlier tests left.
            WorldProgression.setEvent(game.server, WorldEvent.NONE);
            assertEquals(List.of("Active event: None"), CommandRun.op("celeste event status").lines());
            // Stopping with no event active is a failure.
            assertEquals(List.of("No event is active."), CommandRun.op("celeste event stop").failures());
            // The start reply names the event it replaced.
            assertEquals(List.of("Halloween has started (previous event: None)."), CommandRun.op("celeste event start halloween").lines());
            assertEquals(WorldEvent.HALLOWEEN, WorldProgression.activeEvent(level));
            // Starting the active event again is refused.
            assertEquals(List.of("Halloween is already active."), CommandRun.op("celeste event start halloween").failures());
            // "none" is not accepted as an event name.
            assertEquals(List.of("Unknown event: none"), CommandRun.op("celeste event start none").failures());
            // Stopping ends Halloween and leaves no active event.
            assertEquals(List.of("Halloween has ended."), CommandRun.op("celeste event stop").lines());
            assertEquals(WorldEvent.NONE, WorldProgression.activeEvent(level));
        } finally {
            WorldProgression.setEvent(game.server, before);
        }
    }

    @Test
    void mobSpawnSetsActivationTypesAndMobListsAndShowsThem() {
        MobSpawnConfig.ActivationType before = MobSpawnConfig.HALLOWEEN_ACTIVATION_TYPE.get();
        // List.copyOf takes a snapshot, so later changes to the config list don't alter the saved
        // value.
        List<? extends String> mobs = List.copyOf(MobSpawnConfig.HALLOWEEN_MOBS.get());
        try {
            // The activation type is a case-sensitive enum name here.
            CommandRun.op("celeste mob-spawn halloween ONLY");
            assertEquals(MobSpawnConfig.ActivationType.ONLY, MobSpawnConfig.HALLOWEEN_ACTIVATION_TYPE.get());
            assertTrue(CommandRun.op("celeste mob-spawn status").lines().contains("Halloween - ONLY"));
            // An unknown type is refused and leaves ONLY in place.
            assertFalse(CommandRun.op("celeste mob-spawn halloween maybe").failures().isEmpty());
            assertEquals(MobSpawnConfig.ActivationType.ONLY, MobSpawnConfig.HALLOWEEN_ACTIVATION_TYPE.get());

            // Removing first means the add starts from an absent entry, whatever the config held.
            CommandRun.op("celeste mob-spawn halloween remove celestemod:big_zombie");
            CommandRun.op("celeste mob-spawn halloween add celestemod:big_zombie");
            assertTrue(MobSpawnConfig.HALLOWEEN_MOBS.get().contains("celestemod:big_zombie"));
            // Adding an entry already listed fails.
            assertFalse(CommandRun.op("celeste mob-spawn halloween add celestemod:big_zombie").failures().isEmpty());
            CommandRun.op("celeste mob-spawn halloween remove celestemod:big_zombie");
            assertFalse(MobSpawnConfig.HALLOWEEN_MOBS.get().contains("celestemod:big_zombie"));
            // Status needs operator rights too.
            assertFalse(CommandRun.as(0, "celeste mob-spawn status").failures().isEmpty());
        } finally {
            // The config values are put back and then saved, so the config file matches them
            // again.
            MobSpawnConfig.HALLOWEEN_ACTIVATION_TYPE.set(before);
            MobSpawnConfig.HALLOWEEN_MOBS.set(mobs);
            MobSpawnConfig.SPEC.save();
        }
    }
}

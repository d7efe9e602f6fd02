/*
 * Tests the spawn-check subcommand by building a known spot and checking the rule report. The test
 * puts a grass block under a fixed position and teleports the shared player to stand on it. It
 * then checks the report's header, location line and two PASS rules for a zombie, and that an
 * unknown id and the player entity type are both refused as unknown mobs. The finally block
 * removes the block and moves the player back, so later tests see the world as before.
 */
package com.melnomex.celestemod.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;

import java.util.List;

import host.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J7: /celeste spawn-check <mob>. */
class SpawnCheckCommandTest {
    @Test
    void spawnCheckReportsEachRuleForAKnownMobAndRefusesAnUnknownId() {
        Launcher game = TestHost.game();
        // The floor sits one block below the standing position used in the teleport below.
        BlockPos floor = new BlockPos(1030, 63, 30);
        Vec3 position = game.player.position();
        try {
            game.player.serverLevel().setBlockAndUpdate(floor, Blocks.GRASS_BLOCK.defaultBlockState());
            // The .5 offsets centre the player on the block, and the block coordinates 1030, 64,
            // 30 are what the location line must report.
            game.player.teleportTo(1030.5, 64.0, 30.5);
            CommandRun known = CommandRun.op("celeste spawn-check minecraft:zombie");
            List<String> lines = known.lines();
            // Only line prefixes are checked, since the rest of each line depends on the world,
            // such as its biome.
            assertTrue(lines.getFirst().startsWith("Spawn check for minecraft:zombie: "), known.text());
            assertTrue(lines.get(1).startsWith("minecraft:overworld at 1030, 64, 30 in "), known.text());
            // The grass block placed above is what makes the ground rule pass.
            assertTrue(known.text().contains("Ground: PASS"), known.text());
            assertTrue(known.text().contains("Difficulty: PASS"), known.text());

            assertEquals(List.of("Unknown mob: minecraft:nope"), CommandRun.op("celeste spawn-check minecraft:nope").failures());
            // The player type is a registered entity type, yet it is reported exactly like a
            // made-up id.
            assertEquals(List.of("Unknown mob: minecraft:player"), CommandRun.op("celeste spawn-check minecraft:player").failures());
        } finally {
            // The block is cleared and the player put back even if an assertion fails, so other
            // tests see the same world.
            game.player.serverLevel().setBlockAndUpdate(floor, Blocks.AIR.defaultBlockState());
            game.player.teleportTo(position.x, position.y, position.z);
        }
    }
}

/*
 * Runs /celeste loot simulate, which reports one line on the command and the tally only after
 * later server ticks. It registers test chest tables under their own namespace to check which loot
 * functions are allowed. The crate test checks that equal seeds give the same report. The chest
 * test checks that an allowed table rolls, a disallowed function is refused, and an unknown id is
 * rejected.
 */
package com.melnomex.celestemod.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.melnomex.celestemod.TestHost;
import com.mojang.serialization.JsonOps;

import java.util.List;

import host.Launcher;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;

import org.junit.jupiter.api.Test;

/** J8: /celeste loot simulate <source> <rolls> [seed], rolled over server ticks, with the safety allowlist. */
class LootCommandTest {
    /**
     * One pool, one roll, one emerald entry; %s becomes the loot function id, given a uniform
     * count from 1 to 3.
     */
    private static final String TABLE = """
            {"type": "minecraft:chest", "pools": [{"rolls": 1, "entries": [{"type": "minecraft:item",
             "name": "minecraft:emerald", "functions": [{"function": "%s",
             "count": {"type": "minecraft:uniform", "min": 1, "max": 3}}]}]}]}""";

    private static void addChestTable(Launcher game, String path, String function) {
        // orElseThrow makes a table that fails to parse fail the test at once.
        LootTable table = LootTable.DIRECT_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(TABLE.formatted(function)))
                .result().orElseThrow();
        // Registered into the running server's reloadable registries, so the command can find it
        // by id without a datapack.
        game.server.reloadableRegistries().registerLootTable(ResourceKey.create(Registries.LOOT_TABLE,
                ResourceLocation.fromNamespaceAndPath("celeste_loot_test", path)), table);
    }

    @Test
    void crateSimulationReportsItsTallyAfterTicksAndTheSameSeedRepeatsIt() {
        Launcher game = TestHost.game();
        CommandRun first = CommandRun.op("celeste loot simulate wooden_crate 20 5");
        // Before any tick only the start line exists.
        assertEquals(List.of("Simulating celestemod:wooden_crate: 20 rolls, seed 5..."), first.lines());
        // Two ticks are enough for 20 rolls to finish and the tally to be added.
        game.tick(2);
        List<String> report = first.lines();
        assertEquals("Finished celestemod:wooden_crate: 20 rolls completed, 0 empty, seed 5", report.get(1));
        // Beyond the header and finish line there is at least one tally line.
        assertTrue(report.size() > 2);

        CommandRun again = CommandRun.op("celeste loot simulate celestemod:wooden_crate 20 5");
        game.tick(2);
        // The first line of each report is skipped, so the finish line and the tally lines must
        // match exactly for seed 5.
        assertEquals(report.subList(1, report.size()), again.lines().subList(1, again.lines().size()));
        assertFalse(CommandRun.as(0, "celeste loot simulate wooden_crate 20 5").failures().isEmpty());
    }

    @Test
    void chestLootTablesAreRolledRawWhileUnsafeAndUnknownTablesAreRefused() {
        Launcher game = TestHost.game();
        // set_count is an allowed function; exploration_map is not.
        addChestTable(game, "chests/cellar", "minecraft:set_count");
        addChestTable(game, "chests/cursed", "minecraft:exploration_map");

        CommandRun cellar = CommandRun.op("celeste loot simulate celeste_loot_test:chests/cellar 10 1");
        // A refusal would appear as a failure, so there must be none.
        assertTrue(cellar.failures().isEmpty(), cellar.text());
        assertTrue(cellar.lines().contains("Results are raw rolls and ignore luck and looting."));
        game.tick(2);
        assertTrue(cellar.lines().contains("Finished celeste_loot_test:chests/cellar: 10 rolls completed, 0 empty, seed 1"),
                cellar.text());
        // Every roll gives an emerald, so 10 of 10 rolls gives 100.00%.
        assertTrue(cellar.lines().getLast().startsWith("minecraft:emerald: 10 rolls (100.00%), "), cellar.text());

        // The refusal names the first disallowed function and comes back at once as the only line.
        assertEquals(List.of("Cannot simulate celeste_loot_test:chests/cursed: unsupported loot function (minecraft:exploration_map)"),
                CommandRun.op("celeste loot simulate celeste_loot_test:chests/cursed 10 1").lines());
        // An id with no registered table gets a different message.
        assertEquals(List.of("Unknown or unsupported loot source: celeste_loot_test:chests/none"),
                CommandRun.op("celeste loot simulate celeste_loot_test:chests/none 10 1").lines());
    }
}

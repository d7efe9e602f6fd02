/*
 * Exercises /celeste mana: reading, setting and filling the pool, overriding and resetting the
 * maximum, and setting the crystal count. The second test checks range limits, the wait after a
 * reload before the maximum can be changed, and which subcommands level 0 may run.
 */
package com.melnomex.celestemod.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.mechanics.mana.CelesteMana;
import com.melnomex.celestemod.mechanics.mana.ManaCrystalMana;
import com.melnomex.celestemod.mechanics.mana.ManaMaximumOverride;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** J4: /celeste mana get|set|fill, max get|set|reset, crystals get|set. */
class ManaCommandTest {
    @Test
    void manaSubcommandsReadAndChangeThePlayersPool() {
        ServerPlayer player = TestHost.game().player;
        // Saved and put back in finally, since the shared player's mana carries across tests.
        float before = CelesteMana.get(player);
        int crystals = ManaCrystalMana.getUsed(player);
        try {
            CommandRun.op("celeste mana set Player 5");
            assertEquals(5.0F, CelesteMana.get(player));
            // The reply shows mana with two decimals.
            assertTrue(CommandRun.op("celeste mana get").text().contains("Player has 5.00 / "));
            CommandRun.op("celeste mana fill");
            // Filling sets mana to the current maximum.
            assertEquals(CelesteMana.maximum(player), CelesteMana.get(player));

            CommandRun.op("celeste mana max set Player 100");
            assertEquals(100.0F, CelesteMana.maximum(player));
            // With an override set, get reports its value.
            assertTrue(CommandRun.op("celeste mana max get").text().contains("maximum override 100.00"));
            CommandRun.op("celeste mana max reset");
            // After reset no override is stored, and get reports "default".
            assertTrue(ManaMaximumOverride.get(player).isEmpty());
            assertTrue(CommandRun.op("celeste mana max get").text().contains("maximum override default"));

            // Zero crystals first, so the base below holds none.
            CommandRun.op("celeste mana crystals set Player 0");
            float base = CelesteMana.maximum(player);
            CommandRun.op("celeste mana crystals set Player 3");
            assertEquals(3, ManaCrystalMana.getUsed(player));
            // Three crystals add 60.0 to the maximum, 20.0 each.
            assertEquals(base + 60.0F, CelesteMana.maximum(player));
            // The reply shows the cap of 9 crystals.
            assertTrue(CommandRun.op("celeste mana crystals get").text().contains("has used 3 / 9 mana crystals"));
        } finally {
            CommandRun.op("celeste mana max reset");
            CommandRun.op("celeste mana crystals set Player " + crystals);
            CelesteMana.set(player, before);
        }
    }

    @Test
    void outOfRangeAmountsAndPlayersWithoutPermissionAreRefused() {
        ServerPlayer player = TestHost.game().player;
        float before = CelesteMana.get(player);
        int crystals = ManaCrystalMana.getUsed(player);

        // 12 is above the 9-crystal cap, so the command fails and the count does not change.
        assertFalse(CommandRun.op("celeste mana crystals set Player 12").failures().isEmpty());
        assertEquals(crystals, ManaCrystalMana.getUsed(player));
        // A maximum of 20000 is refused and leaves no override.
        assertFalse(CommandRun.op("celeste mana max set Player 20000").failures().isEmpty());
        assertTrue(ManaMaximumOverride.get(player).isEmpty());
        // A negative amount is refused.
        assertFalse(CommandRun.op("celeste mana set Player -1").failures().isEmpty());
        // Just loaded, the player's maximum is not trusted until the load grace has passed.
        player.load(player.saveWithoutId(new CompoundTag()));
        // The refusal comes back as a normal reply, not a failure, so text() is checked.
        assertTrue(CommandRun.op("celeste mana max set Player 60").text().contains("is not ready yet"));
        assertTrue(ManaMaximumOverride.get(player).isEmpty());
        // Ticking one past the grace lets later commands change the maximum again.
        TestHost.game().tick(CelesteMana.EQUIPMENT_LOAD_GRACE_TICKS + 1);

        // Without operator rights only the caller's own values can be read.
        assertFalse(CommandRun.as(0, "celeste mana set Player 1").failures().isEmpty());
        assertFalse(CommandRun.as(0, "celeste mana fill").failures().isEmpty());
        assertFalse(CommandRun.as(0, "celeste mana crystals set Player 5").failures().isEmpty());
        // The refused writes left mana and crystal count unchanged.
        assertEquals(before, CelesteMana.get(player));
        assertEquals(crystals, ManaCrystalMana.getUsed(player));
        // At level 0 a read of one's own mana still works.
        CommandRun read = CommandRun.as(0, "celeste mana get");
        assertTrue(read.failures().isEmpty());
        assertTrue(read.text().contains("mana"));
    }
}

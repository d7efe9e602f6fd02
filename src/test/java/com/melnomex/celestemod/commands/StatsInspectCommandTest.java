/*
 * Tests the stats and inspect subcommands as seen by a player without operator rights, run through
 * CommandRun.as with the argument 0. The stats test builds each expected number with
 * ManaCommand.number, so the expected text is formatted the same way as the command output. The
 * inspect test checks the empty-hand refusal and the header of a modded sword's description. The
 * hand is emptied in finally because the player is shared with other tests.
 */
package com.melnomex.celestemod.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.mana.CelesteMana;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** J5: /celeste stats and /celeste inspect. */
class StatsInspectCommandTest {
    @Test
    void statsListsThePlayersHealthDefenseAndMana() {
        ServerPlayer player = TestHost.game().player;
        // Run with the argument 0, which makes the reforge command fail, so this command must work
        // without operator rights.
        List<String> lines = CommandRun.as(0, "celeste stats").lines();
        assertEquals("Stats of Player", lines.getFirst());
        // ManaCommand.number is used for the expected text, so a difference in decimal formatting
        // cannot break the match.
        assertTrue(lines.stream().anyMatch(line -> line.startsWith("Health: " + ManaCommand.number(player.getHealth()))));
        // This passes only while the defense system is enabled, which ConfigDomainsTest restores
        // after switching it off.
        assertTrue(lines.stream().anyMatch(line -> line.contains("(defense system: ON)")), String.join("\n", lines));
        // Both the current and maximum mana come from CelesteMana, so the line must show the live
        // values in the form "current / maximum".
        assertTrue(lines.stream().anyMatch(line -> line.startsWith("Mana: " + ManaCommand.number(CelesteMana.get(player))
                + " / " + ManaCommand.number(CelesteMana.maximum(player)))));
    }

    @Test
    void inspectDescribesTheHeldWeaponAndAsksForOneWithAnEmptyHand() {
        ServerPlayer player = TestHost.game().player;
        try {
            // The hand is cleared first, since an earlier test may have left an item in it.
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            CommandRun empty = CommandRun.as(0, "celeste inspect");
            assertEquals(List.of("Hold an item in your main hand."), empty.failures());

            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SILVER_SWORD.get()));
            CommandRun sword = CommandRun.as(0, "celeste inspect");
            assertTrue(sword.failures().isEmpty(), sword.text());
            // The first line must end with the item's registry id in parentheses.
            assertTrue(sword.lines().getFirst().endsWith("(celestemod:silver_sword)"), sword.text());
            // Only the presence of these labels is checked, not their values.
            assertTrue(sword.text().contains("Damage category: "), sword.text());
            assertTrue(sword.text().contains("Melee damage: "), sword.text());
        } finally {
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
    }
}

/*
 * Tests the reforge subcommand against the shared test player's main hand. The command must roll a
 * random modifier or force a named one, and must refuse modifiers the item cannot take, unknown
 * names, items that cannot be reforged, an empty hand and a caller without operator rights. Each
 * test puts an item in the player's main hand, runs commands through CommandRun and reads the
 * modifier back through ModifierData. The finally blocks empty the hand again, because
 * TestHost.game() hands every test the same player.
 */
package com.melnomex.celestemod.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.modifiers.ModifierData;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** J10: /celeste reforge and /celeste reforge <modifier> on the held item. */
class ReforgeCommandTest {
    @Test
    void reforgeRerollsOrForcesTheModifierOfTheHeldWeapon() {
        ServerPlayer player = TestHost.game().player;
        // A modded sword is used because it can take modifiers, unlike the emerald in the second
        // test.
        ItemStack sword = new ItemStack(ModItems.SILVER_SWORD.get());
        try {
            player.setItemInHand(InteractionHand.MAIN_HAND, sword);
            // With no argument the command must succeed and leave some modifier on the held stack;
            // which one is random, so only its presence is checked.
            CommandRun random = CommandRun.op("celeste reforge");
            assertTrue(random.failures().isEmpty(), random.text());
            assertTrue(ModifierData.getModifier(player.getMainHandItem()).isPresent());

            // The modifier name is given capitalised, yet the stored id read back below is
            // "legendary", so the name is matched without regard to case.
            CommandRun forced = CommandRun.op("celeste reforge Legendary");
            // Forcing a modifier is expected to print exactly this single line, naming the new
            // prefix and the item.
            assertEquals(List.of("[Legendary] Silver Sword already has its best modifier."), forced.lines());
            assertEquals("legendary", ModifierData.getModifier(player.getMainHandItem()).orElseThrow().id());

            // Only failures are checked here, and the next assertion confirms that neither refused
            // attempt changed the legendary modifier.
            assertEquals(List.of("mythical cannot be applied to this item."), CommandRun.op("celeste reforge mythical").failures());
            assertEquals(List.of("Unknown modifier: shiny"), CommandRun.op("celeste reforge shiny").failures());
            assertEquals("legendary", ModifierData.getModifier(player.getMainHandItem()).orElseThrow().id());
            // The same command run through CommandRun.as with the argument 0 must fail, while the
            // stats and inspect tests succeed with that argument.
            assertFalse(CommandRun.as(0, "celeste reforge").failures().isEmpty());
        } finally {
            // The player is shared by every test, so the hand is emptied even when an assertion
            // fails.
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
    }

    @Test
    void itemsThatCannotTakeModifiersAndAnEmptyHandAreRefused() {
        ServerPlayer player = TestHost.game().player;
        try {
            // Emeralds cannot take modifiers, so both the random form and the forced form must
            // fail with the same message.
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.EMERALD, 4));
            assertEquals(List.of("This item cannot be reforged."), CommandRun.op("celeste reforge").failures());
            assertEquals(List.of("This item cannot be reforged."), CommandRun.op("celeste reforge keen").failures());
            // A refused reforge must not add a modifier as a side effect.
            assertFalse(ModifierData.hasModifier(player.getMainHandItem()));

            // With an empty hand the command asks for an item instead of calling it unreforgeable.
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            assertEquals(List.of("Hold an item in your main hand to reforge it."), CommandRun.op("celeste reforge").failures());
        } finally {
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
    }
}

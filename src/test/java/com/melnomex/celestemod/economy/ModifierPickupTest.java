/*
 * Checks that an iron sword dropped beside a player is picked up with a modifier rolled onto it,
 * and that the bonus stored on the stack matches the modifier that the player's attack damage
 * attribute carries once the sword is held. Before each test a fresh server player is placed at a
 * fixed spot, and after it the player is taken away again. pickUp drops a stack at the player's
 * feet, ticks, and selects the first hotbar slot holding that item, so later ticks see it in the
 * main hand. A stackable item gets no modifier, and a sword that already has the broken modifier
 * keeps it through pickup.
 */
package com.melnomex.celestemod.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.mechanics.api.Modifier;
import com.melnomex.celestemod.mechanics.modifiers.ModifierApplier;
import com.melnomex.celestemod.mechanics.modifiers.ModifierData;
import com.melnomex.celestemod.mechanics.modifiers.ModifierManager;

import java.util.UUID;

import host.Launcher;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J17: a weapon picked up rolls a modifier onto the stack, and its bonuses reach the player's attributes. */
class ModifierPickupTest {
    /**
     * The shared game host from TestHost, read again before each test.
     */
    private Launcher game;
    private ServerPlayer player;

    @BeforeEach
    void addPlayer() {
        game = TestHost.game();
        ServerLevel level = game.server.overworld();
        // A new random UUID for each test, so a player from an earlier test is never matched.
        player = new ServerPlayer(game.server, level, UUID.randomUUID(), "Smith");
        // The same spot where pickUp drops the item, so the drop lands on the player.
        player.setPos(2010.5, 65, 10.5);
        // The player goes into the server's player list and also into the level's player set.
        game.server.getPlayerList().placeNewPlayer(player);
        level.addNewPlayer(player);
    }

    @AfterEach
    void removePlayer() {
        // Both registrations made in addPlayer are undone, so the next test starts without this
        // player.
        game.server.getPlayerList().remove(player);
        player.discard();
    }

    /**
     * Returns the stack read back from the inventory, not the argument, so assertions look at what
     * the player actually holds.
     */
    private ItemStack pickUp(ItemStack stack) {
        Item item = stack.getItem();
        ItemEntity drop = new ItemEntity(player.serverLevel(), 2010.5, 65, 10.5, stack);
        player.serverLevel().addFreshEntity(drop);
        // Two ticks give the item entity time to be collected, and the removed flag confirms the
        // pickup.
        game.tick(2);
        assertTrue(drop.isRemoved());
        // Only the nine hotbar slots are searched and the first match wins; selecting that slot
        // makes it the main-hand item.
        for (int slot = 0; slot < 9; slot++) {
            if (player.getInventory().getItem(slot).is(item)) {
                player.getInventory().selected = slot;
                return player.getInventory().getItem(slot);
            }
        }
        // Reached when the item is not in any hotbar slot, for example if it went into the main
        // inventory.
        throw new AssertionError("not picked up");
    }

    @Test
    void pickedUpWeaponRollsModifierWhoseBonusesBecomeAttributes() {
        ItemStack sword = pickUp(new ItemStack(Items.IRON_SWORD));
        // orElseThrow fails the test when no modifier was rolled on pickup.
        Modifier modifier = ModifierData.getModifier(sword).orElseThrow();
        assertTrue(ModifierManager.canApply(sword, modifier));

        // One more tick with the sword selected, so the held-item attribute update runs before the
        // check.
        game.tick();
        // The stored damage bonus sits on the player's attack damage while the sword is in hand (none when zero).
        AttributeModifier applied = player.getAttribute(Attributes.ATTACK_DAMAGE)
                .getModifier(ResourceLocation.fromNamespaceAndPath("celestemod", "modifier_attack_damage"));
        assertEquals(ModifierData.getBonuses(sword).attackDamage(), applied == null ? 0.0 : applied.amount(), 1e-9);
    }

    @Test
    void stackablesGetNoModifierAndARolledWeaponKeepsItsOwn() {
        // Five redstone count as a stackable item, which must come back with no modifier.
        assertFalse(ModifierData.hasModifier(pickUp(new ItemStack(Items.REDSTONE, 5))));

        ItemStack broken = new ItemStack(Items.IRON_SWORD);
        // The modifier is applied before the drop, so pickup has to keep it rather than roll a new
        // one.
        ModifierApplier.applyModifier(broken, ModifierManager.getModifierById("celestemod:broken"));
        ItemStack kept = pickUp(broken);
        assertEquals("broken", ModifierData.getModifierId(kept).orElseThrow());
        // Broken: 30% less of the sword's 6 damage.
        assertEquals(-1.8, ModifierData.getBonuses(kept).attackDamage(), 1e-9);
    }
}

/*
 * Checks the player's extra inventory of four coin slots and three ammo slots against the real
 * game running in the test host. The extra container is reached through the player's access
 * interface, and the same container is also wrapped by the menu's special slots, so slot indices 0
 * to 3 are coins and 4 to 6 are ammo in both views. The tests cover shift-clicks, pickup overflow,
 * saving and loading, bows drawing arrows, and creative slot packets. Each test starts from empty
 * inventories and restores the game mode afterwards.
 */
package com.melnomex.celestemod.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.inventory.CelesteSpecialInventoryAccess;
import com.melnomex.celestemod.screen.CelesteSpecialSlot;

import java.util.UUID;

import host.Launcher;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ServerboundSetCreativeModeSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J21: the coin and ammo slots on the inventory menu, saving, ammo for bows, creative sync, 999 stacks. */
class SpecialInventoryTest {
    /**
     * Shared host game, fetched again before every test.
     */
    private Launcher game;
    private ServerPlayer player;
    /**
     * The player's extra container, read through the access interface that the player class is
     * cast to.
     */
    private Container special;
    /**
     * The game mode before the test, put back in tearDown because the creative test switches
     * modes.
     */
    private GameType gameType;

    @BeforeEach
    void setUp() {
        game = TestHost.game();
        player = game.player;
        special = ((CelesteSpecialInventoryAccess) player).celestemod$getSpecialInventory();
        // Captured before any test changes the mode.
        gameType = player.gameMode.getGameModeForPlayer();
        // Both containers are emptied, so counts asserted later come only from what the test
        // itself adds.
        special.clearContent();
        player.getInventory().clearContent();
    }

    @AfterEach
    void tearDown() {
        // Stops a bow draw that a failed assertion could leave running.
        player.releaseUsingItem();
        special.clearContent();
        player.getInventory().clearContent();
        player.gameMode.changeGameModeForPlayer(gameType);
        // The next tick drops the bow's attribute modifiers.
        game.tick();
    }

    /** Menu index of the special slot over container slot {@code slot}. */
    private int menuIndex(int slot) {
        // Scans the whole menu, because the special slots are found by their type and container
        // index rather than at a fixed menu position.
        for (Slot menuSlot : player.inventoryMenu.slots) {
            if (menuSlot instanceof CelesteSpecialSlot && menuSlot.getContainerSlot() == slot) {
                return menuSlot.index;
            }
        }
        // Failing loudly here stops a test from clicking some unrelated menu slot.
        throw new AssertionError("no special slot " + slot);
    }

    /**
     * Sums every matching stack in the main inventory only, so items in the special container are
     * not counted; for example, 20 and 10 musket balls in two slots give 30.
     */
    private static int count(ServerPlayer owner, Item item) {
        int count = 0;
        for (int i = 0; i < owner.getInventory().getContainerSize(); i++) {
            ItemStack stack = owner.getInventory().getItem(i);
            count += stack.is(item) ? stack.getCount() : 0;
        }
        return count;
    }

    @Test
    void theInventoryMenuEndsWithFourCoinAndThreeAmmoSlotsThatShiftClickFills() {
        int size = player.inventoryMenu.slots.size();
        // The last seven menu slots are checked: for a menu of size n, indices n-7 to n-4 must be
        // coin slots and n-3 to n-1 ammo slots.
        for (int i = 0; i < 7; i++) {
            Slot slot = player.inventoryMenu.getSlot(size - 7 + i);
            assertEquals(i < 4 ? CelesteSpecialSlot.Type.COINS : CelesteSpecialSlot.Type.AMMO,
                    ((CelesteSpecialSlot) slot).type());
        }
        Slot coinSlot = player.inventoryMenu.getSlot(menuIndex(0));
        Slot ammoSlot = player.inventoryMenu.getSlot(menuIndex(4));
        // The coin slot must accept coins and refuse ammo, and the ammo slot must do the reverse.
        assertTrue(coinSlot.mayPlace(new ItemStack(ModItems.GOLD_COIN.get())));
        assertFalse(coinSlot.mayPlace(new ItemStack(ModItems.MUSKET_BALL.get())));
        assertTrue(ammoSlot.mayPlace(new ItemStack(ModItems.FLAMING_ARROW.get())));
        assertFalse(ammoSlot.mayPlace(new ItemStack(ModItems.GOLD_COIN.get())));

        // A shift-click on ammo in the main inventory moves it to the ammo slots, and back out.
        player.getInventory().setItem(9, new ItemStack(ModItems.MUSKET_BALL.get(), 30));
        // Menu index 9 is the first main-inventory slot above the hotbar, the same index used in
        // the player inventory here.
        player.inventoryMenu.clicked(9, 0, ClickType.QUICK_MOVE, player);
        assertTrue(player.getInventory().getItem(9).isEmpty());
        // All 30 balls land in special slot 4, the first ammo slot.
        assertEquals(30, special.getItem(4).getCount());
        player.inventoryMenu.clicked(menuIndex(4), 0, ClickType.QUICK_MOVE, player);
        assertTrue(special.getItem(4).isEmpty());
        // Shift-clicking from the ammo slot sends all 30 back into the main inventory, wherever
        // they end up.
        assertEquals(30, count(player, ModItems.MUSKET_BALL.get()));
    }

    @Test
    void pickedUpAmmoStacksTo999InTheAmmoSlots() {
        // A single stack of 999 fits in one ammo slot, above the usual 64 limit.
        assertTrue(player.getInventory().add(new ItemStack(ModItems.MUSKET_BALL.get(), 999)));
        assertEquals(999, special.getItem(4).getCount());
        assertTrue(player.getInventory().add(new ItemStack(ModItems.MUSKET_BALL.get(), 2)));
        assertEquals(999, special.getItem(4).getCount());
        // Of the next 2 balls, none fit in slot 4 at 999, so both go to slot 5, the next ammo
        // slot; slot 4 stays at 999.
        assertEquals(2, special.getItem(5).getCount());
        // None of the ammo spilled into the main inventory.
        assertEquals(0, count(player, ModItems.MUSKET_BALL.get()));
    }

    @Test
    void theSlotsAreSavedAndLoadedWithThePlayer() {
        special.setItem(1, new ItemStack(ModItems.SILVER_COIN.get(), 57));
        special.setItem(6, new ItemStack(ModItems.MUSKET_BALL.get(), 999));
        // Saving without an id gives the full player tag, which a fresh player can load.
        CompoundTag saved = player.saveWithoutId(new CompoundTag());

        // A new player with a random id shows the slots come from the tag, not from shared state.
        ServerPlayer reloaded = new ServerPlayer(game.server, player.serverLevel(), UUID.randomUUID(), "Reloaded");
        reloaded.load(saved);
        Container loaded = ((CelesteSpecialInventoryAccess) reloaded).celestemod$getSpecialInventory();
        assertEquals(57, loaded.getItem(1).getCount());
        assertEquals(ModItems.SILVER_COIN.get(), loaded.getItem(1).getItem());
        // The count of 999 has to survive the save format as well.
        assertEquals(999, loaded.getItem(6).getCount());

        // Old saves had eleven slots: the extra four go to the player; items a slot no longer
        // accepts are dropped.
        NonNullList<ItemStack> legacy = NonNullList.withSize(11, ItemStack.EMPTY);
        // Index 0 is a coin slot now, so these musket balls are something the slot no longer
        // accepts.
        legacy.set(0, new ItemStack(ModItems.MUSKET_BALL.get(), 5));
        // Index 8 lies past the seven current slots, so this crystal is one of the extra items
        // that moves into the main inventory.
        legacy.set(8, new ItemStack(ModItems.MANA_CRYSTAL.get()));
        CompoundTag legacyTag = player.saveWithoutId(new CompoundTag());
        // The special container's tag key is overwritten with the eleven-slot list.
        legacyTag.put("CelesteSpecialInventory", ContainerHelper.saveAllItems(new CompoundTag(), legacy, player.registryAccess()));
        ServerPlayer old = new ServerPlayer(game.server, player.serverLevel(), UUID.randomUUID(), "Old");
        old.load(legacyTag);
        // The coin slot stays empty instead of holding the musket balls.
        assertTrue(((CelesteSpecialInventoryAccess) old).celestemod$getSpecialInventory().getItem(0).isEmpty());
        assertEquals(1, count(old, ModItems.MANA_CRYSTAL.get()));
    }

    @Test
    void aBowDrawsItsArrowsFromTheAmmoSlotsUnlessAmmoIsHeld() {
        ItemStack bow = new ItemStack(ModItems.IRON_BOW.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, bow);
        special.setItem(5, new ItemStack(ModItems.FLAMING_ARROW.get(), 10));
        // Matching arrows in the main inventory show which store the bow draws from.
        player.getInventory().setItem(20, new ItemStack(ModItems.FLAMING_ARROW.get(), 10));

        // consumesAction proves the bow started drawing, which needs ammo to be available.
        assertTrue(player.gameMode.useItem(player, player.level(), bow, InteractionHand.MAIN_HAND).consumesAction());
        // 25 ticks of drawing, then release fires one arrow.
        game.tick(25);
        player.releaseUsingItem();
        // Slot 5 drops from 10 to 9 while main-inventory slot 20 keeps all 10.
        assertEquals(9, special.getItem(5).getCount());
        assertEquals(10, player.getInventory().getItem(20).getCount());

        // Arrows held in the other hand come first.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.FLAMING_ARROW.get(), 3));
        player.gameMode.useItem(player, player.level(), bow, InteractionHand.MAIN_HAND);
        game.tick(25);
        player.releaseUsingItem();
        // The offhand stack drops from 3 to 2, and special slot 5 stays at the 9 left by the first
        // shot.
        assertEquals(2, player.getOffhandItem().getCount());
        assertEquals(9, special.getItem(5).getCount());
    }

    @Test
    void aCreativeSlotPacketFillsASpecialSlotOnlyInCreative() {
        // Set explicitly, so the result does not depend on the mode saved in setUp.
        player.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        ServerboundSetCreativeModeSlotPacket packet = new ServerboundSetCreativeModeSlotPacket(
                (short) menuIndex(2), new ItemStack(ModItems.PLATINUM_COIN.get(), 999));
        player.connection.handleSetCreativeModeSlot(packet);
        // In survival the packet is ignored and the slot stays empty.
        assertTrue(special.getItem(2).isEmpty());

        player.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        player.connection.handleSetCreativeModeSlot(packet);
        // The same packet sent in creative fills the slot with all 999.
        assertEquals(999, special.getItem(2).getCount());
        // A slot refuses what does not belong in it, and more than the item stacks to.
        player.connection.handleSetCreativeModeSlot(new ServerboundSetCreativeModeSlotPacket(
                (short) menuIndex(3), new ItemStack(ModItems.MUSKET_BALL.get())));
        player.connection.handleSetCreativeModeSlot(new ServerboundSetCreativeModeSlotPacket(
                (short) menuIndex(3), new ItemStack(ModItems.GOLD_COIN.get(), 101)));
        // Slot 3 stays empty after both packets, one for ammo in a coin slot and one for an
        // oversized coin stack.
        assertTrue(special.getItem(3).isEmpty());
        // An empty stack clears the slot.
        player.connection.handleSetCreativeModeSlot(new ServerboundSetCreativeModeSlotPacket((short) menuIndex(2), ItemStack.EMPTY));
        assertTrue(special.getItem(2).isEmpty());
    }
}

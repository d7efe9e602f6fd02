package com.melnomex.celestemod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.inventory.PiggyBankStorage;
import com.melnomex.celestemod.screen.PiggyBankMenu;
import com.melnomex.celestemod.screen.PiggyBankScreen;

import host.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** J19 on the client: the piggy bank's screen opens over the client's own menu, built from what the server wrote and showing the server menu's slots. */
class PiggyBankScreenTest {
    @Test
    void usingThePiggyBankOpensItsScreenOnTheClientsMenu() {
        Launcher game = TestHost.game();
        Minecraft minecraft = Minecraft.getInstance();
        ServerPlayer player = game.player;
        int selected = player.getInventory().selected;
        player.getInventory().selected = 2;
        player.getInventory().setItem(2, new ItemStack(ModItems.PIGGY_BANK.get()));
        PiggyBankStorage.open(player).setItem(0, new ItemStack(ModItems.SILVER_COIN.get(), 5));
        try {
            player.gameMode.useItem(player, player.serverLevel(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
            PiggyBankScreen screen = assertInstanceOf(PiggyBankScreen.class, minecraft.screen);
            assertNotSame(player.containerMenu, screen.getMenu());
            assertEquals(player.containerMenu.slots.size(), screen.getMenu().slots.size());
            // The client's menu holds copies of the server menu's stacks: the banked coins and the bank in its hotbar slot.
            assertEquals(5, screen.getMenu().getSlot(0).getItem().getCount());
            assertEquals(ModItems.SILVER_COIN.get(), screen.getMenu().getSlot(0).getItem().getItem());
            assertEquals(ModItems.PIGGY_BANK.get(), screen.getMenu().getSlot(PiggyBankMenu.HOTBAR_START + 2).getItem().getItem());

            // Every slot of the bank, the inventory and the wallet gets its 18x18 cell.
            GuiGraphics graphics = new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource());
            screen.render(graphics, 0, 0, 0.0F);
            long cells = graphics.drawn().stream()
                    .filter(drawn -> drawn.kind() == GuiGraphics.Kind.FILL && drawn.width() == 18 && drawn.height() == 18)
                    .count();
            assertEquals(screen.getMenu().slots.size(), cells);
        } finally {
            player.closeContainer();
            minecraft.setScreen(null);
            game.localPlayer.containerMenu = game.localPlayer.inventoryMenu;
            game.localPlayer.getInventory().setItem(2, ItemStack.EMPTY);
            player.getInventory().setItem(2, ItemStack.EMPTY);
            player.getPersistentData().remove(PiggyBankStorage.SAVE_KEY);
            player.getInventory().selected = selected;
        }
    }
}

package com.melnomex.celestemod.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The piggy bank: 27 coin slots over the player inventory, with the wallet column to the right. */
public class PiggyBankScreen extends AbstractContainerScreen<PiggyBankMenu> {
    private static final int PANEL = 0xFFC6C6C6;
    private static final int PANEL_DARK = 0xFF555555;
    private static final int PANEL_LIGHT = 0xFFFFFFFF;
    private static final int SLOT = 0xFF8B8B8B;
    private static final int SLOT_EDGE = 0xFF373737;
    /** The main panel is the usual 176 px; the wallet column sits outside it, up to x 219. */
    private static final int MAIN_WIDTH = 176;

    public PiggyBankScreen(PiggyBankMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = PiggyBankMenu.WALLET_X + 36 + 4;
        this.imageHeight = 166;
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;
        graphics.fill(x, y, x + MAIN_WIDTH, y + this.imageHeight, PANEL);
        graphics.renderOutline(x, y, MAIN_WIDTH, this.imageHeight, PANEL_DARK);
        graphics.renderOutline(x + 1, y + 1, MAIN_WIDTH - 2, this.imageHeight - 2, PANEL_LIGHT);

        // The wallet panel holds four coin slots and, one column over, three ammo slots.
        int walletX = x + PiggyBankMenu.WALLET_X - 4;
        int walletY = y + PiggyBankMenu.WALLET_Y - 4;
        graphics.fill(walletX, walletY, walletX + 44, walletY + 4 * 18 + 8, PANEL);
        graphics.renderOutline(walletX, walletY, 44, 4 * 18 + 8, PANEL_DARK);

        for (var slot : this.menu.slots) {
            drawSlot(graphics, x + slot.x, y + slot.y);
        }
    }

    /** An 18x18 cell around the 16x16 item area at x, y. */
    private static void drawSlot(GuiGraphics graphics, int x, int y) {
        graphics.fill(x - 1, y - 1, x + 17, y + 17, SLOT_EDGE);
        graphics.fill(x, y, x + 16, y + 16, SLOT);
    }
}

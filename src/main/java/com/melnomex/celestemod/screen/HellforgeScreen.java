package com.melnomex.celestemod.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

/**
 * Draws the hellforge container screen from solid-colour fills instead of a background texture: a
 * framed panel, slot boxes, a flame gauge and a progress arrow. The gauges read isLit,
 * getLitProgress and getBurnProgress from the HellforgeMenu on every frame.
 */
public class HellforgeScreen extends AbstractContainerScreen<HellforgeMenu> {
    private static final int PANEL = 0xFF4A3B3E;
    private static final int PANEL_DARK = 0xFF22191B;
    private static final int PANEL_LIGHT = 0xFF7C6665;
    private static final int SLOT = 0xFF2E2527;
    private static final int SLOT_EDGE = 0xFF9B7971;
    private static final int FIRE = 0xFFFF7A1A;
    private static final int FIRE_BRIGHT = 0xFFFFD05A;
    private static final int PROGRESS = 0xFFE04A2A;
    private static final int PROGRESS_DARK = 0xFF5E2020;

    public HellforgeScreen(HellforgeMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void init() {
        super.init();
        // Set after super.init so the title's x position centres it within imageWidth.
        this.titleLabelX = (this.imageWidth - this.font.width(this.title)) / 2;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;
        graphics.fill(x, y, x + this.imageWidth, y + this.imageHeight, PANEL);
        graphics.renderOutline(x, y, this.imageWidth, this.imageHeight, PANEL_DARK);
        graphics.renderOutline(x + 2, y + 2, this.imageWidth - 4, this.imageHeight - 4, PANEL_LIGHT);

        drawSlot(graphics, x + 44, y + 17);
        drawSlot(graphics, x + 80, y + 17);
        drawSlot(graphics, x + 62, y + 53);
        drawSlot(graphics, x + 124, y + 35);
        drawSlot(graphics, x + 62, y + 53);
        drawPlayerInventorySlots(graphics, x + 8, y + 84);

        drawFlame(graphics, x + 63, y + 36);
        drawProgress(graphics, x + 99, y + 36);
    }

    private static void drawSlot(GuiGraphics graphics, int x, int y) {
        // An 18×18 border with a 16×16 inner square; x and y are the top-left of the item area.
        graphics.fill(x - 1, y - 1, x + 17, y + 17, SLOT_EDGE);
        graphics.fill(x, y, x + 16, y + 16, SLOT);
    }

    private static void drawPlayerInventorySlots(GuiGraphics graphics, int x, int y) {
        // The three main rows sit 18 pixels apart and span y+0 to y+54.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                drawSlot(graphics, x + col * 18, y + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar row at y+58 sits 4 pixels below the main rows.
            drawSlot(graphics, x + col * 18, y + 58);
        }
    }

    private void drawFlame(GuiGraphics graphics, int x, int y) {
        graphics.renderOutline(x, y, 14, 14, PANEL_DARK);
        if (this.menu.isLit()) {
            // Height runs from 1 to 14. A fraction of 0.5 gives ceil(6.5)+1 = 8, so the fill
            // starts at y+6.
            int height = Mth.ceil(this.menu.getLitProgress() * 13.0F) + 1;
            // The top is measured up from the bottom of the 14-pixel box, so the flame grows
            // upward as the fraction rises.
            int top = y + 14 - height;
            graphics.fill(x + 3, top, x + 11, y + 13, FIRE);
            graphics.fill(x + 5, top + 2, x + 9, y + 12, FIRE_BRIGHT);
        }
    }

    private void drawProgress(GuiGraphics graphics, int x, int y) {
        graphics.renderOutline(x, y, 24, 16, PANEL_DARK);
        graphics.fill(x + 1, y + 1, x + 23, y + 15, PROGRESS_DARK);
        // The bar is 22 pixels wide inside the outline, so a fraction of 0.5 fills 11 pixels.
        int progress = Mth.ceil(this.menu.getBurnProgress() * 22.0F);
        // Skips the fill when there is no progress, leaving only the dark background.
        if (progress > 0) {
            graphics.fill(x + 1, y + 1, x + 1 + progress, y + 15, PROGRESS);
        }
    }
}

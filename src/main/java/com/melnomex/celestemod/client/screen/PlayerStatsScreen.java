/*
 * Shows the stats panel as its own screen, reached from an inventory screen, with two tabs above
 * the panel. The inventory tab returns to that screen, while the stats tab is shown as selected
 * and does nothing when clicked. Closing the screen, for example with Escape, also goes back to
 * the inventory screen.
 */
package com.melnomex.celestemod.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class PlayerStatsScreen extends Screen {
    private final Screen inventoryScreen;

    public PlayerStatsScreen(final Screen inventoryScreen) {
        super(Component.translatable("screen.celestemod.player_stats.title"));
        this.inventoryScreen = inventoryScreen;
    }

    @Override
    protected void init() {
        // Tabs start 4 pixels in from the panel's left edge and one tab size above its top, but
        // never above y 4. The second tab sits one SIZE to the right of the first.
        final int left = (this.width - PlayerStatsPanel.WIDTH) / 2 + 4;
        final int top = Math.max(4, (this.height - PlayerStatsPanel.HEIGHT) / 2 - InventoryTabButton.SIZE);
        // The supplier tells a tab whether it is the current one; only the stats tab returns true.
        this.addRenderableWidget(new InventoryTabButton(
                left, top, InventoryTabButton.Type.INVENTORY, () -> false,
                Component.translatable("screen.celestemod.inventory_tab.inventory"),
                button -> Minecraft.getInstance().setScreen(this.inventoryScreen)));
        this.addRenderableWidget(new InventoryTabButton(
                left + InventoryTabButton.SIZE, top,
                InventoryTabButton.Type.STATS, () -> true,
                Component.translatable("screen.celestemod.inventory_tab.stats"), button -> {
                }));
    }

    @Override
    public void render(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The panel is drawn after super.render, at the same centred origin the tabs are placed
        // from.
        PlayerStatsPanel.render(graphics, (this.width - PlayerStatsPanel.WIDTH) / 2,
                (this.height - PlayerStatsPanel.HEIGHT) / 2);
    }

    @Override
    public void onClose() {
        // Returns to the saved inventory screen rather than closing all screens.
        Minecraft.getInstance().setScreen(this.inventoryScreen);
    }
}

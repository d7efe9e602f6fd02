// Stand-in for Minecraft's EffectRenderingInventoryScreen (not served by a registry): only what celestemod uses.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class EffectRenderingInventoryScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    public EffectRenderingInventoryScreen(T menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Posts the effects event but draws no effect icons or names. Minecraft draws them after
        // the event.
        if (minecraft.player != null && !minecraft.player.getActiveEffects().isEmpty()) {
            int offset = leftPos + imageWidth + 2;
            int space = width - offset;
            NeoForge.EVENT_BUS.post(new ScreenEvent.RenderInventoryMobEffects(this, space, space < 120, offset));
        }
    }
}

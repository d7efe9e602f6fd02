/*
 * After each inventory screen render, darkens the local player's feet and legs armour slots
 * whenever MagicArmorEvents reports them blocked, and draws a lock icon on each. If the mouse is
 * over any locked slot, a single tooltip is shown afterwards. Runs on the survival inventory, and
 * on the creative screen only while its inventory tab is open.
 */
package com.melnomex.celestemod.client.events;

import com.melnomex.celestemod.events.MagicArmorEvents;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT)
public final class MagicArmorSlotOverlay {
    private static final ResourceLocation LOCK = ResourceLocation.fromNamespaceAndPath("celestemod", "textures/gui/robe_slot_lock.png");

    private MagicArmorSlotOverlay() {}

    @SubscribeEvent
    public static void renderLocks(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
        if (!(screen instanceof InventoryScreen)
                && !(screen instanceof CreativeModeInventoryScreen creative && creative.isInventoryOpen())) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        GuiGraphics graphics = event.getGuiGraphics();
        boolean hovered = false;

        graphics.pose().pushPose();
        // Raises the depth by 400 so the overlay draws over the slot items that have already been
        // rendered.
        graphics.pose().translate(0, 0, 400);
        for (Slot slot : screen.getMenu().slots) {
            // Only slots backed by the local player's own Inventory are checked, which skips chest
            // slots and other players' inventories.
            if (!(slot.container instanceof Inventory inventory) || inventory.player != mc.player) continue;

            // Inventory indices 36 and 37 are the feet and legs armour slots; every other index,
            // including the chest and head slots, maps to null and is never locked here.
            EquipmentSlot equipmentSlot = switch (slot.getSlotIndex()) {
                case 36 -> EquipmentSlot.FEET;
                case 37 -> EquipmentSlot.LEGS;
                default -> null;
            };
            if (equipmentSlot == null || !MagicArmorEvents.blocksSlot(mc.player, equipmentSlot)) continue;

            int x = screen.getGuiLeft() + slot.x;
            int y = screen.getGuiTop() + slot.y;
            // Covers the 16 by 16 slot with a translucent dark fill, then draws the 8 by 8 lock
            // texture centred at a 4-pixel inset.
            graphics.fill(x, y, x + 16, y + 16, 0xC0252632);
            graphics.blit(LOCK, x + 4, y + 4, 0.0F, 0.0F, 8, 8, 8, 8);
            // Accumulates over all locked slots so one tooltip is drawn after the loop; the bounds
            // exclude the right and bottom edges.
            hovered |= event.getMouseX() >= x && event.getMouseX() < x + 16 && event.getMouseY() >= y && event.getMouseY() < y + 16;
        }
        // Pops before drawing the tooltip so the tooltip does not inherit the raised depth.
        graphics.pose().popPose();

        if (hovered) {
            graphics.renderTooltip(mc.font,
                    Component.translatable("tooltip.celestemod.robe.locked_slot"),
                    event.getMouseX(), event.getMouseY());
        }
    }
}

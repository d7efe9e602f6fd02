/*
 * Adds inventory and stats tab buttons above the survival inventory, draws a special-slot panel
 * next to the survival and creative inventory backgrounds, and moves the mob effect list so it
 * starts after that panel. Panel position, size and slot spacing all come from
 * CelesteSpecialInventory constants. In the creative inventory tab, the slots of the player's
 * special container are repositioned on every background render, just before the panel is drawn.
 */
package com.melnomex.celestemod.client.events;

import com.melnomex.celestemod.client.screen.InventoryTabButton;
import com.melnomex.celestemod.client.screen.PlayerStatsScreen;
import com.melnomex.celestemod.mechanics.inventory.CelesteSpecialInventory;
import com.melnomex.celestemod.mechanics.inventory.CelesteSpecialInventoryAccess;
import com.melnomex.celestemod.mixin.SlotAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ContainerScreenEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT)
public final class SpecialInventoryScreenEvents {
    /**
     * The blit call treats this image as 43 by 80 pixels and copies a PANEL_WIDTH by PANEL_HEIGHT
     * region from its top-left corner.
     */
    private static final ResourceLocation SPECIAL_SLOT_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("celestemod", "textures/gui/container/special_slot.png");

    private SpecialInventoryScreenEvents() {}

    @SubscribeEvent
    public static void onInventoryInit(ScreenEvent.Init.Post event) {
        // Only the survival inventory gets tabs; the creative screen and other container screens
        // return here.
        if (!(event.getScreen() instanceof InventoryScreen screen)) {
            return;
        }

        // The tabs start 4 px inside the left edge and sit just above the GUI. Math.max keeps them
        // at least 4 px below the top of the screen, so when guiTop is less than SIZE + 4 the tabs
        // overlap the GUI instead of going off screen.
        int tabX = screen.getGuiLeft() + 4;
        int tabY = Math.max(4, screen.getGuiTop() - InventoryTabButton.SIZE);
        addInventoryTab(event, tabX, tabY);
        // The stats tab sits directly to the right of the inventory tab, one button width further
        // along.
        addStatsTab(event, screen, tabX + InventoryTabButton.SIZE, tabY);
    }

    @SubscribeEvent
    public static void onContainerBackground(ContainerScreenEvent.Render.Background event) {
        // In the survival inventory the panel sits at the fixed PANEL_X offset from the GUI's left
        // edge.
        if (event.getContainerScreen() instanceof InventoryScreen screen) {
            renderSpecialPanel(event.getGuiGraphics(), screen.getGuiLeft(), screen.getGuiTop(),
                    CelesteSpecialInventory.PANEL_X);
            return;
        }
        // In the creative screen this only applies to the inventory tab. There the panel starts at
        // the GUI's right edge (getXSize), because the creative screen has a different width.
        if (event.getContainerScreen() instanceof CreativeModeInventoryScreen screen && screen.isInventoryOpen()) {
            int creativePanelX = screen.getXSize();
            // Slot positions are reapplied on every background render, before the panel texture is
            // drawn.
            layoutCreativeSpecialSlots(screen, creativePanelX);
            renderSpecialPanel(event.getGuiGraphics(), screen.getGuiLeft(), screen.getGuiTop(), creativePanelX);
        }
    }

    /**
     * panelX and PANEL_Y are offsets from the GUI origin, so the panel moves with the screen when
     * it is resized.
     */
    private static void renderSpecialPanel(GuiGraphics graphics, int guiLeft, int guiTop, int panelX) {
        graphics.blit(SPECIAL_SLOT_TEXTURE, guiLeft + panelX, guiTop + CelesteSpecialInventory.PANEL_Y, 0.0F, 0.0F,
                CelesteSpecialInventory.PANEL_WIDTH, CelesteSpecialInventory.PANEL_HEIGHT, 43, 80);
    }

    private static void layoutCreativeSpecialSlots(CreativeModeInventoryScreen screen, int panelX) {
        // If there is no player, or the player does not expose the special inventory, the slots
        // keep their current positions.
        if (!(Minecraft.getInstance().player instanceof CelesteSpecialInventoryAccess access)) {
            return;
        }

        Container specialInventory = access.celestemod$getSpecialInventory();
        // Slot coordinates are relative to the GUI origin, so only guiTop-free offsets are used
        // here.
        int baseX = panelX + CelesteSpecialInventory.SLOT_X_OFFSET;
        int baseY = CelesteSpecialInventory.PANEL_Y + CelesteSpecialInventory.SLOT_Y_OFFSET;
        for (Slot slot : screen.getMenu().slots) {
            // Matching is by identity, so only slots backed by this player's special container are
            // moved.
            if (slot.container != specialInventory) {
                continue;
            }

            // getSlotIndex is the index within the special container, not the menu's slot number.
            int specialSlot = slot.getSlotIndex();
            // Coin slots fill the left column using the raw index, so slot 2 lands at baseY + 2 *
            // SLOT_SPACING. Ammo slots fill the next column with rows counted from
            // AMMO_SLOT_START, so AMMO_SLOT_START + 1 lands one spacing below baseY. Slots that
            // are neither keep their positions.
            if (CelesteSpecialInventory.isCoinSlot(specialSlot)) {
                ((SlotAccessor) slot).celestemod$setX(baseX);
                ((SlotAccessor) slot).celestemod$setY(baseY + specialSlot * CelesteSpecialInventory.SLOT_SPACING);
            } else if (CelesteSpecialInventory.isAmmoSlot(specialSlot)) {
                ((SlotAccessor) slot).celestemod$setX(baseX + CelesteSpecialInventory.SLOT_SPACING);
                ((SlotAccessor) slot).celestemod$setY(baseY
                        + (specialSlot - CelesteSpecialInventory.AMMO_SLOT_START) * CelesteSpecialInventory.SLOT_SPACING);
            }
        }
    }

    @SubscribeEvent
    public static void onInventoryMobEffects(ScreenEvent.RenderInventoryMobEffects event) {
        if (event.getScreen() instanceof InventoryScreen screen) {
            // The effect list starts 2 px past the right edge of the survival panel.
            configureMobEffectLayout(event, screen.getGuiLeft()
                    + CelesteSpecialInventory.PANEL_X + CelesteSpecialInventory.PANEL_WIDTH + 2, screen.width);
            return;
        }
        if (event.getScreen() instanceof CreativeModeInventoryScreen screen && screen.isInventoryOpen()) {
            // The creative panel begins at getXSize, so its right edge is guiLeft + xSize +
            // PANEL_WIDTH.
            configureMobEffectLayout(event, screen.getGuiLeft() + screen.getXSize()
                    + CelesteSpecialInventory.PANEL_WIDTH + 2, screen.width);
        }
    }

    /**
     * offsetAfterSpecialPanel is an absolute screen x coordinate. With screenWidth 400, an offset
     * of 380 leaves 20 px, so the list is cancelled; an offset of 300 leaves 100 px, so it is
     * compact; an offset of 250 leaves 150 px, so it is drawn in full.
     */
    private static void configureMobEffectLayout(ScreenEvent.RenderInventoryMobEffects event, int offsetAfterSpecialPanel, int screenWidth) {
        int availableAfterSpecialPanel = screenWidth - offsetAfterSpecialPanel;
        if (availableAfterSpecialPanel < 32) {
            event.setCanceled(true);
            return;
        }

        event.setHorizontalOffset(offsetAfterSpecialPanel);
        event.setCompact(availableAfterSpecialPanel < 120);
    }

    private static void addInventoryTab(ScreenEvent.Init.Post event, int x, int y) {
        // The inventory tab always reports itself as selected, and clicking it does nothing
        // because this screen is already open.
        Button button = new InventoryTabButton(
                x,
                y,
                InventoryTabButton.Type.INVENTORY,
                () -> true,
                Component.translatable("screen.celestemod.inventory_tab.inventory"),
                ignored -> {
                }
        );
        event.addListener(button);
    }

    private static void addStatsTab(ScreenEvent.Init.Post event, InventoryScreen screen, int x, int y) {
        // The stats tab never reports itself as selected. Clicking it opens PlayerStatsScreen and
        // passes the current inventory screen to its constructor.
        Button button = new InventoryTabButton(
                x,
                y,
                InventoryTabButton.Type.STATS,
                () -> false,
                Component.translatable("screen.celestemod.inventory_tab.stats"),
                ignored -> Minecraft.getInstance().setScreen(new PlayerStatsScreen(screen))
        );
        event.addListener(button);
    }
}

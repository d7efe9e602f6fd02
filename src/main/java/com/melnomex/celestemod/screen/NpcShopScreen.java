/*
 * Draws a merchant trading screen on the vanilla villager texture and turns mouse input into offer
 * selection, list scrolling and purchase requests. Purchases go out through the menu's container
 * button-click channel. The selected index and scroll offset live only in this screen, and the
 * selected index is reset to the first offer whenever it falls outside the menu's offer count. The
 * container base draws the background and labels first; the offer rows, the selected trade and
 * then the tooltips are layered on top. Prices come from CoinEconomy, both as coin stacks and as
 * short text.
 */
package com.melnomex.celestemod.screen;

import com.melnomex.celestemod.mechanics.currency.CoinEconomy;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Villager-sized shop screen with a title plate, a scrollable offer column,
 * the selected trade, and a BUY button.
 */
public class NpcShopScreen extends AbstractContainerScreen<NpcShopMenu> {

    /**
     * The villager sheet is 512x256, larger than the 276x204 panel cut from its top-left corner,
     * so blit is given the explicit sheet size.
     */
    private static final ResourceLocation VILLAGER_TEXTURE = ResourceLocation.withDefaultNamespace("textures/gui/container/villager.png");
    private static final int TEXTURE_WIDTH = 512;
    private static final int TEXTURE_HEIGHT = 256;

    /**
     * Layout values below are offsets from leftPos/topPos. isInside and the label pass use them in
     * that relative form, while the render-pass helpers add leftPos/topPos themselves.
     */
    private static final int OFFER_BUTTON_X = 5;
    private static final int OFFER_BUTTON_Y = 18;
    private static final int OFFER_BUTTON_WIDTH = 88;
    private static final int OFFER_BUTTON_HEIGHT = 20;
    /**
     * Seven 20-pixel rows fill 140 pixels of the offer column, and this count also sets how far
     * the list can scroll.
     */
    private static final int VISIBLE_OFFERS = 7;
    private static final int SCROLLBAR_X = 94;
    private static final int SCROLLBAR_Y = 18;
    private static final int SCROLLBAR_WIDTH = 6;
    private static final int SCROLLBAR_HEIGHT = 139;

    /**
     * The two coin icons and the result share one row at TRADE_Y, and BUY_X is reused to place the
     * arrow between the second coin and the result.
     */
    private static final int COST_A_X = 136;
    private static final int COST_B_X = 166;
    private static final int RESULT_X = 200;
    private static final int TRADE_Y = 37;
    private static final int BUY_X = 187;
    private static final int BUY_Y = 111;
    private static final int BUY_WIDTH = 72;
    private static final int BUY_HEIGHT = 20;

    /**
     * Index into the menu's offers; selectedOffer() resets it to 0 when it is out of range.
     */
    private int selectedOffer;
    /**
     * Index of the offer shown in the top row, clamped between 0 and maxScrollOffset() by the
     * scroll and drag handlers.
     */
    private int scrollOffset;
    /**
     * Set only when a left click lands on a scrollable scrollbar, and cleared on every new click
     * and on release.
     */
    private boolean draggingScrollbar;

    public NpcShopScreen(NpcShopMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The panel is larger than the container default and matches the villager layout; the
        // inventory label is moved to sit beside the selected trade.
        imageWidth = 276;
        imageHeight = 204;
        inventoryLabelX = 107;
        inventoryLabelY = 113;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The dimmed backdrop is drawn before the base render. The shop layers come after it so
        // they sit above the texture and slots, and tooltips go last so nothing covers them.
        renderTransparentBackground(graphics);
        super.render(graphics, mouseX, mouseY, partialTick);
        renderOfferList(graphics, mouseX, mouseY);
        renderSelectedOffer(graphics, mouseX, mouseY);
        renderShopTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(VILLAGER_TEXTURE, leftPos, topPos, 0.0F, 0.0F, imageWidth, imageHeight, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        drawTitlePlate(graphics, leftPos + 126, topPos + 3, 108, 23);
        // The button body is drawn in the background pass, so the BUY text from renderLabels lands
        // on top of it.
        drawBuyButton(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Label coordinates are relative to the panel. The title is centered on the 108-pixel
        // plate at x 126, so a 40-pixel title starts at 126 + 34 = 160.
        int titleX = 126 + (108 - font.width(title)) / 2;
        graphics.drawString(font, title, titleX, 10, 0xFFFFFFFF, false);
        graphics.drawString(font, Component.translatable("screen.celestemod.shop.catalog"), 24, 6, 0xFF404040, false);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);

        // Everything below describes the selected offer and is skipped when the menu has no offer
        // to select.
        NpcShopOffer offer = selectedOffer();
        if (offer == null) return;
        int detailX = 108;
        Component itemName = offer.resultStack().getHoverName();
        // Long item names are cut to 154 pixels so they stay inside the panel.
        graphics.drawString(font, font.plainSubstrByWidth(itemName.getString(), 154), detailX, 67, 0xFF404040, false);
        graphics.drawString(font,
                Component.translatable("screen.celestemod.shop.selected_cost",
                        compactCurrency(offer.buyPrice())), detailX, 82, 0xFFB06E10, false);
        graphics.drawString(font,
                Component.translatable("screen.celestemod.shop.selected_balance",
                        compactCurrency(playerCoinBalance())), detailX, 94, 0xFF626262, false);
        graphics.drawString(font,
                Component.translatable("screen.celestemod.shop.stock", menu.availableStock(selectedOffer)).getString(),
                detailX, 105, menu.availableStock(selectedOffer) > 0 ? 0xFF626262 : 0xFFAA3333, false);
        // BUY is greyed unless the player can pay and stock remains; drawBuyButton uses the same
        // test to enable the button body.
        Component buyText = Component.translatable("screen.celestemod.shop.action_buy");
        int buyTextX = BUY_X + (BUY_WIDTH - font.width(buyText)) / 2;
        graphics.drawString(font, buyText, buyTextX, 117,
                canAfford(offer) && menu.availableStock(selectedOffer) > 0 ? 0xFF123518 : 0xFF8C8C8C, false);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (isWithinOffers(mouseX, mouseY) && maxScrollOffset() > 0) {
            // Each wheel event moves exactly one row, whatever its magnitude, and scrolling up
            // (positive scrollY) lowers the offset. Events over the list are consumed only when
            // there is something to scroll.
            scrollOffset = Mth.clamp(scrollOffset - (int) Math.signum(scrollY), 0, maxScrollOffset());
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A new click always ends any earlier drag, even if its release was never seen.
        draggingScrollbar = false;
        // Clicking the track jumps the list to that point and starts a drag that mouseDragged
        // continues.
        if (button == 0 && isWithinScrollbar(mouseX, mouseY) && maxScrollOffset() > 0) {
            draggingScrollbar = true;
            updateScrollFromMouse(mouseY);
            return true;
        }
        if (button == 0 && isWithinOffers(mouseX, mouseY)) {
            // The row comes from the offset within the column: a click 59 pixels below the panel
            // top gives (59 - 18) / 20 = row 2, which with scrollOffset 3 selects offer 5. Rows
            // past the last offer fall through.
            int row = (int) ((mouseY - topPos - OFFER_BUTTON_Y) / OFFER_BUTTON_HEIGHT);
            int offerIndex = scrollOffset + row;
            if (offerIndex >= 0 && offerIndex < menu.offerCount()) {
                selectedOffer = offerIndex;
                return true;
            }
        }
        if (button == 0 && isInside(mouseX, mouseY, BUY_X, BUY_Y, BUY_WIDTH, BUY_HEIGHT)) {
            // A negative action means the offer has no button id, and nothing is sent. Otherwise
            // the press is sent as a container button click whatever the button's drawn state, and
            // the click is consumed either way.
            int action = NpcShopMenu.directBuyButtonForOffer(selectedOffer);
            if (action >= 0 && minecraft != null && minecraft.gameMode != null) {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action);
            }
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingScrollbar) {
            updateScrollFromMouse(mouseY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        draggingScrollbar = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    /**
     * Draws at most VISIBLE_OFFERS rows starting at scrollOffset and stops at the last offer; the
     * scrollbar is drawn even when the list is empty.
     */
    private void renderOfferList(GuiGraphics graphics, int mouseX, int mouseY) {
        for (int row = 0; row < VISIBLE_OFFERS; row++) {
            int offerIndex = scrollOffset + row;
            if (offerIndex >= menu.offerCount()) break;

            int x = leftPos + OFFER_BUTTON_X;
            int y = topPos + OFFER_BUTTON_Y + row * OFFER_BUTTON_HEIGHT;
            boolean selected = offerIndex == selectedOffer;
            // Hover is tested with panel-relative offsets because isInside subtracts
            // leftPos/topPos itself.
            boolean hovered = isInside(mouseX, mouseY, OFFER_BUTTON_X, OFFER_BUTTON_Y + row * OFFER_BUTTON_HEIGHT, OFFER_BUTTON_WIDTH, OFFER_BUTTON_HEIGHT);
            drawOfferRow(graphics, x, y, selected, hovered);

            NpcShopOffer offer = menu.offerForIndex(offerIndex).orElse(null);
            if (offer != null) {
                renderOfferContents(graphics, offer, x + 5, y + 2);
            }
        }
        renderScrollbar(graphics);
    }

    private void renderSelectedOffer(GuiGraphics graphics, int mouseX, int mouseY) {
        NpcShopOffer offer = selectedOffer();
        if (offer == null) return;
        // Only the first two coin stacks of the price are shown; any further stacks from
        // CoinEconomy.toStacks are not displayed.
        List<ItemStack> costs = CoinEconomy.toStacks(offer.buyPrice());

        renderDisplayItem(graphics, costs.isEmpty() ? ItemStack.EMPTY : costs.get(0), leftPos + COST_A_X, topPos + TRADE_Y);
        renderDisplayItem(graphics, costs.size() < 2 ? ItemStack.EMPTY : costs.get(1), leftPos + COST_B_X, topPos + TRADE_Y);
        // This pass is not translated to the panel, so leftPos/topPos are added to every offset
        // here.
        graphics.drawString(font, ">", leftPos + BUY_X, topPos + TRADE_Y + 5, 0xFF404040, false);
        renderDisplayItem(graphics, offer.resultStack(), leftPos + RESULT_X, topPos + TRADE_Y);
    }

    private void renderShopTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (isWithinOffers(mouseX, mouseY)) {
            // Uses the same row math as mouseClicked. An index past the last offer gives an empty
            // Optional and falls through to the result-icon and vanilla slot tooltips.
            int row = (mouseY - topPos - OFFER_BUTTON_Y) / OFFER_BUTTON_HEIGHT;
            NpcShopOffer offer = menu.offerForIndex(scrollOffset + row).orElse(null);
            if (offer != null) {
                graphics.renderTooltip(font, offer.resultStack(), mouseX, mouseY);
                return;
            }
        }
        NpcShopOffer selected = selectedOffer();
        // The result icon is a fake item rather than a slot, so its 16x16 tooltip area is tested
        // here.
        if (selected != null && isInside(mouseX, mouseY, RESULT_X, TRADE_Y, 16, 16)) {
            graphics.renderTooltip(font, selected.resultStack(), mouseX, mouseY);
            return;
        }
        super.renderTooltip(graphics, mouseX, mouseY);
    }

    private void renderOfferContents(GuiGraphics graphics, NpcShopOffer offer, int x, int y) {
        List<ItemStack> costs = CoinEconomy.toStacks(offer.buyPrice());
        renderDisplayItem(graphics, costs.isEmpty() ? ItemStack.EMPTY : costs.get(0), x, y);
        renderDisplayItem(graphics, costs.size() < 2 ? ItemStack.EMPTY : costs.get(1), x + 30, y);
        graphics.drawString(font, ">", x + 51, y + 5, 0xFFCACACA, false);
        // The result ends at 5 + 63 + 16 = 84 pixels into the row, inside the 88-pixel row width.
        renderDisplayItem(graphics, offer.resultStack(), x + 63, y);
    }

    private void renderDisplayItem(GuiGraphics graphics, ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        // renderFakeItem draws only the icon; the decorations add the count overlay and durability
        // bar.
        graphics.renderFakeItem(stack, x, y);
        graphics.renderItemDecorations(font, stack, x, y);
    }

    private void renderScrollbar(GuiGraphics graphics) {
        int x = leftPos + SCROLLBAR_X;
        int y = topPos + SCROLLBAR_Y;
        graphics.fill(x, y, x + SCROLLBAR_WIDTH, y + SCROLLBAR_HEIGHT, 0xFF3E3E3E);
        int maxScroll = maxScrollOffset();
        // Thumb height shrinks with the number of scroll positions but never goes below 20 pixels:
        // 10 offers give maxScroll 3 and 139 / 4 = 34. The thumb's top then moves over the
        // remaining 105 pixels, so offset 3 puts it at y + 105, flush with the track bottom. With
        // nothing to scroll, the thumb fills the whole track in a dimmer grey.
        int thumbHeight = maxScroll == 0 ? SCROLLBAR_HEIGHT : Math.max(20, SCROLLBAR_HEIGHT / (maxScroll + 1));
        int thumbY = maxScroll == 0 ? y : y + (SCROLLBAR_HEIGHT - thumbHeight) * scrollOffset / maxScroll;
        graphics.fill(x, thumbY, x + SCROLLBAR_WIDTH, thumbY + thumbHeight, maxScroll == 0 ? 0xFF7C7C7C : 0xFFD4D4D4);
    }

    private void drawOfferRow(GuiGraphics graphics, int x, int y, boolean selected, boolean hovered) {
        int fill = selected ? 0xFFB58B3D : hovered ? 0xFF6D6D6D : 0xFF4A4A4A;
        int border = selected ? 0xFFFFE180 : 0xFFA7A7A7;
        // The row is filled dark first; the light top and left edges and the inner fill then leave
        // a 1-pixel dark edge on the right and bottom.
        graphics.fill(x, y, x + OFFER_BUTTON_WIDTH, y + OFFER_BUTTON_HEIGHT, 0xFF161616);
        graphics.fill(x, y, x + OFFER_BUTTON_WIDTH - 1, y + 1, border);
        graphics.fill(x, y, x + 1, y + OFFER_BUTTON_HEIGHT - 1, border);
        graphics.fill(x + 1, y + 1, x + OFFER_BUTTON_WIDTH - 1, y + OFFER_BUTTON_HEIGHT - 1, fill);
    }

    private void drawTitlePlate(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.fill(x, y, x + width, y + height, 0xFF5C141A);
        graphics.fill(x + 2, y + 2, x + width - 2, y + height - 2, 0xFFC1202C);
        // Adds a 2-pixel gold stripe across the top of the red inner plate.
        graphics.fill(x + 5, y + 3, x + width - 5, y + 5, 0xFFFFD576);
    }

    private void drawBuyButton(GuiGraphics graphics, int mouseX, int mouseY) {
        NpcShopOffer offer = selectedOffer();
        // The button is enabled only with an offer selected, enough coins or creative mode, and
        // stock left; the hover highlight applies only when it is enabled.
        boolean enabled = offer != null && canAfford(offer) && menu.availableStock(selectedOffer) > 0;
        boolean hovered = enabled && isInside(mouseX, mouseY, BUY_X, BUY_Y, BUY_WIDTH, BUY_HEIGHT);
        int border = enabled ? (hovered ? 0xFFFFFFFF : 0xFFAEE6B7) : 0xFF8A8A8A;
        int fill = enabled ? (hovered ? 0xFF6CCE7B : 0xFF419B50) : 0xFF555555;
        int x = leftPos + BUY_X;
        int y = topPos + BUY_Y;
        graphics.fill(x, y, x + BUY_WIDTH, y + BUY_HEIGHT, 0xFF161616);
        graphics.fill(x, y, x + BUY_WIDTH - 1, y + 1, border);
        graphics.fill(x, y, x + 1, y + BUY_HEIGHT - 1, border);
        graphics.fill(x + 1, y + 1, x + BUY_WIDTH - 1, y + BUY_HEIGHT - 1, fill);
    }

    private NpcShopOffer selectedOffer() {
        // Resets an out-of-range index to 0, for example after the offer list shrinks; it returns
        // null only when offer 0 is missing too.
        if (selectedOffer < 0 || selectedOffer >= menu.offerCount()) selectedOffer = 0;
        return menu.offerForIndex(selectedOffer).orElse(null);
    }

    private boolean canAfford(NpcShopOffer offer) {
        // Creative players can always buy, and without a client player nothing is affordable.
        return minecraft != null && minecraft.player != null
                && (minecraft.player.getAbilities().instabuild || playerCoinBalance() >= offer.buyPrice());
    }

    private long playerCoinBalance() {
        return minecraft != null && minecraft.player != null ? CoinEconomy.getPlayerCoinValue(minecraft.player) : 0L;
    }

    private int maxScrollOffset() {
        // With 12 offers this gives 5, so the last scroll position shows offers 5 to 11.
        return Math.max(0, menu.offerCount() - VISIBLE_OFFERS);
    }

    private void updateScrollFromMouse(double mouseY) {
        int maxScroll = maxScrollOffset();
        if (maxScroll == 0) return;
        // Maps the pointer's fraction of the track onto scroll positions: 70 pixels down the
        // 139-pixel track is about 0.504, times maxScroll 5 is 2.52, which rounds to 3. The clamp
        // keeps drags above or below the track in range.
        float position = ((float) mouseY - (topPos + SCROLLBAR_Y)) / SCROLLBAR_HEIGHT;
        scrollOffset = Mth.clamp(Math.round(position * maxScroll), 0, maxScroll);
    }

    private boolean isWithinOffers(double mouseX, double mouseY) {
        // The hit area covers all seven row positions, including those with no offer.
        return isInside(mouseX, mouseY, OFFER_BUTTON_X, OFFER_BUTTON_Y, OFFER_BUTTON_WIDTH, OFFER_BUTTON_HEIGHT * VISIBLE_OFFERS);
    }

    private boolean isWithinScrollbar(double mouseX, double mouseY) {
        return isInside(mouseX, mouseY, SCROLLBAR_X, SCROLLBAR_Y, SCROLLBAR_WIDTH, SCROLLBAR_HEIGHT);
    }

    private boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        double relativeX = mouseX - leftPos;
        double relativeY = mouseY - topPos;
        // Bounds are half-open, so a point exactly on the right or bottom edge counts as outside.
        return relativeX >= x && relativeX < x + width && relativeY >= y && relativeY < y + height;
    }

    private static String compactCurrency(long value) {
        // Negative values are shown as 0 copper.
        long remaining = Math.max(0L, value);
        long platinum = remaining / CoinEconomy.PLATINUM_VALUE;
        remaining %= CoinEconomy.PLATINUM_VALUE;
        long gold = remaining / CoinEconomy.GOLD_VALUE;
        remaining %= CoinEconomy.GOLD_VALUE;
        long silver = remaining / CoinEconomy.SILVER_VALUE;
        long copper = remaining % CoinEconomy.COPPER_PER_SILVER;
        // Shows only the largest denomination or the largest two. Any platinum hides all smaller
        // coins, gold hides copper, and copper is shown only when there is no gold.
        if (platinum > 0) return platinum + "p";
        if (gold > 0 && silver > 0) return gold + "g " + silver + "s";
        if (gold > 0) return gold + "g";
        if (silver > 0 && copper > 0) return silver + "s " + copper + "c";
        if (silver > 0) return silver + "s";
        return copper + "c";
    }
}

/*
 * Renders a shop price line in a tooltip: a label, then for each coin stack an item icon followed
 * by its count as text. getWidth adds up the same offsets that renderImage moves its cursor by, so
 * the two must be changed together. The disabled flag greys out both the label and the counts.
 */
package com.melnomex.celestemod.screen;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class ClientShopPriceTooltipComponent implements ClientTooltipComponent {
    private static final int ICON_SIZE = 16;
    private static final int ICON_TEXT_GAP = 2;
    private static final int COIN_GAP = 8;
    private static final int LABEL_GAP = 6;

    private final Component label;
    private final List<ItemStack> coins;
    private final boolean disabled;

    public ClientShopPriceTooltipComponent(ShopPriceTooltipComponent component) {
        this.label = component.label();
        this.coins = component.coins();
        this.disabled = component.disabled();
    }

    @Override
    public int getHeight() {
        // The 16-pixel icon height plus 2 pixels of padding.
        return ICON_SIZE + 2;
    }

    @Override
    public int getWidth(Font font) {
        // Mirrors renderImage's cursor steps. For a 30-pixel label and one coin with a 5-pixel
        // count: 30+6=36, then 36+16+2+5+8=67.
        int width = font.width(label) + LABEL_GAP;
        for (ItemStack coin : coins) {
            width += ICON_SIZE + ICON_TEXT_GAP + font.width(String.valueOf(coin.getCount())) + COIN_GAP;
        }
        // Subtracting COIN_GAP drops the gap after the last coin, giving 59 in that example, which
        // is where the count text ends. Math.max keeps the result from going below zero.
        return Math.max(0, width - COIN_GAP);
    }

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics graphics) {
        int labelColor = disabled ? 0xFF9A9A9A : 0xFFFFD05A;
        // The label is drawn 5 pixels down so the text lines up with the middle of the 16-pixel
        // icons.
        graphics.drawString(font, label, x, y + 5, labelColor, false);

        int cursorX = x + font.width(label) + LABEL_GAP;
        for (ItemStack coin : coins) {
            // The icon is drawn from a copy of count 1, so the item renderer shows no count
            // overlay; the real count is drawn as text beside it.
            ItemStack renderStack = coin.copyWithCount(1);
            graphics.renderItem(renderStack, cursorX, y);
            cursorX += ICON_SIZE + ICON_TEXT_GAP;

            int count = coin.getCount();
            graphics.drawString(font, String.valueOf(count), cursorX, y + 5, disabled ? 0xFFB6B6B6 : 0xFFFFFFFF, true);
            cursorX += font.width(String.valueOf(count)) + COIN_GAP;
        }
    }
}

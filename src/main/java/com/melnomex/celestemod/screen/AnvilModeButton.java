/*
 * Draws a fixed-size 61×13 toggle button for choosing an anvil mode. It is drawn from one texture
 * sheet that holds two frames stacked vertically. The selected frame sits at v = 0 and the
 * unselected frame at v = 13. A selected button is also made inactive, so only the other mode's
 * button responds to clicks.
 */
package com.melnomex.celestemod.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class AnvilModeButton extends Button {
    public static final int WIDTH = 61;
    public static final int HEIGHT = 13;

    private static final int TEXTURE_WIDTH = 61;
    /**
     * Twice HEIGHT, because the sheet holds the selected and unselected frames one above the
     * other.
     */
    private static final int TEXTURE_HEIGHT = 26;
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "celestemod",
            "textures/gui/container/anvil_mode_button.png"
    );

    private final boolean selected;

    public AnvilModeButton(int x, int y, Component message, boolean selected, OnPress onPress) {
        super(x, y, WIDTH, HEIGHT, message, onPress, DEFAULT_NARRATION);
        this.selected = selected;
        // Disabling the selected button stops a click from re-choosing the mode that is already
        // active.
        this.active = !selected;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Selected uses the top frame and unselected the bottom one, 13 pixels down.
        int v = selected ? 0 : HEIGHT;
        graphics.blit(TEXTURE, getX(), getY(), 0.0F, v, WIDTH, HEIGHT, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        Font font = Minecraft.getInstance().font;
        int color = selected ? 0xFF404040 : 0xFFFFFFFF;
        // Centres the label horizontally: a label 41 pixels wide starts 10 pixels in from the left
        // edge.
        int x = getX() + (WIDTH - font.width(getMessage())) / 2;
        int y = getY() + 3;
        graphics.drawString(font, getMessage(), x, y, color, false);
    }
}

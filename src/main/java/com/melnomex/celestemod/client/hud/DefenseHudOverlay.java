/*
 * Draws the player's defense attribute as a shield icon and number, centered horizontally above
 * the hotbar. It draws only in survival or adventure, and only when the client config toggle and
 * the world's defense rule are both on. The row sits above whichever of the left and right HUD
 * stacks is taller. Both stack heights then move 10 pixels past that row so later layers draw
 * above it.
 */
package com.melnomex.celestemod.client.hud;

import com.melnomex.celestemod.config.ClientConfig;
import com.melnomex.celestemod.config.ClientWorldRules;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.GameType;

public final class DefenseHudOverlay {
    private static final int SHIELD_DARK = 0xFF1D3147;
    private static final int SHIELD_MID = 0xFF5D83AD;
    private static final int SHIELD_LIGHT = 0xFFBFD9F1;
    private static final int SHADOW = 0xAA000000;
    private static final int TEXT = 0xFFFFFFFF;

    private DefenseHudOverlay() {
    }

    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (!ClientConfig.DEFENSE_HUD.get() || !ClientWorldRules.isDefenseSystemEnabled()) return;
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null || player.isSpectator() || minecraft.options.hideGui
                || minecraft.gameMode == null || !shouldRenderInMode(minecraft.gameMode.getPlayerMode())) {
            return;
        }

        // Negative attribute values show as 0 and fractions are floored, e.g. 7.9 shows "7".
        int defense = Mth.floor(Math.max(0, player.getAttributeValue(ModAttributes.DEFENSE)));
        String value = Integer.toString(defense);
        int textWidth = minecraft.font.width(value);
        // 12 covers the 9-pixel shield plus its gap and the shadow offset, so centering uses the
        // whole shield-and-text group.
        int totalWidth = 12 + textWidth;
        int left = graphics.guiWidth() / 2 - totalWidth / 2;
        int top = rowY(graphics.guiHeight(), minecraft.gui.leftHeight, minecraft.gui.rightHeight);

        drawShield(graphics, left, top + 1);
        // The shadow is drawn first, one pixel right and down, then the white text goes over it,
        // because both calls pass false and get no built-in shadow.
        graphics.drawString(minecraft.font, value, left + 12, top + 1, SHADOW, false);
        graphics.drawString(minecraft.font, value, left + 11, top, TEXT, false);

        // Both stacks are set to the same height so elements on either side start above this
        // centered row rather than overlapping it.
        minecraft.gui.leftHeight = Math.max(minecraft.gui.leftHeight, minecraft.gui.rightHeight) + 10;
        minecraft.gui.rightHeight = minecraft.gui.leftHeight;
    }

    /**
     * Uses the taller stack so the row clears both sides.
     */
    static int rowY(int guiHeight, int leftHeight, int rightHeight) {
        return guiHeight - Math.max(leftHeight, rightHeight);
    }

    /**
     * Builds a 9x9 shield from rectangles: a light top edge, a dark body with a mid-tone inner
     * fill, a point narrowing over three dark rows, and a light highlight in the upper left.
     */
    private static void drawShield(GuiGraphics graphics, int left, int top) {
        graphics.fill(left + 1, top, left + 8, top + 1, SHIELD_LIGHT);
        graphics.fill(left, top + 1, left + 9, top + 6, SHIELD_DARK);
        graphics.fill(left + 1, top + 2, left + 8, top + 6, SHIELD_MID);
        graphics.fill(left + 2, top + 6, left + 7, top + 7, SHIELD_DARK);
        graphics.fill(left + 3, top + 7, left + 6, top + 8, SHIELD_DARK);
        graphics.fill(left + 4, top + 8, left + 5, top + 9, SHIELD_DARK);
        graphics.fill(left + 2, top + 2, left + 5, top + 3, SHIELD_LIGHT);
        graphics.fill(left + 2, top + 3, left + 4, top + 5, SHIELD_LIGHT);
    }

    private static boolean shouldRenderInMode(GameType gameType) {
        return gameType == GameType.SURVIVAL || gameType == GameType.ADVENTURE;
    }
}

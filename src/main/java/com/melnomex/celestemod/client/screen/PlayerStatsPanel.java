/*
 * Draws a fixed 300x225 panel of the local player's stats. It consists of a bevelled frame, a
 * header with the player's name and a centred title, then ten cards in two columns of five rows.
 * Each card is a nested frame holding an icon well, a label shrunk to fit and a value coloured
 * like its icon. Values come from vanilla and mod attributes, the mana API, armor bonuses and one
 * effect, and each is formatted either as a number or as a percentage. Nothing is drawn when there
 * is no local player.
 */
package com.melnomex.celestemod.client.screen;

import com.melnomex.celestemod.api.CelesteApi;
import com.melnomex.celestemod.config.ClientWorldRules;
import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.mechanics.armor.MagicArmorBonuses;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;
import com.melnomex.celestemod.mechanics.tooltip.TooltipStatIcons;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/** Non-scrolling pixel-art panel showing the player's effective statistics. */
public final class PlayerStatsPanel {
    /**
     * Outer size of the panel. The card grid of 10+135+10+135 pixels plus a 10-pixel right margin
     * fills the width exactly.
     */
    public static final int WIDTH = 300;
    public static final int HEIGHT = 225;
    private static final int FRAME_DARK = 0xFF080B0F;
    private static final int FRAME_MID = 0xFF64737E;
    private static final int FRAME_LIGHT = 0xFFB9C5CB;
    /**
     * Colours are ARGB; BACKGROUND and CARD_FILL have alpha below FF, so they are slightly
     * translucent.
     */
    private static final int BACKGROUND = 0xF2172028;
    private static final int CARD_DARK = 0xFF0B1117;
    private static final int CARD_BORDER = 0xFF4E606C;
    private static final int CARD_FILL = 0xE51B2730;
    private static final int TEXT = 0xFFF0F4F6;

    private PlayerStatsPanel() {
    }

    public static void render(final GuiGraphics graphics, final int left, final int top) {
        final Minecraft minecraft = Minecraft.getInstance();
        final LocalPlayer player = minecraft.player;
        if (player == null) return;

        final Font font = minecraft.font;
        drawPanelFrame(graphics, left, top);
        graphics.drawString(font, Component.translatable(
                "screen.celestemod.player_stats.profile", player.getName()),
                left + 11, top + 10, TEXT, false);
        // left+150 is the panel's horizontal centre. The title sits between the separator lines at
        // y 24 and 47 drawn by drawPanelFrame.
        graphics.drawCenteredString(font, Component.translatable(
                "screen.celestemod.player_stats.title"), left + 150, top + 31, 0xFFFFEEB2);

        final int cardLeft = left + 10;
        // Rows start below the second separator and step 32 pixels (a 30-pixel card plus a 2-pixel
        // gap). The fifth row spans 181..211, inside the 225-pixel height.
        final int cardTop = top + 53;
        final int cardWidth = 135;
        final int cardHeight = 30;
        final int columnGap = 10;
        drawStatCard(graphics, font, cardLeft, cardTop, cardWidth, cardHeight,
                StatIcon.HEALTH, 0xFFFF5965, Component.translatable("screen.celestemod.player_stats.max_health"),
                number(player.getMaxHealth()));
        // Speed is shown relative to 0.10, so an attribute value of 0.13 prints as 130%.
        drawStatCard(graphics, font, cardLeft + cardWidth + columnGap, cardTop, cardWidth, cardHeight,
                StatIcon.SPEED, 0xFFFFCB58, Component.translatable("screen.celestemod.player_stats.speed"),
                percentage(player.getAttributeValue(Attributes.MOVEMENT_SPEED) / 0.10D));
        drawStatCard(graphics, font, cardLeft, cardTop + 32, cardWidth, cardHeight,
                StatIcon.MANA, 0xFF65C7FF, Component.translatable("screen.celestemod.player_stats.max_mana"),
                number(CelesteApi.mana().maximum(player)));
        drawStatCard(graphics, font, cardLeft + cardWidth + columnGap, cardTop + 32, cardWidth, cardHeight,
                StatIcon.LUCK, 0xFF82E078, Component.translatable("screen.celestemod.player_stats.luck"),
                number(player.getAttributeValue(Attributes.LUCK)));
        // A world rule picks which stat fills this card: the mod's defense attribute when the rule
        // is enabled, otherwise vanilla armor. Either value is floored at 0.
        final boolean defenseSystemEnabled = ClientWorldRules.isDefenseSystemEnabled();
        drawStatCard(graphics, font, cardLeft, cardTop + 64, cardWidth, cardHeight,
                StatIcon.DEFENSE, 0xFF9BB5E8, Component.translatable(defenseSystemEnabled
                        ? "screen.celestemod.player_stats.defense"
                        : "screen.celestemod.player_stats.armor"), number(defenseSystemEnabled
                        ? Math.max(0.0D, player.getAttributeValue(ModAttributes.DEFENSE))
                        : Math.max(0.0D, player.getAttributeValue(Attributes.ARMOR))));
        // Knockback resistance is a fraction, so 0.6 prints as 60%.
        drawStatCard(graphics, font, cardLeft + cardWidth + columnGap, cardTop + 64, cardWidth, cardHeight,
                StatIcon.KNOCKBACK, 0xFF70D7CF, Component.translatable(
                        "screen.celestemod.player_stats.knockback_resistance"),
                percentage(player.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE)));
        drawStatCard(graphics, font, cardLeft, cardTop + 96, cardWidth, cardHeight,
                StatIcon.CRITICAL, 0xFFFF85C2, Component.translatable("screen.celestemod.player_stats.critical_chance"),
                percentage(player.getAttributeValue(ModAttributes.CRITICAL_CHANCE)));
        // Goes through the clamped helper, so this card always shows between 0% and 100%.
        drawStatCard(graphics, font, cardLeft + cardWidth + columnGap, cardTop + 96, cardWidth, cardHeight,
                StatIcon.MAGIC_CRITICAL, 0xFFB299FF, Component.translatable(
                        "screen.celestemod.player_stats.magic_critical_chance"),
                percentage(magicCriticalBonus(player)));
        // Spell power is shown as the bonus above 1.0, so 1.25 prints as 25%.
        drawStatCard(graphics, font, cardLeft, cardTop + 128, cardWidth, cardHeight,
                StatIcon.MAGIC_DAMAGE, 0xFFB299FF, Component.translatable("screen.celestemod.player_stats.magic_damage"),
                percentage(magicDamageBonus(player)));
        drawStatCard(graphics, font, cardLeft + cardWidth + columnGap, cardTop + 128, cardWidth, cardHeight,
                StatIcon.MANA_REDUCTION, 0xFF65C7FF, Component.translatable("screen.celestemod.player_stats.mana_reduction"),
                percentage(manaReduction(player)));
    }

    /**
     * Each fill overdraws the one before it, leaving a 1-pixel dark outline, a 2-pixel light band
     * and a 2-pixel mid band around the background. The last two fills are 1-pixel separator
     * lines.
     */
    private static void drawPanelFrame(final GuiGraphics graphics, final int left, final int top) {
        graphics.fill(left, top, left + WIDTH, top + HEIGHT, FRAME_DARK);
        graphics.fill(left + 1, top + 1, left + WIDTH - 1, top + HEIGHT - 1, FRAME_LIGHT);
        graphics.fill(left + 3, top + 3, left + WIDTH - 3, top + HEIGHT - 3, FRAME_MID);
        graphics.fill(left + 5, top + 5, left + WIDTH - 5, top + HEIGHT - 5, BACKGROUND);
        graphics.fill(left + 8, top + 24, left + WIDTH - 8, top + 25, 0xFF50616C);
        graphics.fill(left + 8, top + 47, left + WIDTH - 8, top + 48, 0xFF50616C);
    }

    /**
     * Uses the same nested-fill scheme as the panel frame, plus a 27-pixel-wide icon well at the
     * card's left. The label starts 37 pixels in and gets width-44 pixels (91 for a 135-wide
     * card); the value sits 12 pixels below it.
     */
    private static void drawStatCard(final GuiGraphics graphics, final Font font, final int x, final int y,
                                    final int width, final int height, final StatIcon icon, final int iconColor,
                                    final Component label, final String value) {
        graphics.fill(x, y, x + width, y + height, CARD_DARK);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, CARD_BORDER);
        graphics.fill(x + 3, y + 3, x + width - 3, y + height - 3, CARD_FILL);
        graphics.fill(x + 5, y + 5, x + 32, y + height - 5, 0xFF10171D);
        graphics.fill(x + 6, y + 6, x + 31, y + height - 6, 0xFF6B7980);
        graphics.fill(x + 8, y + 8, x + 29, y + height - 8, 0xFF202D35);

        drawIcon(graphics, font, x + 11, y + 8, icon, iconColor);
        final int labelX = x + 37;
        final int valueY = y + 18;
        drawFittedString(graphics, font, label, labelX, y + 6, width - 44, TEXT);
        graphics.drawString(font, value, labelX, valueY, iconColor, false);
    }

    private static void drawFittedString(final GuiGraphics graphics, final Font font, final Component text,
                                         final int x, final int y, final int availableWidth, final int color) {
        // Text that fits is drawn as is; wider text is scaled down uniformly until it fits.
        final int width = font.width(text);
        if (width <= availableWidth) {
            graphics.drawString(font, text, x, y, color, false);
            return;
        }
        // For example, 120 pixels of text in a 91-pixel space gives a scale of about 0.76.
        // Translating before scaling keeps the text anchored at (x, y) instead of also scaling its
        // position, and push/pop keeps the transform away from later draws.
        final float scale = Math.min(1.0F, (float) availableWidth / width);
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0.0F);
        graphics.pose().scale(scale, scale, 1.0F);
        graphics.drawString(font, text, 0, 0, color, false);
        graphics.pose().popPose();
    }

    /** Draws a small pixel-art icon for a stat. */
    private static void drawIcon(final GuiGraphics g, final Font font, final int x, final int y,
                                 final StatIcon icon, final int color) {
        // The drawn shapes fit in about a 12x12 box starting at (x, y). Four icons use glyph
        // components from TooltipStatIcons instead.
        switch (icon) {
            case HEALTH -> {
                g.fill(x + 2, y, x + 5, y + 3, color); g.fill(x + 7, y, x + 10, y + 3, color);
                g.fill(x, y + 2, x + 12, y + 6, color); g.fill(x + 2, y + 6, x + 10, y + 8, color);
                g.fill(x + 4, y + 8, x + 8, y + 10, color);
            }
            case MANA -> drawBitmapIcon(g, font, x, y, "max_mana", color);
            case MAGIC_DAMAGE -> drawBitmapIcon(g, font, x, y, "magic_damage", color);
            case MAGIC_CRITICAL -> drawBitmapIcon(g, font, x, y, "magic_critical", color);
            case MANA_REDUCTION -> drawBitmapIcon(g, font, x, y, "mana_reduction", color);
            case DEFENSE -> {
                g.fill(x + 1, y, x + 11, y + 3, color); g.fill(x, y + 3, x + 12, y + 7, color);
                g.fill(x + 2, y + 7, x + 10, y + 10, color); g.fill(x + 4, y + 10, x + 8, y + 12, color);
            }
            case SPEED -> {
                g.fill(x + 7, y, x + 10, y + 3, color); g.fill(x + 5, y + 3, x + 9, y + 6, color);
                g.fill(x + 3, y + 6, x + 7, y + 9, color); g.fill(x + 1, y + 9, x + 8, y + 12, color);
            }
            case LUCK -> {
                g.fill(x + 4, y, x + 7, y + 4, color); g.fill(x, y + 4, x + 4, y + 7, color);
                g.fill(x + 8, y + 4, x + 12, y + 7, color); g.fill(x + 4, y + 8, x + 7, y + 12, color);
                g.fill(x + 5, y + 5, x + 7, y + 9, color);
            }
            case KNOCKBACK -> {
                g.fill(x, y + 5, x + 9, y + 7, color); g.fill(x + 7, y + 2, x + 11, y + 10, color);
                g.fill(x + 10, y, x + 12, y + 12, color);
            }
            case CRITICAL -> {
                g.fill(x, y + 1, x + 3, y + 3, color); g.fill(x + 2, y + 3, x + 5, y + 6, color);
                g.fill(x + 4, y + 6, x + 7, y + 9, color); g.fill(x + 6, y + 9, x + 9, y + 12, color);
                g.fill(x + 9, y, x + 12, y + 3, color); g.fill(x + 7, y + 3, x + 10, y + 6, color);
                g.fill(x + 5, y + 6, x + 8, y + 9, color);
            }
        }
    }

    private static void drawBitmapIcon(final GuiGraphics graphics, final Font font, final int x, final int y,
                                       final String glyph, final int color) {
        // The glyph is drawn at 1.5 times its size from the icon's origin, and push/pop confines
        // the scale to this draw.
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0.0F);
        graphics.pose().scale(1.5F, 1.5F, 1.0F);
        graphics.drawString(font, TooltipStatIcons.component(glyph, color), 0, 0, color, false);
        graphics.pose().popPose();
    }

    /**
     * A non-finite attribute value shows as 0, and the chance is clamped to 0..1.
     */
    static double magicCriticalBonus(final Player player) {
        final double value = player.getAttributeValue(ModAttributes.MAGIC_CRITICAL_CHANCE);
        return Double.isFinite(value) ? Math.clamp(value, 0.0D, 1.0D) : 0.0D;
    }

    /**
     * Spell power is a multiplier, so the bonus is spellPower-1. It is not clamped and can be
     * negative; a non-finite value gives 0.
     */
    static double magicDamageBonus(final Player player) {
        final double spellPower = player.getAttributeValue(ModAttributes.SPELL_POWER);
        return Double.isFinite(spellPower) ? spellPower - 1.0D : 0.0D;
    }

    /**
     * Reductions combine multiplicatively. An armor reduction of 0.10 gives a multiplier of 0.9,
     * Clairvoyance turns that into 0.882, and the result is 1-0.882=0.118, shown as 12%. The total
     * is capped at 95%.
     */
    static double manaReduction(final Player player) {
        double multiplier = 1.0D - MagicArmorBonuses.forEntity(player).manaReduction();
        if (player.hasEffect(CelesteEffects.CLAIRVOYANCE)) {
            multiplier *= 0.98D;
        }
        return Math.clamp(1.0D - multiplier, 0.0D, 0.95D);
    }

    private static String number(final double value) {
        // Values within 0.01 of a whole number print as integers (20.004 prints as 20); others
        // print with one decimal (20.5 prints as 20.5). The root locale keeps the decimal
        // separator a dot.
        if (Math.abs(value - Math.rint(value)) < 0.01D) return Integer.toString((int) Math.rint(value));
        return String.format(Locale.ROOT, "%.1f", value);
    }

    private static String percentage(final double value) {
        // Rounds the percent half up: 0.125 becomes 12.5+0.5=13, printed as 13%. For negatives,
        // -0.125 becomes floor(-12.0), printed as -12%.
        return Integer.toString(Mth.floor(value * 100.0D + 0.5D)) + '%';
    }

    /**
     * Selects the branch in drawIcon; each card passes its tint separately.
     */
    private enum StatIcon {
        HEALTH, MANA, MAGIC_DAMAGE, MAGIC_CRITICAL, MANA_REDUCTION, DEFENSE, SPEED,
        LUCK, KNOCKBACK, CRITICAL
    }
}

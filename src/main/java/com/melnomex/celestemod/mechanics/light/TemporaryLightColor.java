/*
 * Lists the light tints stored in the block's COLOR property, each serialized as its lowercase
 * constant name. It also maps a phase-blade color to its tint, animating the rainbow case by game
 * time.
 */
package com.melnomex.celestemod.mechanics.light;

import com.melnomex.celestemod.items.custom.PhaseBladeItem;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum TemporaryLightColor implements StringRepresentable {
    WHITE,
    PLAYER_WARM,
    STAR_BLUE,
    LAVA_ORANGE,
    FLARE_RED,
    FLARE_BLUE,
    BLADE_BLUE,
    BLADE_RED,
    BLADE_GREEN,
    BLADE_PURPLE,
    BLADE_WHITE,
    BLADE_YELLOW,
    BLADE_ORANGE,
    BLADE_PINK,
    RAINBOW_RED,
    RAINBOW_ORANGE,
    RAINBOW_YELLOW,
    RAINBOW_LIME,
    RAINBOW_GREEN,
    RAINBOW_MINT,
    RAINBOW_CYAN,
    RAINBOW_BLUE,
    RAINBOW_INDIGO,
    RAINBOW_VIOLET,
    RAINBOW_MAGENTA,
    RAINBOW_PINK;

    /**
     * This array sets the rainbow cycle order, which step in forBlade indexes from 0 to 11.
     */
    private static final TemporaryLightColor[] RAINBOW_COLORS = {
            RAINBOW_RED,
            RAINBOW_ORANGE,
            RAINBOW_YELLOW,
            RAINBOW_LIME,
            RAINBOW_GREEN,
            RAINBOW_MINT,
            RAINBOW_CYAN,
            RAINBOW_BLUE,
            RAINBOW_INDIGO,
            RAINBOW_VIOLET,
            RAINBOW_MAGENTA,
            RAINBOW_PINK
    };

    @Override
    public String getSerializedName() {
        // Locale.ROOT keeps names such as blade_blue the same on every system locale.
        return name().toLowerCase(Locale.ROOT);
    }

    public static TemporaryLightColor forBlade(PhaseBladeItem.BladeColor color, long gameTime) {
        if (color == PhaseBladeItem.BladeColor.RAINBOW) {
            // Advance one rainbow color every 10 ticks, cycling through all 12.
            int step = (int) Math.floorMod(gameTime, 120L) / 10;
            // floorMod keeps step within 0 to 11 even for negative game time; for example gameTime
            // 235 gives 235 mod 120 = 115, and 115 / 10 = 11, which is RAINBOW_PINK.
            return RAINBOW_COLORS[step];
        }

        return switch (color) {
            case BLUE -> BLADE_BLUE;
            case RED -> BLADE_RED;
            case GREEN -> BLADE_GREEN;
            case PURPLE -> BLADE_PURPLE;
            case WHITE -> BLADE_WHITE;
            case YELLOW -> BLADE_YELLOW;
            case ORANGE -> BLADE_ORANGE;
            case PINK -> BLADE_PINK;
            // This case is unreachable because RAINBOW returns earlier, but the switch expression
            // must list every constant.
            case RAINBOW -> throw new IllegalStateException("Rainbow color handled above");
        };
    }
}

package com.melnomex.celestemod.mechanics.tooltip;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;

/**
 * Shared tooltip components for effects that restore life.
 */
public final class HealingTooltipComponents {
    /** Red used for the life-restore line. */
    private static final int HEALING_COLOR = 0xFF6B8A;
    /** Green used for the restored amount. */
    private static final int VALUE_COLOR = 0x55FF55;

    private HealingTooltipComponents() {
    }

    /**
     * The red life-restore line, rendered with the heart glyph and the amount
     * tinted in the value color.
     */
    public static MutableComponent restoreHealth(float healPerSecond) {
        // "♡" resolves to a glyph of the stat icon font. The trailing space also carries the
        // healing color.
        MutableComponent line = TooltipStatIcons.component("♡", HEALING_COLOR)
                .append(Component.literal(" "))
                .withStyle(style -> style.withColor(HEALING_COLOR));
        Component amount = Component.literal(formatAmount(healPerSecond))
                .withStyle(style -> style.withColor(VALUE_COLOR));
        return line.append(Component.translatable("tooltip.celestemod.potion.restore_health", amount)
                .withStyle(style -> style.withColor(HEALING_COLOR)));
    }

    /** Renders whole health amounts without a trailing ".0" (4.0 → "4"). */
    private static String formatAmount(float value) {
        // Values within Mth.equal's tolerance of a whole number print whole. Others use
        // Float.toString: 2.5 → "2.5", 0.1 → "0.1".
        return Mth.equal(value, (float) Math.round(value))
                ? String.valueOf(Math.round(value))
                : String.valueOf(value);
    }
}

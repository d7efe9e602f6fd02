/*
 * Defines a harmful effect whose strength is a damage-reduction fraction taken from its remaining
 * ticks. The static helpers compute that fraction and wrap it in a translated gray tooltip line,
 * with the percentage shown in red.
 */
package com.melnomex.celestemod.effects.debuffs;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class ManaSicknessEffect extends MobEffect {

    public static final int REFERENCE_DURATION_TICKS = 300;
    public static final int ASTRAL_DROP_DURATION_TICKS = 100;
    public static final double MAX_DAMAGE_REDUCTION = 0.25;
    /**
     * DecimalFormat is not thread-safe, so each thread gets its own instance; Locale.ROOT keeps
     * the decimal separator a dot.
     */
    private static final ThreadLocal<DecimalFormat> PERCENT_FORMAT = ThreadLocal.withInitial(() -> new DecimalFormat(
            "#.##", DecimalFormatSymbols.getInstance(Locale.ROOT)));

    public ManaSicknessEffect() {
        super(MobEffectCategory.HARMFUL, 0x7F69D9);
    }

    public static double getDamageReduction(int remainingTicks) {
        // The value grows linearly up to MAX_DAMAGE_REDUCTION at REFERENCE_DURATION_TICKS and is
        // then clamped. For example, 150 ticks gives 0.125, 600 gives 0.25, and zero or negative
        // gives 0.
        return Mth.clamp(MAX_DAMAGE_REDUCTION * remainingTicks / (double) REFERENCE_DURATION_TICKS,
                0.0, MAX_DAMAGE_REDUCTION);
    }

    public static Component description(int remainingTicks) {
        double reduction = getDamageReduction(remainingTicks);
        // For example, 100 ticks yields 0.0833, which prints as 8.33%.
        String percent = PERCENT_FORMAT.get().format(reduction * 100.0) + "%";
        MutableComponent value = Component.literal(percent).withStyle(ChatFormatting.RED);
        return Component.translatable("tooltip.celestemod.effect.mana_sickness.description", value)
                .withStyle(ChatFormatting.GRAY);
    }
}

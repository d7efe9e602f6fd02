/*
 * Builds shared tooltip lines for cooldowns, credits and inflicted effects from translation keys
 * under "tooltip.celestemod.common.", with formatDuration turning tick counts into readable text.
 * inflictsFor colours the effect name and duration with the caller's accent over a grey line.
 */
package com.melnomex.celestemod.mechanics.tooltip;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.effect.MobEffect;

/** Shared tooltip components so related items use identical vocabulary and formatting. */
public final class TooltipComponents {
    private static final String KEY_PREFIX = "tooltip.celestemod.common.";

    private TooltipComponents() {
    }

    public static MutableComponent cooldown(int tickDuration) {
        return Component.translatable(KEY_PREFIX + "cooldown", formatDuration(tickDuration));
    }

    public static MutableComponent idea(String contributor) {
        return Component.translatable(KEY_PREFIX + "idea", contributor);
    }

    public static MutableComponent inflictsFor(Holder<MobEffect> effect, int tickDuration, int accentColor) {
        Component effectName = Component.translatable(effect.value().getDescriptionId())
                .withStyle(style -> style.withColor(accentColor));
        Component duration = Component.literal(formatDuration(tickDuration))
                .withStyle(style -> style.withColor(accentColor));
        return Component.translatable(KEY_PREFIX + "inflicts_for", effectName, duration)
                .withStyle(ChatFormatting.GRAY);
    }

    /** Formats server ticks as whole seconds or minutes without losing sub-second cooldowns. */
    public static String formatDuration(int tickDuration) {
        // Negative durations are clamped, so they read "0s".
        int ticks = Math.max(0, tickDuration);
        int totalSeconds = ticks / 20;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        // Under a minute, fractions stay: 30 ticks become "1.5s" and 40 ticks become "2s".
        if (minutes == 0) {
            return ticks % 20 == 0 ? seconds + "s" : Double.toString(ticks / 20.0D) + "s";
        }
        // From one minute on, integer division drops leftover ticks: 1500 ticks become "1m 15s"
        // and 1210 ticks become "1m".
        return seconds == 0 ? minutes + "m" : minutes + "m " + seconds + "s";
    }
}

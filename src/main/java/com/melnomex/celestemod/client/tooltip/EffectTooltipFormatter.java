/*
 * Builds the text pieces for potion effect tooltips. formatEffectLine puts together an optional
 * icon from EffectTooltipRegistry, the effect name with its level suffix in the effect's color,
 * and a duration colored by the effect's category. holdShiftLine and descriptionLine produce the
 * gray extra lines shown beneath an effect. Effects missing from the registry still get a name and
 * a duration.
 */
package com.melnomex.celestemod.client.tooltip;

import com.melnomex.celestemod.mechanics.tooltip.TooltipStatIcons;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffectUtil;

public final class EffectTooltipFormatter {

    private EffectTooltipFormatter() {
    }

    public static Component formatEffectLine(MobEffectInstance effect, float durationFactor, float ticksPerSecond) {
        MobEffect mobEffect = effect.getEffect().value();
        int color = mobEffect.getColor();
        MutableComponent line = Component.empty();
        // The icon and its trailing space are added only when the registry has an entry for this
        // holder and that entry's emoji is present.
        EffectTooltipRegistry.get(effect.getEffect())
            .flatMap(EffectTooltipData::emoji)
            .ifPresent(emoji -> line.append(TooltipStatIcons.component(emoji, color)).append(Component.literal(" ")));
        line.append(effectName(effect).withStyle(style -> style.withColor(color)));

        // Effects about to expire (or instant ones) show no duration.
        if (!effect.endsWithin(20)) {
            line.append(Component.literal(" "));
            // Before formatting, the duration is multiplied by durationFactor, e.g. 3600 ticks
            // with factor 0.25 at 20 ticks per second displays as (00:45).
            line.append(Component.literal("(")
                .withStyle(durationFormatting(mobEffect.getCategory()))
                .append(MobEffectUtil.formatDuration(effect, durationFactor, ticksPerSecond).copy()
                    .withStyle(durationFormatting(mobEffect.getCategory())))
                .append(Component.literal(")").withStyle(durationFormatting(mobEffect.getCategory()))));
        }

        return line;
    }

    public static Component holdShiftLine() {
        return Component.translatable("tooltip.celestemod.effect.hold_shift",
                TooltipStatIcons.component("keycap", ChatFormatting.YELLOW).append(Component.literal(" [Shift]").withStyle(ChatFormatting.YELLOW)))
            .withStyle(ChatFormatting.GRAY);
    }

    public static Component descriptionLine(Component description) {
        // Copying first means the gray style lands on a fresh component, not on the component the
        // description factory returned.
        return description.copy().withStyle(ChatFormatting.GRAY);
    }

    private static MutableComponent effectName(MobEffectInstance effect) {
        MutableComponent name = Component.translatable(effect.getDescriptionId());
        // Amplifier 0 gives level 1 and no suffix, while amplifier 1 appends " 2" as an Arabic
        // numeral rather than a Roman one.
        int level = effect.getAmplifier() + 1;
        if (level > 1) {
            name.append(Component.literal(" " + level));
        }
        return name;
    }

    private static ChatFormatting durationFormatting(MobEffectCategory category) {
        return switch (category) {
            case HARMFUL -> ChatFormatting.RED;
            case BENEFICIAL -> ChatFormatting.GREEN;
            case NEUTRAL -> ChatFormatting.GRAY;
        };
    }
}

/*
 * Bundles an optional emoji with an optional factory that builds description lines for a given
 * effect instance; both static builders always set the emoji.
 */
package com.melnomex.celestemod.client.tooltip;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;

public record EffectTooltipData(Optional<String> emoji, Optional<Function<MobEffectInstance, List<Component>>> descriptionFactory) {
    public static EffectTooltipData emoji(String emoji) {
        return new EffectTooltipData(Optional.of(emoji), Optional.empty());
    }

    public static EffectTooltipData emojiWithDescriptions(String emoji, Function<MobEffectInstance, List<Component>> descriptionFactory) {
        return new EffectTooltipData(Optional.of(emoji), Optional.of(descriptionFactory));
    }

    /**
     * Returns empty when no factory was supplied; otherwise the factory runs again on every call
     * for the given effect.
     */
    public Optional<List<Component>> descriptions(MobEffectInstance effect) {
        return descriptionFactory.map(factory -> factory.apply(effect));
    }
}

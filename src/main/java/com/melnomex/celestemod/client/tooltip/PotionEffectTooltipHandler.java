/*
 * Swaps a potion item's vanilla effect lines for the mod's formatted lines when both tooltip
 * config switches are on. It regenerates the vanilla lines with the same duration factor and tick
 * rate and finds that exact run inside the event's tooltip. It then replaces the run with one
 * formatted line per effect, followed by either the effect's description lines (Shift held) or a
 * hold-Shift hint. If the regenerated run cannot be found, the tooltip is left unchanged.
 */
package com.melnomex.celestemod.client.tooltip;

import com.melnomex.celestemod.config.ClientConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.LingeringPotionItem;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.alchemy.PotionContents;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class PotionEffectTooltipHandler {

    private PotionEffectTooltipHandler() {
    }

    public static void customizePotionTooltip(ItemTooltipEvent event) {
        if (!ClientConfig.CUSTOM_TOOLTIPS.get() || !ClientConfig.POTION_DESCRIPTIONS.get()) {
            return;
        }

        ItemStack stack = event.getItemStack();
        if (!(stack.getItem() instanceof PotionItem)) {
            return;
        }

        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (contents == null || !contents.hasEffects()) {
            return;
        }

        // Lingering potions show a quarter of the stored duration. The same factor goes to both
        // the regenerated vanilla lines and the new lines, so their durations agree.
        float durationFactor = stack.getItem() instanceof LingeringPotionItem ? 0.25F : 1.0F;
        float ticksPerSecond = event.getContext().tickRate();
        List<MobEffectInstance> effects = new ArrayList<>();
        contents.forEachEffect(effects::add);
        if (effects.isEmpty()) {
            return;
        }

        // Rebuild the vanilla effect lines so they can be located and replaced in the tooltip.
        List<Component> oldPotionLines = new ArrayList<>();
        // Matching relies on Component equality, so these lines must be generated with the same
        // factor and tick rate as the displayed tooltip. Every line produced here, including any
        // after the effect lines, is removed when the replacement runs.
        contents.addPotionTooltip(oldPotionLines::add, durationFactor, ticksPerSecond);
        // Fewer regenerated lines than effects means the expected layout of one line per effect is
        // absent, so nothing is changed.
        if (oldPotionLines.size() < effects.size()) {
            return;
        }

        List<Component> newPotionLines = new ArrayList<>();
        // The Shift state is read once, so every effect in this tooltip agrees on it.
        boolean shiftDown = Screen.hasShiftDown();
        for (MobEffectInstance effect : effects) {
            newPotionLines.add(EffectTooltipFormatter.formatEffectLine(effect, durationFactor, ticksPerSecond));
            EffectTooltipRegistry.get(effect.getEffect())
                .flatMap((EffectTooltipData data) -> data.descriptions(effect))
                .filter(descriptions -> !descriptions.isEmpty())
                .ifPresent((List<Component> descriptions) -> {
                    if (shiftDown) {
                        descriptions.stream()
                            .map(EffectTooltipFormatter::descriptionLine)
                            .forEach(newPotionLines::add);
                    } else {
                        newPotionLines.add(EffectTooltipFormatter.holdShiftLine());
                    }
                });
        }

        replacePotionLines(event.getToolTip(), oldPotionLines, newPotionLines);
    }

    private static void replacePotionLines(List<Component> tooltip, List<Component> oldLines, List<Component> newLines) {
        int index = indexOfSubList(tooltip, oldLines);
        if (index < 0) {
            return;
        }

        // Removing at the same index shifts the following lines left, so doing it oldLines.size()
        // times deletes exactly the matched run. For example, [name, A, B, lore] with old lines
        // [A, B] becomes [name, lore], and the new lines then go in at index 1.
        for (int i = 0; i < oldLines.size(); i++) {
            tooltip.remove(index);
        }
        tooltip.addAll(index, newLines);
    }

    private static int indexOfSubList(List<Component> source, List<Component> target) {
        // An empty target returns -1 here, so an empty regenerated list never triggers a
        // replacement.
        if (target.isEmpty() || target.size() > source.size()) {
            return -1;
        }

        // This is the last start that still fits: a source of size 5 and a target of size 2 try
        // starts 0 through 3, and the first full match wins.
        int maxStart = source.size() - target.size();
        for (int start = 0; start <= maxStart; start++) {
            boolean matches = true;
            for (int offset = 0; offset < target.size(); offset++) {
                if (!source.get(start + offset).equals(target.get(offset))) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                return start;
            }
        }
        return -1;
    }
}

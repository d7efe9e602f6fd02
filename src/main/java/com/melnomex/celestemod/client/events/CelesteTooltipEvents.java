/*
 * Rewrites item tooltips in two passes. The ItemTooltipEvent handler edits the text lines: it
 * strips lines whose translation key starts with "tooltip.celestemod." when descriptions are off,
 * passes potion tooltips to PotionEffectTooltipHandler and appends a red warning for items
 * DisabledVanillaContent reports. Then, when the tooltip is rendered, the lowest-priority gather
 * handler works on the element list: for non-common items it replaces the first line and the
 * matching rarity line with one ItemHeaderTooltipComponent, and for items in the "celestemod"
 * namespace it moves the mod-name line to the end. Each step is gated by client config flags read
 * on every call.
 */
package com.melnomex.celestemod.client.events;

import com.melnomex.celestemod.client.tooltip.ItemHeaderTooltipComponent;
import com.melnomex.celestemod.client.tooltip.PotionEffectTooltipHandler;
import com.melnomex.celestemod.config.ClientConfig;
import com.melnomex.celestemod.mechanics.disabled.DisabledVanillaContent;
import com.melnomex.celestemod.mechanics.rarity.ItemRarity;
import com.melnomex.celestemod.mechanics.rarity.RarityLoader;
import com.mojang.datafixers.util.Either;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Modifies item tooltips.
 * Replaces the name and rarity lines with a rarity header and makes the Celeste mod
 * identifier appear last (like vanilla items).
 * Can be toggled off via config.
 */
@EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT)
public class CelesteTooltipEvents {

    private static final String MOD_NAME = "Celeste";

    /**
     * Lowest priority lets this run after other listeners, so it sees and edits their added
     * elements too.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onGatherTooltipComponents(RenderTooltipEvent.GatherComponents event) {
        // Early return if tooltips are disabled
        if (!ClientConfig.CUSTOM_TOOLTIPS.get()) {
            return;
        }

        ItemStack stack = event.getItemStack();
        List<Either<FormattedText, TooltipComponent>> elements = event.getTooltipElements();

        if (ClientConfig.RARITY_LABELS.get()) {
            // Runs before the mod-name move; the header takes index 0, which removeModName never
            // inspects.
            addRarityHeader(event, stack, elements);
        }

        // Only Celeste Mod items get their mod name moved
        if (!shouldHandle(stack)) {
            return;
        }

        // Remove the "Celeste" mod name from its current position
        Either<FormattedText, TooltipComponent> modNameElement = removeModName(elements);
        // Null means no line read exactly "Celeste" or "Celeste Mod", so nothing is re-added.
        if (modNameElement != null) {
            // Add it to the end of the tooltip (like vanilla items)
            elements.add(modNameElement);
        }
    }

    private static void addRarityHeader(
            RenderTooltipEvent.GatherComponents event,
            ItemStack stack,
            List<Either<FormattedText, TooltipComponent>> elements) {
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        ItemRarity rarity = RarityLoader.getRarity(itemId);
        // Common items keep the vanilla name line, and a list under two elements cannot hold both
        // a name and a rarity line.
        if (rarity == ItemRarity.COMMON || elements.size() < 2) return;

        int rarityIndex = findRarityLine(elements, rarity);
        // Catches the -1 "not found" result; index 0 never comes back because the search starts at
        // 1.
        if (rarityIndex < 1) return;

        // Falls back to the stack's hover name when the first element is not text.
        Component name = asComponent(elements.getFirst().left().orElse(stack.getHoverName()));
        Component rarityName = asComponent(elements.get(rarityIndex).left()
                .orElse(Component.translatable("rarity.celestemod." + rarity.getId())));

        // The rarity line is removed first because its index is at least 1; removing index 0 first
        // would shift it, e.g. from 2 to 1, and remove(2) would take the wrong line.
        elements.remove(rarityIndex);
        elements.removeFirst();
        // Drops a blank spacer that would otherwise sit right under the header.
        removeLeadingBlankLine(elements);

        int width = preferredHeaderWidth(event, elements, name, rarityName);
        elements.addFirst(Either.right(new ItemHeaderTooltipComponent(
                stack, name, rarityName, rarity, rarity.getColor(), width)));
    }

    private static int findRarityLine(List<Either<FormattedText, TooltipComponent>> elements, ItemRarity rarity) {
        // Compares resolved strings, so the match uses the current language's text for a key such
        // as "rarity.celestemod." plus the rarity id.
        String expected = Component.translatable("rarity.celestemod." + rarity.getId()).getString();
        for (int index = 1; index < elements.size(); index++) {
            if (elements.get(index).left().map(text -> expected.equals(text.getString())).orElse(false)) {
                return index;
            }
        }
        return -1;
    }

    private static int preferredHeaderWidth(RenderTooltipEvent.GatherComponents event,
                                             List<Either<FormattedText, TooltipComponent>> elements,
                                             Component name,
                                             Component rarity) {
        Font font = Minecraft.getInstance().font;
        // 20 pixels of padding beyond the wider of name and rarity; the loop then widens to the
        // longest remaining text line.
        int measured = Math.max(font.width(name), font.width(rarity)) + 20;
        for (Either<FormattedText, TooltipComponent> element : elements) {
            measured = Math.max(measured, element.left().map(font::width).orElse(0));
        }
        int screenLimit = Math.max(120, event.getScreenWidth() - 32);
        // Width stays within 120 to 240. Example: screen width 400 gives limit 368, so the cap is
        // 240; width 100 gives max(120, 68) = 120, so even narrow screens get 120.
        return Math.max(120, Math.min(measured, Math.min(240, screenLimit)));
    }

    private static void removeLeadingBlankLine(List<Either<FormattedText, TooltipComponent>> elements) {
        // Only one blank text line is removed, and only when it is the first element.
        if (!elements.isEmpty() && elements.getFirst().left().map(text -> text.getString().isBlank()).orElse(false)) {
            elements.removeFirst();
        }
    }

    private static Component asComponent(FormattedText text) {
        // Non-Component text becomes a plain literal, keeping its characters but not its styling.
        return text instanceof Component component ? component : Component.literal(text.getString());
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        // If all custom tooltips are disabled, remove only Celeste's own description lines.
        if (!ClientConfig.CUSTOM_TOOLTIPS.get()) {
            removeCelesteDescriptions(event.getToolTip());
            // Returning here also skips the potion rewrite and the disabled-content warning.
            return;
        }

        // Remove item descriptions if disabled
        if (!ClientConfig.ITEM_DESCRIPTIONS.get()) {
            removeCelesteDescriptions(event.getToolTip());
        }

        // Customize potion tooltips if enabled
        if (ClientConfig.POTION_DESCRIPTIONS.get()) {
            PotionEffectTooltipHandler.customizePotionTooltip(event);
        }

        if (ClientConfig.DISABLED_CONTENT_WARNING.get()
                && DisabledVanillaContent.isDisabled(event.getItemStack())) {
            event.getToolTip().add(Component.translatable("tooltip.celestemod.disabled_by_mod")
                    .withStyle(ChatFormatting.RED));
        }
    }

    private static boolean shouldHandle(ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Only the namespace of the registry id counts, so any item registered under "celestemod"
        // qualifies.
        return id.getNamespace().equals("celestemod");
    }

    /**
     * Removes the mod name component from the tooltip elements and returns it.
     * This allows us to re-add it at the end of the tooltip.
     */
    private static Either<FormattedText, TooltipComponent> removeModName(
            List<Either<FormattedText, TooltipComponent>> elements) {
        // Search every line after the item name
        for (int i = 1; i < elements.size(); i++) {
            Either<FormattedText, TooltipComponent> element = elements.get(i);
            var optional = element.left();

            if (optional.isPresent()) {
                FormattedText text = optional.get();
                String plain = text.getString();

                // The whole plain string must equal either spelling; a line with extra text around
                // the name stays where it is.
                if ("Celeste".equals(plain) || "Celeste Mod".equals(plain)) {
                    // remove returns the element itself, so only the first match is moved,
                    // unchanged.
                    return elements.remove(i);
                }
            }
        }

        return null;
    }

    private static void removeCelesteDescriptions(List<Component> tooltip) {
        // Only each line's top-level contents are checked; literal lines and lines with other keys
        // remain.
        tooltip.removeIf(line -> {
            var contents = line.getContents();
            return contents instanceof TranslatableContents translated
                    && translated.getKey().startsWith("tooltip.celestemod.");
        });
    }
}

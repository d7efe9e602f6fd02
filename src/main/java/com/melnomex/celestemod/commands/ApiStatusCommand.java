/*
 * Registers an operator-only "/api status" subcommand that prints the mod version and API major
 * version and, when the API is available, the attribute and rarity counts plus the registered
 * modifier, eligibility and fishing-pool ids. Each id list goes through displayedIds, which sorts
 * it and caps it at REGISTRY_DISPLAY_LIMIT entries, and a final line gives the number left out.
 */
package com.melnomex.celestemod.commands;

import com.melnomex.celestemod.api.CelesteApi;
import com.melnomex.celestemod.api.attributes.CelesteAttribute;
import com.melnomex.celestemod.api.rarity.Rarity;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

public final class ApiStatusCommand {
    /**
     * Maximum number of ids printed per registry: with 15 registered ids, 12 are listed and the
     * "more" line reports 3.
     */
    static final int REGISTRY_DISPLAY_LIMIT = 12;

    private ApiStatusCommand() {}

    /**
     * Returns a node rooted at the literal "api" that needs gamemaster permission, so only
     * operators can run "status" below it.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> command() {
        return Commands.literal("api")
                .requires(source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("status").executes(context -> status(context.getSource())));
    }

    private static int status(CommandSourceStack source) {
        // Falls back to "?" when no mod container with this id is loaded, so the header line still
        // prints.
        String version = ModList.get().getModContainerById("celestemod")
                .map(container -> container.getModInfo().getVersion().toString())
                .orElse("?");
        source.sendSuccess(() -> Component.translatable(
                "command.celestemod.api.header", version, CelesteApi.API_MAJOR_VERSION).withStyle(ChatFormatting.AQUA), false);

        // The header is sent before this check, so it appears even on failure. Returning 0 marks
        // the command as failed and skips every registry lookup on the API.
        if (!CelesteApi.isAvailable()) {
            source.sendFailure(Component.translatable("command.celestemod.api.unavailable"));
            return 0;
        }

        source.sendSuccess(() -> Component.translatable("command.celestemod.api.services"), false);
        source.sendSuccess(() -> Component.translatable(
                "command.celestemod.api.attributes", CelesteAttribute.values().length), false);
        source.sendSuccess(() -> Component.translatable("command.celestemod.api.rarities", Rarity.values().length), false);
        registry(source, "modifiers", CelesteApi.modifiers().registeredModifiers().keySet());
        registry(source, "eligibility", CelesteApi.modifiers().registeredEligibility().keySet());
        registry(source, "fishing", CelesteApi.fishing().registeredPools().keySet());
        source.sendSuccess(() -> Component.translatable("command.celestemod.api.registry_note")
                .withStyle(ChatFormatting.GRAY), false);
        return 1;
    }

    /**
     * Sends up to three lines: the full total from ids.size(), the sorted listing, and the count
     * of hidden ids. An empty collection produces only the total line.
     */
    private static void registry(CommandSourceStack source, String name, Collection<ResourceLocation> ids) {
        List<ResourceLocation> displayed = displayedIds(ids);
        source.sendSuccess(() -> Component.translatable(
                "command.celestemod.api." + name, ids.size()), false);

        if (!displayed.isEmpty()) {
            source.sendSuccess(() -> Component.literal("  " + String.join(
                    ", ", displayed.stream().map(ResourceLocation::toString).toList()))
                    .withStyle(ChatFormatting.GRAY), false);
        }

        if (ids.size() > displayed.size()) {
            source.sendSuccess(() -> Component.translatable(
                    "command.celestemod.api.more", ids.size() - displayed.size()).withStyle(ChatFormatting.GRAY), false);
        }
    }

    /**
     * Sorting by the "namespace:path" string gives a stable order that does not depend on map
     * iteration order. The returned list is unmodifiable.
     */
    static List<ResourceLocation> displayedIds(Collection<ResourceLocation> ids) {
        return ids.stream()
                .sorted(Comparator.comparing(ResourceLocation::toString))
                .limit(REGISTRY_DISPLAY_LIMIT)
                .toList();
    }
}

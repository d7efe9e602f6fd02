/*
 * Reports whether a given mob type could spawn at the caller's position, through a gamemaster-only
 * "spawn-check" command. inspect validates the id and the position, reads the world stage and
 * active event from WorldProgression, and passes them with the natural-variant config to
 * SpawnDiagnostics.inspect. It then prints the returned Report as a sequence of translated lines.
 * Every key goes through text under the command.celestemod.spawn_check prefix, and send posts each
 * line only to the caller.
 */
package com.melnomex.celestemod.commands;

import com.melnomex.celestemod.config.ServerConfig;
import com.melnomex.celestemod.mechanics.mobs.WorldProgressionData;
import com.melnomex.celestemod.mechanics.progression.WorldEvent;
import com.melnomex.celestemod.mechanics.progression.WorldProgression;
import com.melnomex.celestemod.mechanics.spawn.SpawnDiagnostics;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

public final class SpawnCheckCommand {
    private SpawnCheckCommand() {
    }

    /**
     * Suggestions list every registered entity id but keep only those isMobType accepts, matching
     * the check inspect applies.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> command() {
        return Commands.literal("spawn-check")
            .requires(source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS))
            .then(
                Commands.argument("mob_id", ResourceLocationArgument.id())
                    .suggests((context, builder) -> SharedSuggestionProvider.suggestResource(
                        BuiltInRegistries.ENTITY_TYPE.keySet().stream()
                            .filter(id -> isMobType(BuiltInRegistries.ENTITY_TYPE.get(id))),
                        builder
                    ))
                    .executes(context -> inspect(
                        context.getSource(),
                        ResourceLocationArgument.getId(context, "mob_id")
                    ))
            );
    }

    /**
     * Returns 0 after a single failure message for a bad id or an unusable position, and 1 once
     * the full report has been sent.
     */
    static int inspect(CommandSourceStack source, ResourceLocation mobId) {
        // An unregistered id becomes null here instead of throwing, so it shares the invalid
        // message with non-mob types.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(mobId).orElse(null);
        if (type == null || !isMobType(type)) {
            source.sendFailure(text("invalid", mobId.toString()));
            return 0;
        }

        ServerLevel level = source.getLevel();
        // Floors the exact source position to a block, so (10.7, 64.2, -3.5) becomes (10, 64, -4).
        BlockPos position = BlockPos.containing(source.getPosition());
        // Diagnostics read the world at this block, so they only run inside build height and in a
        // loaded chunk.
        if (level.isOutsideBuildHeight(position) || !level.hasChunkAt(position)) {
            source.sendFailure(text("unloaded"));
            return 0;
        }

        WorldProgressionData.Stage stage = WorldProgression.stage(level);
        WorldEvent event = WorldProgression.activeEvent(level);
        SpawnDiagnostics.Report report = SpawnDiagnostics.inspect(
            type,
            mobId,
            level,
            position,
            stage,
            event,
            ServerConfig.NATURAL_MOB_VARIANTS.get()
        );

        // The header is red when the overall result is BLOCKED and gold for any other status.
        send(source, text("header", mobId.toString(), Component.translatable(report.result().translationKey()))
            .withStyle(report.result() == SpawnDiagnostics.Status.BLOCKED
                ? ChatFormatting.RED : ChatFormatting.GOLD));

        send(source, text(
            "location",
            level.dimension().location().toString(),
            position.getX(),
            position.getY(),
            position.getZ(),
            report.biomeId()
        ));
        // An empty tag list prints a dash instead of an empty string.
        send(source, text("tags", report.biomeTags().isEmpty() ? "—" : String.join(", ", report.biomeTags())));
        // Nearby lava is optional; an empty result prints "unknown" instead of a yes or no answer.
        send(source, text(
            "environment",
            report.time(),
            report.blockLight(),
            report.skyLight(),
            report.surfaceHeight(),
            report.seaLevel(),
            yesNo(report.naturalDimension()),
            yesNo(report.surface()),
            report.nearbyLava().map(SpawnCheckCommand::yesNo).orElseGet(() -> text("unknown"))
        ));
        send(source, text(
            "progression",
            Component.translatable(stage.translationKey()),
            Component.translatable(event.translationKey())
        ));

        // One line per check, with the label key built from the check's name and red colouring
        // only for blocked checks.
        for (SpawnDiagnostics.Check check : report.checks()) {
            send(source, text(
                "check",
                Component.translatable("command.celestemod.spawn_check.check." + check.name()),
                Component.translatable(check.status().translationKey()),
                check.detail()
            ).withStyle(check.status() == SpawnDiagnostics.Status.BLOCKED
                ? ChatFormatting.RED : ChatFormatting.GRAY));
        }
        // A dimmed closing line, sent after every check.
        send(source, text("limits").withStyle(ChatFormatting.DARK_GRAY));
        return 1;
    }

    /**
     * Players and armor stands are always excluded; a MISC-category type counts only when it has
     * default attributes, while types in other categories always pass.
     */
    private static boolean isMobType(EntityType<?> type) {
        return type != EntityType.PLAYER && type != EntityType.ARMOR_STAND
            && (type.getCategory() != MobCategory.MISC
            || DefaultAttributes.hasSupplier(type));
    }

    /**
     * Maps a boolean to the translated yes or no label.
     */
    private static Component yesNo(boolean value) {
        return text(value ? "yes" : "no");
    }

    /**
     * Prefixes the key so callers pass only its last segment, such as "header" or "check".
     */
    private static MutableComponent text(String key, Object... arguments) {
        return Component.translatable("command.celestemod.spawn_check." + key, arguments);
    }

    /**
     * Sends with broadcasting off, so only the command source sees the report.
     */
    private static void send(CommandSourceStack source, Component message) {
        source.sendSuccess(() -> message, false);
    }
}

/*
 * Builds the "event" command tree with status, start <event> and stop subcommands, which read and
 * change the level's active event through WorldProgression. Start accepts only active events and
 * suggests only their IDs. Each handler returns 1 on success and 0 on failure, as the Brigadier
 * command result. Start and stop send their success messages with the broadcast flag set, while
 * status does not.
 */
package com.melnomex.celestemod.mechanics.spawn;

import com.melnomex.celestemod.mechanics.progression.WorldEvent;
import com.melnomex.celestemod.mechanics.progression.WorldProgression;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/** Commands for inspecting, starting and stopping world events. */
public final class SpawnControlCommand {
    private SpawnControlCommand() {}

    public static LiteralArgumentBuilder<CommandSourceStack> command() {
        return Commands.literal("event")
                .then(Commands.literal("status").executes(context -> showStatus(context.getSource())))
                .then(Commands.literal("start")
                        .then(Commands.argument("event", StringArgumentType.word())
                                .suggests((context, builder) -> {
                                    // Suggestions use the same isActive filter that start applies,
                                    // so every suggested ID is one that start accepts.
                                    for (var event : WorldEvent.values()) {
                                        if (event.isActive()) builder.suggest(event.id());
                                    }
                                    return builder.buildFuture();
                                })
                                .executes(context -> start(context.getSource(), StringArgumentType.getString(context, "event")))))
                .then(Commands.literal("stop").executes(context -> stop(context.getSource())));
    }

    private static int showStatus(CommandSourceStack source) {
        final var activeEvent = WorldProgression.activeEvent(source.getLevel());
        source.sendSuccess(() -> Component.translatable("command.celestemod.event.status",
                Component.translatable(activeEvent.translationKey())).withStyle(ChatFormatting.GOLD), false);
        return 1;
    }

    private static int start(CommandSourceStack source, String rawEvent) {
        // Unknown IDs and inactive events both end up as null and report the same invalid-event
        // failure.
        final var event = WorldEvent.parse(rawEvent).filter(WorldEvent::isActive).orElse(null);
        if (event == null) {
            source.sendFailure(Component.translatable("command.celestemod.event.invalid", rawEvent));
            return 0;
        }
        // Read before setEvent so that the success message can name the event that was replaced.
        final var previous = WorldProgression.activeEvent(source.getLevel());
        // A false result from setEvent is reported as unchanged, and no broadcast is sent.
        if (!WorldProgression.setEvent(source.getServer(), event)) {
            source.sendFailure(Component.translatable("command.celestemod.event.unchanged",
                    Component.translatable(event.translationKey())));
            return 0;
        }
        source.sendSuccess(() -> Component.translatable("command.celestemod.event.started",
                Component.translatable(event.translationKey()), Component.translatable(previous.translationKey()))
                .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    private static int stop(CommandSourceStack source) {
        final var previous = WorldProgression.activeEvent(source.getLevel());
        // When the current event is not active there is nothing to stop, and the command fails
        // with 0.
        if (!previous.isActive()) {
            source.sendFailure(Component.translatable("command.celestemod.event.no_active"));
            return 0;
        }
        WorldProgression.setEvent(source.getServer(), WorldEvent.NONE);
        source.sendSuccess(() -> Component.translatable("command.celestemod.event.stopped",
                Component.translatable(previous.translationKey())).withStyle(ChatFormatting.YELLOW), true);
        return 1;
    }
}

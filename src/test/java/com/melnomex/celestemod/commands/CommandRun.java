package com.melnomex.celestemod.commands;

import com.melnomex.celestemod.TestHost;

import java.util.List;

import host.Launcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

/** Runs /commands as the shared player at a chosen permission level and keeps the source for later replies. */
final class CommandRun {
    final CommandSourceStack source;

    private CommandRun(CommandSourceStack source) {
        this.source = source;
    }

    static CommandRun as(int permission, String command) {
        Launcher game = TestHost.game();
        CommandSourceStack source = new CommandSourceStack(game.player, game.player.position(), game.player.serverLevel(),
                permission, game.server);
        game.server.getCommands().performPrefixedCommand(source, command);
        return new CommandRun(source);
    }

    /** As an operator (level 4), like the host's runCommand. */
    static CommandRun op(String command) {
        return as(4, command);
    }

    /** Every reply so far, success and failure, as the player reads it. */
    List<String> lines() {
        return source.getMessages().stream().map(Component::getString).toList();
    }

    List<String> failures() {
        return source.getFailures().stream().map(Component::getString).toList();
    }

    String text() {
        return String.join("\n", lines());
    }
}

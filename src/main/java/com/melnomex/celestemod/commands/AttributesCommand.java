/*
 * Registers an operator-only "/attributes reset" command that zeroes the crystal-heart and
 * mana-crystal used-upgrade counters, either for the player running it or for a player selector.
 * After each reset both mechanics are reapplied so the live attributes match the cleared counters.
 * The command returns the number of players it processed.
 */
package com.melnomex.celestemod.commands;

import com.melnomex.celestemod.mechanics.health.CrystalHeartHealth;
import com.melnomex.celestemod.mechanics.mana.ManaCrystalMana;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Operator controls for persistent Celeste attribute-upgrade accounting. */
public final class AttributesCommand {
    /**
     * Gamemaster level, the same level used by the API status command.
     */
    private static final int COMMAND_PERMISSION_LEVEL =
            net.minecraft.commands.Commands.LEVEL_GAMEMASTERS;

    private AttributesCommand() {}

    public static LiteralArgumentBuilder<CommandSourceStack> command() {
        return Commands.literal("attributes")
                .requires(source -> source.hasPermission(COMMAND_PERMISSION_LEVEL))
                .then(Commands.literal("reset")
                        .executes(context -> resetSelf(context.getSource()))
                        .then(Commands.argument("targets", EntityArgument.players())
                                .executes(context -> reset(
                                        context.getSource(),
                                        EntityArgument.getPlayers(context, "targets")))));
    }

    /**
     * With no selector the command resets only the executing player. getPlayerOrException raises a
     * syntax exception when the source is not a player, such as the server console.
     */
    private static int resetSelf(CommandSourceStack source)
            throws CommandSyntaxException {
        return reset(source, List.of(source.getPlayerOrException()));
    }

    /**
     * Feedback is broadcast to other operators (the true flag), and the player count becomes the
     * command result.
     */
    private static int reset(
            CommandSourceStack source, Collection<ServerPlayer> targets) {
        // Clear the used-upgrade counters, then reapply the resulting attribute values.
        for (ServerPlayer target : targets) {
            CrystalHeartHealth.setUsed(target, 0);
            ManaCrystalMana.setUsed(target, 0);
            CrystalHeartHealth.apply(target);
            ManaCrystalMana.apply(target);
        }
        // Read after the loop so the message and the return value both report how many targets
        // were processed.
        int count = targets.size();
        source.sendSuccess(() -> Component.translatable(
                "command.celestemod.attributes.reset", count), true);
        return count;
    }
}

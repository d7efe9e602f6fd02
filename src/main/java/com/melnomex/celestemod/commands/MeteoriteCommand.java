/*
 * Builds the `meteor` operator command. It can force a single meteor or a shower in the Overworld,
 * drop one at the caller's position, show unlock status and grant qualification to players, and it
 * attaches `locate` from MeteoriteLocateCommand. Every branch sits under one gamemaster-level
 * requirement on the root. The work itself is delegated to MeteoriteImpactHandler and
 * MeteoriteProgression, and this class turns their boolean results into chat feedback and a 1 or 0
 * result.
 */
package com.melnomex.celestemod.commands;

import com.melnomex.celestemod.events.MeteoriteImpactHandler;
import com.melnomex.celestemod.mechanics.meteor.MeteoriteProgression;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Raiz do comando de meteoros.
 */
public class MeteoriteCommand {

    /**
     * Running `meteor` with no subcommand behaves like `meteor force`.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> command() {
        return Commands.literal("meteor")
                .requires(source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(MeteoriteLocateCommand.command())
                .executes(ctx -> forceMeteor(ctx.getSource(), false))
                .then(Commands.literal("force")
                        .executes(ctx -> forceMeteor(ctx.getSource(), false)))
                .then(Commands.literal("shower")
                        .executes(ctx -> forceMeteor(ctx.getSource(), true)))
                .then(Commands.literal("status")
                        .executes(ctx -> status(ctx.getSource())))
                .then(Commands.literal("unlock")
                        .then(Commands.argument("players", EntityArgument.players())
                                .executes(ctx -> {
                                    // granted counts only the players for whom grantQualification
                                    // returned true.
                                    int granted = 0;
                                    for (ServerPlayer player : EntityArgument.getPlayers(ctx, "players")) {
                                        if (MeteoriteProgression.grantQualification(player)) granted++;
                                    }
                                    // Copied into a final local because the message lambda can
                                    // only capture effectively final variables.
                                    final int finalGranted = granted;
                                    ctx.getSource().sendSuccess(
                                            () -> Component.literal("Qualificação para meteoros concedida a " + finalGranted + " jogador(es)."),
                                            true
                                    );
                                    // The result is the number granted, which is 0 when no call
                                    // returned true.
                                    return finalGranted;
                                })))
                .then(Commands.literal("here")
                        .executes(ctx -> forceMeteorHere(ctx.getSource())));
    }

    /**
     * Always targets the Overworld, whatever dimension the caller is in. The handler gets
     * sendFailure so it can report its own errors, and a false result adds a generic message about
     * an event already running or no players in the Overworld.
     */
    private static int forceMeteor(CommandSourceStack source, boolean shower) {
        ServerLevel level = source.getServer().getLevel(Level.OVERWORLD);
        if (level == null) {
            source.sendFailure(Component.literal("Overworld nao encontrado."));
            return 0;
        }

        boolean accepted = MeteoriteImpactHandler.forceMeteor(level, shower, source::sendFailure);
        if (!accepted) {
            source.sendFailure(Component.literal("Já existe um evento em andamento, ou não há jogadores no Overworld para orientar a busca."));
            return 0;
        }

        // Success only means the request was accepted; the fall itself is announced later.
        source.sendSuccess(() -> Component.literal(
                "Buscando desertos seguros para " + (shower ? "uma chuva de meteoros" : "um meteoro")
                        + ". O aviso global será enviado quando a queda ocorrer."), true);
        return 1;
    }

    /**
     * Uses the caller's own level, not the Overworld, and targets the block above the one
     * containing the caller's position.
     */
    private static int forceMeteorHere(CommandSourceStack source) {
        ServerLevel level = source.getLevel();
        BlockPos target = BlockPos.containing(source.getPosition()).above();
        if (!MeteoriteImpactHandler.forceMeteorAt(level, target, source::sendFailure)) {
            source.sendFailure(Component.literal(
                    "Este local precisa ser um deserto dentro da borda do mundo e não pode haver outro evento em andamento."));
            return 0;
        }

        source.sendSuccess(() -> Component.literal(
                "Preparando uma queda em X/Z " + target.getX() + " " + target.getZ()
                        + "; construções protegidas podem cancelar a queda."), true);
        return 1;
    }

    /**
     * Read-only, so it is sent without broadcasting. It lists the unlocked state and the counts of
     * qualified, known and required players.
     */
    private static int status(CommandSourceStack source) {
        MeteoriteProgression.Status status = MeteoriteProgression.status(source.getServer());
        source.sendSuccess(() -> Component.literal(
                "Meteoros: " + (status.unlocked() ? "desbloqueados" : "bloqueados")
                        + ". Jogadores qualificados: " + status.qualifiedPlayers()
                        + "/" + status.knownPlayers()
                        + "; mínimo necessário: " + status.requiredPlayers()
                        + "."), false);
        return 1;
    }
}

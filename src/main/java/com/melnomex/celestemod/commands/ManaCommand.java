/*
 * Defines the `mana` command tree and its handlers for reading and changing a player's current
 * mana, mana maximum override and used crystal count. Any player may read their own values.
 * Reading another player and every write need gamemaster permission, checked by `requires` in the
 * tree and again at the start of each writing handler. Reads go through `snapshot`, which combines
 * the max-mana attribute base, the crystal count, the override and the effective maximum into one
 * record. Writing handlers loop over the targets, change the stored value, call `CelesteMana.sync`
 * where needed, and send a per-player message with the broadcast flag set. They return how many
 * players they changed.
 */
package com.melnomex.celestemod.commands;

import com.melnomex.celestemod.mechanics.attributes.ModAttributes;
import com.melnomex.celestemod.mechanics.mana.CelesteMana;
import com.melnomex.celestemod.mechanics.mana.ManaCrystalMana;
import com.melnomex.celestemod.mechanics.mana.ManaMaximumOverride;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class ManaCommand {
    private ManaCommand() {
    }

    /**
     * Brigadier sends each branch to one handler. Forms without a target use the caller through
     * getPlayerOrException, which throws for non-player sources such as the console. The `player`
     * and `targets` forms are gated by canManage. Argument bounds (0 to
     * ManaMaximumOverride.MAXIMUM, an amount of at least 0, 0 to MAX_CRYSTALS) reject bad input at
     * parse time, and the handlers repeat these checks for direct calls.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> command() {
        return Commands.literal("mana")
                .then(Commands.literal("max")
                        .then(Commands.literal("get")
                                .executes(context -> maxShow(context.getSource(), context.getSource().getPlayerOrException()))
                                .then(Commands.argument("player", net.minecraft.commands.arguments.EntityArgument.player())
                                        .requires(ManaCommand::canManage)
                                        .executes(context -> maxShow(context.getSource(), net.minecraft.commands.arguments.EntityArgument.getPlayer(context, "player")))))
                        .then(Commands.literal("set")
                                .requires(ManaCommand::canManage)
                                .then(Commands.argument("targets", net.minecraft.commands.arguments.EntityArgument.players())
                                        .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0.0D, ManaMaximumOverride.MAXIMUM))
                                                .executes(context -> maxSet(
                                                        context.getSource(),
                                                        net.minecraft.commands.arguments.EntityArgument.getPlayers(context, "targets"),
                                                        DoubleArgumentType.getDouble(context, "amount"))))))
                        .then(Commands.literal("reset")
                                .requires(ManaCommand::canManage)
                                .executes(context -> maxReset(context.getSource(), List.of(context.getSource().getPlayerOrException())))
                                .then(Commands.argument("targets", net.minecraft.commands.arguments.EntityArgument.players())
                                        .executes(context -> maxReset(
                                                context.getSource(),
                                                net.minecraft.commands.arguments.EntityArgument.getPlayers(context, "targets"))))))
                .then(Commands.literal("get")
                        .executes(context -> show(context.getSource(), context.getSource().getPlayerOrException()))
                        .then(Commands.argument("player", net.minecraft.commands.arguments.EntityArgument.player())
                                .requires(ManaCommand::canManage)
                                .executes(context -> show(context.getSource(), net.minecraft.commands.arguments.EntityArgument.getPlayer(context, "player")))))
                .then(Commands.literal("fill")
                        .requires(ManaCommand::canManage)
                        .executes(context -> fill(context.getSource(), List.of(context.getSource().getPlayerOrException())))
                        .then(Commands.argument("targets", net.minecraft.commands.arguments.EntityArgument.players())
                                .executes(context -> fill(
                                        context.getSource(),
                                        net.minecraft.commands.arguments.EntityArgument.getPlayers(context, "targets")))))
                .then(Commands.literal("set")
                        .requires(ManaCommand::canManage)
                        .then(Commands.argument("targets", net.minecraft.commands.arguments.EntityArgument.players())
                                .then(Commands.argument("amount", FloatArgumentType.floatArg(0.0F))
                                        .executes(context -> set(
                                                context.getSource(),
                                                net.minecraft.commands.arguments.EntityArgument.getPlayers(context, "targets"),
                                                FloatArgumentType.getFloat(context, "amount"))))))
                .then(Commands.literal("crystals")
                        .then(Commands.literal("get")
                                .executes(context -> showCrystals(context.getSource(), context.getSource().getPlayerOrException()))
                                .then(Commands.argument("player", net.minecraft.commands.arguments.EntityArgument.player())
                                        .requires(ManaCommand::canManage)
                                        .executes(context -> showCrystals(context.getSource(), net.minecraft.commands.arguments.EntityArgument.getPlayer(context, "player")))))
                        .then(Commands.literal("set")
                                .requires(ManaCommand::canManage)
                                .then(Commands.argument("targets", net.minecraft.commands.arguments.EntityArgument.players())
                                        .then(Commands.argument("amount", IntegerArgumentType.integer(0, ManaCrystalMana.MAX_CRYSTALS))
                                                .executes(context -> setCrystals(
                                                        context.getSource(),
                                                        net.minecraft.commands.arguments.EntityArgument.getPlayers(context, "targets"),
                                                        IntegerArgumentType.getInteger(context, "amount")))))));
    }

    /**
     * Gamemaster level is the single gate for every management action, used both as a tree
     * predicate and inside the handlers.
     */
    static boolean canManage(CommandSourceStack source) {
        return source.hasPermission(Commands.LEVEL_GAMEMASTERS);
    }

    /**
     * Shows the override, or the default label when none is set, beside the permanent part, the
     * part added on top of it, and the effective maximum. The last three come from one snapshot,
     * so they agree with each other.
     */
    static int maxShow(CommandSourceStack source, ServerPlayer player) {
        var snapshot = snapshot(player);
        var override = ManaMaximumOverride.get(player);

        source.sendSuccess(() -> Component.translatable(
                "command.celestemod.mana.max.get",
                player.getDisplayName(),
                override.isPresent() ? number(override.getAsDouble()) : Component.translatable("command.celestemod.mana.max.default"),
                number(snapshot.permanentMaximum()),
                number(snapshot.additionalMaximum()),
                number(snapshot.maximum())), false);
        // Read-only commands always report 1, whichever player is shown.
        return 1;
    }

    /**
     * Returns the number of players whose override was written. A player for whom
     * ManaMaximumOverride.ready is false gets a not_ready failure and is skipped, so a partial run
     * returns a count below the number of targets.
     */
    static int maxSet(CommandSourceStack source, Collection<ServerPlayer> players, double maximum) {
        if (!canManage(source)) {
            return denied(source);
        }
        // Double.isFinite also rejects NaN, which would pass both range comparisons because every
        // comparison with NaN is false.
        if (!Double.isFinite(maximum) || maximum < 0.0D || maximum > ManaMaximumOverride.MAXIMUM) {
            source.sendFailure(Component.translatable("command.celestemod.mana.max.invalid", number(ManaMaximumOverride.MAXIMUM)));
            return 0;
        }

        int changed = 0;
        for (ServerPlayer player : players) {
            if (!ManaMaximumOverride.ready(player)) {
                source.sendFailure(Component.translatable("command.celestemod.mana.not_ready", player.getDisplayName()));
                continue;
            }

            ManaMaximumOverride.set(player, maximum);
            // The effective maximum in the message is read only after set and sync, so it reflects
            // the new override.
            CelesteMana.sync(player);
            source.sendSuccess(() -> Component.translatable(
                    "command.celestemod.mana.max.set",
                    player.getDisplayName(),
                    number(maximum),
                    number(CelesteMana.maximum(player))), true);
            changed++;
        }
        return changed;
    }

    /**
     * Uses the same loop, readiness skip and count as maxSet, but removes the override, so there
     * is no amount to validate.
     */
    static int maxReset(CommandSourceStack source, Collection<ServerPlayer> players) {
        if (!canManage(source)) {
            return denied(source);
        }

        int changed = 0;
        for (ServerPlayer player : players) {
            if (!ManaMaximumOverride.ready(player)) {
                source.sendFailure(Component.translatable("command.celestemod.mana.not_ready", player.getDisplayName()));
                continue;
            }

            ManaMaximumOverride.reset(player);
            CelesteMana.sync(player);
            source.sendSuccess(() -> Component.translatable(
                    "command.celestemod.mana.max.reset",
                    player.getDisplayName(),
                    number(CelesteMana.maximum(player))), true);
            changed++;
        }
        return changed;
    }

    /**
     * Current and maximum come from one snapshot and are formatted to two decimals.
     */
    static int show(CommandSourceStack source, ServerPlayer player) {
        Snapshot snapshot = snapshot(player);
        source.sendSuccess(() -> Component.translatable(
                "command.celestemod.mana.get",
                player.getDisplayName(),
                number(snapshot.current()),
                number(snapshot.maximum())), false);
        return 1;
    }

    /**
     * Crystal counts are sent as raw integers, while the mana parts go through number.
     */
    static int showCrystals(CommandSourceStack source, ServerPlayer player) {
        Snapshot snapshot = snapshot(player);
        source.sendSuccess(() -> Component.translatable(
                "command.celestemod.mana.crystals.get",
                player.getDisplayName(),
                snapshot.crystals(),
                ManaCrystalMana.MAX_CRYSTALS,
                number(snapshot.permanentMaximum()),
                number(snapshot.additionalMaximum())), false);
        return 1;
    }

    /**
     * Calls assign with the player's own effective maximum as the request, so the clamp in assign
     * leaves the value unchanged and each player is filled to their maximum.
     */
    static int fill(CommandSourceStack source, Collection<ServerPlayer> players) {
        if (!canManage(source)) {
            return denied(source);
        }
        int changed = 0;
        for (ServerPlayer player : players) {
            changed += assign(source, player, CelesteMana.maximum(player));
        }
        return changed;
    }

    static int set(CommandSourceStack source, Collection<ServerPlayer> players, float amount) {
        if (!canManage(source)) {
            return denied(source);
        }
        // Float.isFinite rules out NaN and infinities. There is no upper bound here because assign
        // clamps each player to their own maximum.
        if (!Float.isFinite(amount) || amount < 0.0F) {
            source.sendFailure(Component.translatable("command.celestemod.mana.invalid_amount"));
            return 0;
        }

        int changed = 0;
        for (ServerPlayer player : players) {
            changed += assign(source, player, amount);
        }
        return changed;
    }

    /**
     * Clamps the request to the player's current maximum, stores it, then reads it back. A
     * mismatch is reported as not_ready and counted as 0. For example, a request of 50 with a
     * maximum of 30 stores and reports 30.
     */
    private static int assign(CommandSourceStack source, ServerPlayer player, float requested) {
        float target = Math.min(requested, CelesteMana.maximum(player));
        CelesteMana.set(player, target);
        // Float.compare is exact, so any change CelesteMana.set makes to the stored value, however
        // small, counts as a failure for this player.
        if (Float.compare(CelesteMana.get(player), target) != 0) {
            source.sendFailure(Component.translatable("command.celestemod.mana.not_ready", player.getDisplayName()));
            return 0;
        }

        source.sendSuccess(() -> Component.translatable(
                "command.celestemod.mana.set",
                player.getDisplayName(),
                number(target),
                number(CelesteMana.maximum(player))), true);
        return 1;
    }

    static int setCrystals(CommandSourceStack source, Collection<ServerPlayer> players, int used) {
        if (!canManage(source)) {
            return denied(source);
        }
        if (used < 0 || used > ManaCrystalMana.MAX_CRYSTALS) {
            source.sendFailure(Component.translatable("command.celestemod.mana.invalid_crystals", ManaCrystalMana.MAX_CRYSTALS));
            return 0;
        }

        // Each crystal count is written and applied before the sync, and the snapshot is taken
        // only after all three calls. The message therefore shows the permanent maximum, current
        // mana and maximum as they stand after the new count.
        for (ServerPlayer player : players) {
            ManaCrystalMana.setUsed(player, used);
            ManaCrystalMana.apply(player);
            CelesteMana.sync(player);
            Snapshot snapshot = snapshot(player);
            source.sendSuccess(() -> Component.translatable(
                    "command.celestemod.mana.crystals.set",
                    player.getDisplayName(),
                    used,
                    number(snapshot.permanentMaximum()),
                    number(snapshot.current()),
                    number(snapshot.maximum())), true);
        }
        // Every target in the loop is counted, so the result always equals the number of players
        // given.
        return players.size();
    }

    /**
     * Shared permission failure; returning 0 marks the command as having had no effect.
     */
    private static int denied(CommandSourceStack source) {
        source.sendFailure(Component.translatable("command.celestemod.mana.no_permission"));
        return 0;
    }

    /**
     * Splits the effective maximum into a permanent part and whatever lies on top of it.
     */
    static Snapshot snapshot(ServerPlayer player) {
        int crystals = ManaCrystalMana.getUsed(player);
        var maximumAttribute = player.getAttribute(ModAttributes.MAX_MANA);
        // When the player lacks the MAX_MANA attribute, 20.0 is used as the base.
        double initialMaximum = maximumAttribute == null
                ? 20.0D
                : maximumAttribute.getBaseValue();
        // An override replaces the base-plus-crystals sum rather than adding to it. Take a base of
        // 20, no override, 2 crystals and a MANA_PER_CRYSTAL of 10: the permanent maximum is 40.
        // An effective maximum of 45 then gives an additional maximum of 5.
        double permanentMaximum = ManaMaximumOverride.get(player)
                .orElse(initialMaximum + crystals * ManaCrystalMana.MANA_PER_CRYSTAL);
        float maximum = CelesteMana.maximum(player);
        // additionalMaximum is the effective maximum minus the permanent maximum, computed in
        // double, and it is negative when the effective maximum is lower.
        return new Snapshot(CelesteMana.get(player), maximum, crystals, initialMaximum, permanentMaximum, maximum - permanentMaximum);
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator whatever the server locale, so 12.5 becomes
     * "12.50".
     */
    static String number(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Holds values captured in one read, so each message's numbers match each other.
     */
    record Snapshot(float current, float maximum, int crystals, double initialMaximum, double permanentMaximum, double additionalMaximum) {
    }
}

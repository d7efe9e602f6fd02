/*
 * Prints a player's health, defense, attack, magic, mana and movement figures as translated chat
 * lines through a "stats" command. Without an argument it shows the caller; naming another player
 * requires gamemaster permission. show collects mana from ManaCommand.snapshot, the active
 * nourishment tier and the magic armor bonuses, then sends the lines in a fixed order. Each line
 * uses a command.celestemod.stats key, and numbers are formatted through ManaCommand.number.
 */
package com.melnomex.celestemod.commands;

import com.melnomex.celestemod.config.ServerConfig;
import com.melnomex.celestemod.effects.buffs.NourishmentTier;
import com.melnomex.celestemod.events.NourishmentEvents;
import com.melnomex.celestemod.mechanics.armor.MagicArmorBonuses;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class StatsCommand {
    private StatsCommand() {
    }

    public static LiteralArgumentBuilder<CommandSourceStack> command() {
        return Commands.literal("stats")
            .executes(context -> show(
                context.getSource(),
                context.getSource().getPlayerOrException()
            ))
            .then(Commands.argument("player", EntityArgument.player())
                .requires(source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .executes(context -> show(
                    context.getSource(),
                    EntityArgument.getPlayer(context, "player")
                )));
    }

    /**
     * Always returns 1; the line order here sets the order the reader sees, and every argument
     * list must match the placeholders of its translation key.
     */
    static int show(CommandSourceStack source, ServerPlayer player) {
        ManaCommand.Snapshot mana = ManaCommand.snapshot(player);
        NourishmentTier nourishment = NourishmentEvents.activeTier(player);
        // No active tier means a neutral 1.0; a tier with damageBonus 0.15 gives 1.15.
        double foodMultiplier = nourishment == null ? 1.0D : 1.0D + nourishment.damageBonus();
        MagicArmorBonuses magicBonuses = MagicArmorBonuses.forEntity(player);

        line(source, "title", player.getDisplayName());
        line(source, "health", ManaCommand.number(player.getHealth()),
            ManaCommand.number(player.getMaxHealth()),
            ManaCommand.number(player.getAbsorptionAmount()));
        line(source, "defense", ManaCommand.number(player.getAttributeValue(ModAttributes.DEFENSE)),
            ManaCommand.number(player.getAttributeValue(Attributes.ARMOR)),
            ManaCommand.number(player.getAttributeValue(Attributes.ARMOR_TOUGHNESS)),
            Component.translatable(ServerConfig.DEFENSE_SYSTEM.get() ? "options.on" : "options.off"));
        line(source, "physical", ManaCommand.number(player.getAttributeValue(Attributes.ATTACK_DAMAGE)),
            ManaCommand.number(player.getAttributeValue(Attributes.ATTACK_SPEED)),
            percent(player.getAttributeValue(ModAttributes.CRITICAL_CHANCE)));
        // The first figure is a multiplier formatted as a plain number, while crit chance and mana
        // reduction are shown as percentages.
        line(source, "magic", ManaCommand.number(MagicArmorBonuses.damageMultiplier(player)),
            percent(player.getAttributeValue(ModAttributes.MAGIC_CRITICAL_CHANCE)),
            percent(magicBonuses.manaReduction()));
        line(source, "damage_multiplier", ManaCommand.number(foodMultiplier));
        line(source, "magic_defense",
            percent(player.getAttributeValue(ModAttributes.MAGIC_PENETRATION)),
            percent(player.getAttributeValue(ModAttributes.MAGIC_RESISTANCE)));
        line(source, "mana", ManaCommand.number(mana.current()),
            ManaCommand.number(mana.maximum()), mana.crystals(),
            ManaCommand.number(mana.permanentMaximum()),
            ManaCommand.number(mana.additionalMaximum()));
        line(source, "movement", ManaCommand.number(player.getAttributeValue(Attributes.MOVEMENT_SPEED)),
            percent(player.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE)),
            ManaCommand.number(player.getAttributeValue(ModAttributes.MANA_REGEN)));
        line(source, "weapon_note");
        return 1;
    }

    /**
     * Arguments are captured by the supplier and sent only to the source, without relaying to
     * other operators.
     */
    private static void line(CommandSourceStack source, String suffix, Object... arguments) {
        source.sendSuccess(
            () -> Component.translatable("command.celestemod.stats." + suffix, arguments),
            false
        );
    }

    /**
     * Converts a fraction to a percentage figure, so 0.25 is formatted as 25 by
     * ManaCommand.number.
     */
    private static String percent(double ratio) {
        return ManaCommand.number(ratio * 100.0D);
    }
}

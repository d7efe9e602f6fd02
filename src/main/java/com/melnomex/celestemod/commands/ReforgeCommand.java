/*
 * Rerolls the modifier on the item in the executing player's main hand through a Brigadier
 * "reforge" command. With no argument it draws a random modifier from ModifierManager. With a
 * modifier word it forces that modifier, but only for gamemaster-level sources, and only after
 * checking that the name resolves and the modifier fits the item. Both paths first pass
 * getEligibleReforgeStack and end in applyReforge, which writes the modifier and reports the
 * result. A random roll that lands on the most valuable modifier also starts a per-player lock,
 * which isBestReforgeLocked checks before the next random roll.
 */
package com.melnomex.celestemod.commands;

import com.melnomex.celestemod.mechanics.api.Modifier;
import com.melnomex.celestemod.mechanics.modifiers.ModifierApplier;
import com.melnomex.celestemod.mechanics.modifiers.ModifierManager;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;

public final class ReforgeCommand {
    /**
     * Guards only the forced-modifier branch; the bare command has no requires clause, so any
     * player may roll randomly.
     */
    private static final int COMMAND_PERMISSION_LEVEL = Commands.LEVEL_GAMEMASTERS;
    /**
     * Length of the lock after a random best roll: a roll at 10_000 ms refuses further random
     * rolls until 11_000 ms.
     */
    private static final long BEST_MODIFIER_COOLDOWN_MS = 1_000L;
    /**
     * Maps a player's UUID to the epoch millisecond until which random rolls are refused; a later
     * best roll overwrites the entry, and an expired entry simply compares below the current time.
     */
    private static final Map<UUID, Long> BEST_REFORGE_LOCKS = new HashMap<>();

    private ReforgeCommand() {
    }

    public static LiteralArgumentBuilder<CommandSourceStack> command() {
        return Commands.literal("reforge")
            .executes(context -> reforgeRandom(context.getSource()))
            .then(Commands.argument("modifier", StringArgumentType.word())
                .requires(source -> source.hasPermission(COMMAND_PERMISSION_LEVEL))
                .suggests((context, builder) -> {
                    // Stays EMPTY for non-player sources such as the console, which then get the
                    // full modifier list.
                    ItemStack stack = ItemStack.EMPTY;
                    if (context.getSource().getEntity() instanceof ServerPlayer player) {
                        stack = player.getMainHandItem();
                    }
                    // An empty hand suggests every modifier; otherwise only modifiers applicable
                    // to the held item are offered.
                    Iterable<Modifier> suggestions = stack.isEmpty()
                        ? ModifierManager.getModifiers()
                        : ModifierManager.getApplicableModifiers(stack);
                    for (Modifier modifier : suggestions) {
                        builder.suggest(modifier.id());
                    }
                    return builder.buildFuture();
                })
                .executes(context -> reforgeForced(context.getSource(),
                    StringArgumentType.getString(context, "modifier"))));
    }

    /**
     * The lock is checked before the item so a locked player gets the cooldown message even with
     * an empty hand; getPlayerOrException throws for non-player sources, and the result is 0 on
     * any refusal and 1 on success.
     */
    private static int reforgeRandom(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        if (isBestReforgeLocked(source, player)) {
            return 0;
        }
        ItemStack stack = getEligibleReforgeStack(source, player);
        if (stack.isEmpty()) {
            return 0;
        }

        // Null means no modifier can be rolled for this item, reported with the same not_eligible
        // message as an ineligible stack.
        Modifier modifier = ModifierManager.getRandomReforgeModifier(stack, player.getRandom());
        if (modifier == null) {
            source.sendFailure(Component.translatable("message.celestemod.reforge.not_eligible"));
            return 0;
        }

        applyReforge(source, player, stack, modifier, true);
        return 1;
    }

    /**
     * Forced reforges skip the cooldown check and never set the lock, since applyReforge is called
     * with false.
     */
    private static int reforgeForced(CommandSourceStack source, String modifierName)
        throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ItemStack stack = getEligibleReforgeStack(source, player);
        if (stack.isEmpty()) {
            return 0;
        }

        Modifier modifier = ModifierManager.getModifierByCommandName(modifierName);
        if (modifier == null) {
            source.sendFailure(Component.translatable("message.celestemod.reforge.unknown_modifier",
                modifierName));
            return 0;
        }
        // A known modifier can still be refused when it does not fit this kind of item.
        if (!ModifierManager.canApply(stack, modifier)) {
            source.sendFailure(Component.translatable("message.celestemod.reforge.modifier_not_applicable",
                modifierName));
            return 0;
        }

        applyReforge(source, player, stack, modifier, false);
        return 1;
    }

    private static void applyReforge(CommandSourceStack source, ServerPlayer player,
        ItemStack stack, Modifier modifier, boolean useBestModifierLock) {
        // The stack is changed in place, so the held item carries the new modifier; the
        // announcement is built afterwards.
        ModifierApplier.applyModifier(stack, modifier);

        // Produces "[Modifier] Item" with gray brackets, the modifier name in its display colour
        // and the item's hover name forced non-italic.
        var itemName = Component.literal("[")
            .withStyle(ChatFormatting.GRAY)
            .append(Component.translatable(modifier.translationKey())
                .withStyle(style -> style.withColor(ModifierManager.displayColor(modifier))))
            .append(Component.literal("] ").withStyle(ChatFormatting.GRAY))
            .append(stack.getHoverName().copy().withStyle(style -> style.withItalic(false)));

        // Evaluated after applying, so a forced best modifier still gets the level-up sound and
        // gold message but no lock; the true flag on sendSuccess also relays the message to other
        // operators.
        if (ModifierManager.isMostValuableModifier(stack, modifier)) {
            if (useBestModifierLock) {
                BEST_REFORGE_LOCKS.put(player.getUUID(),
                    System.currentTimeMillis() + BEST_MODIFIER_COOLDOWN_MS);
            }
            player.level().playSound(null, player.blockPosition(),
                SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.85F, 1.15F);
            source.sendSuccess(() -> Component.translatable("message.celestemod.reforge.best",
                itemName).withStyle(ChatFormatting.GOLD), true);
            return;
        }

        source.sendSuccess(() -> Component.translatable("message.celestemod.reforge.success",
            itemName), true);
    }

    /**
     * A player with no entry defaults to 0 and is never locked; with lockedUntil 11_000 and now
     * 10_500 this sends the cooldown message as a side effect and returns true.
     */
    private static boolean isBestReforgeLocked(CommandSourceStack source, ServerPlayer player) {
        long now = System.currentTimeMillis();
        long lockedUntil = BEST_REFORGE_LOCKS.getOrDefault(player.getUUID(), 0L);
        if (now >= lockedUntil) {
            return false;
        }
        source.sendFailure(Component.translatable("message.celestemod.reforge.cooldown"));
        return true;
    }

    /**
     * Returns ItemStack.EMPTY as the failure signal after sending its own message, so callers only
     * test isEmpty and add no message of their own.
     */
    private static ItemStack getEligibleReforgeStack(CommandSourceStack source,
        ServerPlayer player) {
        ItemStack stack = player.getMainHandItem();
        if (stack.isEmpty()) {
            source.sendFailure(Component.translatable("message.celestemod.reforge.no_item"));
            return ItemStack.EMPTY;
        }
        if (!ModifierApplier.isEligible(stack)) {
            source.sendFailure(Component.translatable("message.celestemod.reforge.not_eligible"));
            return ItemStack.EMPTY;
        }
        return stack;
    }
}

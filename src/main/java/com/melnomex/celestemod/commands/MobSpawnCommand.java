/*
 * Builds and registers the "/celeste" Brigadier command tree. It attaches subcommands built by
 * other command classes and adds its own branches for zombie spawning and stats, world progression
 * stages, config reload and per-mode mob-spawn settings. Each executor reads what it needs from
 * the CommandSourceStack, reports through sendSuccess or sendFailure, and returns 0 on failure and
 * a positive count on success. Mob-spawn edits write into MobSpawnConfig values and then save the
 * spec. Progression changes go through WorldProgression. Zombie spawns run createZombie,
 * positioning, finalizeSpawn, setBaby, ZombieStatsEvents.apply and addFreshEntity, in that order.
 */
package com.melnomex.celestemod.commands;

import com.melnomex.celestemod.config.MobSpawnConfig;
import com.melnomex.celestemod.config.UnifiedConfig;
import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.mechanics.mobs.WorldProgressionData;
import com.melnomex.celestemod.mechanics.mobs.ZombieProfile;
import com.melnomex.celestemod.mechanics.mobs.ZombieStatsEvents;
import com.melnomex.celestemod.mechanics.progression.WorldProgression;
import com.melnomex.celestemod.mechanics.spawn.SpawnControlCommand;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.synchronization.SuggestionProviders;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ModConfigSpec;

public class MobSpawnCommand {

    /**
     * Gamemaster level (2 in vanilla) is attached separately to each gated branch rather than to
     * the root, so ungated branches stay reachable by every player.
     */
    private static final int COMMAND_PERMISSION_LEVEL = Commands.LEVEL_GAMEMASTERS;

    /**
     * Branches from ManaCommand through MeteoriteCommand get no requires clause here, so their
     * access depends only on their own builders; every later branch is gated by
     * COMMAND_PERMISSION_LEVEL.
     */
    public static void register(final CommandDispatcher<CommandSourceStack> dispatcher) {
        // "reload" and "reload-configs" are two literals that run the same executor.
        final LiteralArgumentBuilder<CommandSourceStack> celesteCommand = Commands.literal("celeste")
            .then(ManaCommand.command())
            .then(StatsCommand.command())
            .then(com.melnomex.celestemod.commands.InspectCommand.command())
            .then(ApiStatusCommand.command())
            .then(com.melnomex.celestemod.commands.SpawnCheckCommand.command())
            .then(com.melnomex.celestemod.commands.LootCommand.command())
            .then(com.melnomex.celestemod.commands.MeteoriteCommand.command())
            .then(ReforgeCommand.command().requires(source -> source.hasPermission(COMMAND_PERMISSION_LEVEL)))
            .then(AttributesCommand.command().requires(source -> source.hasPermission(COMMAND_PERMISSION_LEVEL)))
            .then(zombieCommand().requires(source -> source.hasPermission(COMMAND_PERMISSION_LEVEL)))
            .then(progressionCommand().requires(source -> source.hasPermission(COMMAND_PERMISSION_LEVEL)))
            .then(SpawnControlCommand.command()
                .requires(source -> source.hasPermission(COMMAND_PERMISSION_LEVEL)))
            .then(mobSpawnCommand().requires(source -> source.hasPermission(COMMAND_PERMISSION_LEVEL)))
            .then(Commands.literal("reload")
                .requires(source -> source.hasPermission(COMMAND_PERMISSION_LEVEL))
                .executes(context -> reloadCelesteConfigs(context.getSource())))
            .then(Commands.literal("reload-configs")
                .requires(source -> source.hasPermission(COMMAND_PERMISSION_LEVEL))
                .executes(context -> reloadCelesteConfigs(context.getSource())));

        dispatcher.register(celesteCommand);
    }

    /**
     * Suggestions list every ZombieProfile id, but the argument accepts any single word, so
     * unknown ids still reach the executor and are rejected there by ZombieProfile.byId.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> zombieCommand() {
        return Commands.literal("zombie")
            .then(Commands.literal("spawn")
                .then(Commands.argument("variant", StringArgumentType.word())
                    .suggests((context, builder) -> {
                        for (ZombieProfile p : ZombieProfile.values()) builder.suggest(p.id());
                        return builder.buildFuture();
                    })
                    .executes(context -> spawnZombie(context.getSource(), StringArgumentType.getString(context, "variant")))))
            .then(Commands.literal("spawn-all").executes(context -> spawnAllZombies(context.getSource())))
            .then(Commands.literal("stats")
                .then(Commands.argument("variant", StringArgumentType.word())
                    .suggests((context, builder) -> {
                        for (ZombieProfile p : ZombieProfile.values()) builder.suggest(p.id());
                        return builder.buildFuture();
                    })
                    .executes(context -> showZombieStats(context.getSource(), StringArgumentType.getString(context, "variant")))));
    }

    /**
     * Returns 0 on an unknown id or when the entity type cannot be created, and 1 otherwise. The
     * success message is broadcast to operators because its flag is true.
     */
    private static int spawnZombie(CommandSourceStack source, String id) {
        ZombieProfile profile = ZombieProfile.byId(id).orElse(null);
        if (profile == null) { source.sendFailure(Component.translatable("command.celestemod.zombie.invalid", id)); return 0; }
        Zombie zombie = createZombie(source.getLevel(), profile);
        if (zombie == null) { source.sendFailure(Component.translatable("command.celestemod.zombie.failed")); return 0; }
        Vec3 position = source.getPosition();
        // Spawns exactly at the source position with a random yaw in [0, 360) and level pitch.
        zombie.moveTo(position.x, position.y, position.z, source.getLevel().getRandom().nextFloat() * 360F, 0F);
        // setBaby runs after finalizeSpawn, so the profile's baby flag replaces whatever age
        // finalizeSpawn left on the zombie. Stats are applied before addFreshEntity, so the zombie
        // enters the level already adjusted.
        zombie.finalizeSpawn(source.getLevel(), source.getLevel().getCurrentDifficultyAt(zombie.blockPosition()), MobSpawnType.COMMAND, null);
        zombie.setBaby(profile.baby());
        ZombieStatsEvents.apply(zombie, false);
        source.getLevel().addFreshEntity(zombie);
        source.sendSuccess(() -> Component.translatable("command.celestemod.zombie.spawned", zombie.getDisplayName()).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * Returns the number actually spawned, which is 0 if every creation failed. The success
     * message reports the same count.
     */
    private static int spawnAllZombies(CommandSourceStack source) {
        Vec3 origin = source.getPosition();
        int spawned = 0;
        int index = 0;
        for (ZombieProfile profile : ZombieProfile.values()) {
            Zombie zombie = createZombie(source.getLevel(), profile);
            if (zombie == null) continue;
            // Place the zombies evenly on a circle of radius 4, each facing the center
            double angle = (Math.PI * 2D / ZombieProfile.values().length) * index++;
            zombie.moveTo(origin.x + Math.cos(angle) * 4D, origin.y, origin.z + Math.sin(angle) * 4D, (float) Math.toDegrees(angle + Math.PI), 0F);
            zombie.finalizeSpawn(source.getLevel(), source.getLevel().getCurrentDifficultyAt(zombie.blockPosition()), MobSpawnType.COMMAND, null);
            zombie.setBaby(profile.baby());
            ZombieStatsEvents.apply(zombie, false);
            source.getLevel().addFreshEntity(zombie);
            spawned++;
        }
        // Copied into a separate local because the lambda below cannot capture spawned, which is
        // still being incremented.
        int result = spawned;
        source.sendSuccess(() -> Component.translatable("command.celestemod.zombie.spawned_all", result).withStyle(ChatFormatting.GREEN), true);
        return spawned;
    }

    /**
     * Stats are computed for the profile in the source's level, so the same variant can show
     * different numbers in different levels. Knockback resistance is shown as a whole percentage,
     * for example 0.25 becomes 25. The reply is sent only to the caller.
     */
    private static int showZombieStats(CommandSourceStack source, String id) {
        ZombieProfile profile = ZombieProfile.byId(id).orElse(null);
        if (profile == null) { source.sendFailure(Component.translatable("command.celestemod.zombie.invalid", id)); return 0; }
        ZombieStatsEvents.Stats stats = ZombieStatsEvents.getStats(profile, source.getLevel());
        source.sendSuccess(() -> Component.translatable("command.celestemod.zombie.stats", profile.id(), formatStat(stats.maxHealth()), formatStat(stats.attackDamage()), formatStat(stats.defense()), Math.round(stats.knockbackResistance() * 100D), stats.coins()).withStyle(ChatFormatting.GOLD), false);
        return 1;
    }

    /**
     * Both ZOMBIE and BABY_ZOMBIE use the vanilla zombie type and differ only by the setBaby call
     * below. The switch expression has no default, so any enum constant it does not list stops
     * compilation. Returns null when type.create yields no entity, and both callers check for
     * that.
     */
    private static Zombie createZombie(ServerLevel level, ZombieProfile profile) {
        EntityType<? extends Zombie> type = switch (profile) {
            case ZOMBIE, BABY_ZOMBIE -> EntityType.ZOMBIE;
            case BIG_ZOMBIE -> ModEntities.BIG_ZOMBIE.get();
            case ARMED_ZOMBIE -> ModEntities.ARMED_ZOMBIE.get();
            case BALD_ZOMBIE -> ModEntities.BALD_ZOMBIE.get();
            case BABY_BALD_ZOMBIE -> ModEntities.BABY_BALD_ZOMBIE.get();
            case BIG_BALD_ZOMBIE -> ModEntities.BIG_BALD_ZOMBIE.get();
            case UNDEAD_MINER -> ModEntities.UNDEAD_MINER.get();
        };
        Zombie zombie = type.create(level);
        if (zombie != null && profile == ZombieProfile.BABY_ZOMBIE) zombie.setBaby(true);
        return zombie;
    }

    private static String formatStat(double value) {
        // Values within 0.0001 of a whole number print as integers; others print with two
        // decimals. Locale.ROOT keeps the decimal separator a dot. Example: 20.00004 prints "20",
        // while 3.14159 prints "3.14".
        return Math.abs(value - Math.rint(value)) < 0.0001D ? Long.toString(Math.round(value)) : String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * "status" and "get" are aliases. The four suggested stage names are only hints; the word is
     * validated by Stage.parse in setProgression.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> progressionCommand() {
        return Commands.literal("progression")
            .then(Commands.literal("status")
                .executes(context -> showProgression(context.getSource())))
            .then(Commands.literal("get")
                .executes(context -> showProgression(context.getSource())))
            .then(Commands.literal("advance")
                .executes(context -> advanceProgression(context.getSource())))
            .then(Commands.literal("set")
                .then(Commands.argument("stage", StringArgumentType.word())
                    .suggests((context, builder) -> {
                        builder.suggest("pre_hardmode");
                        builder.suggest("hardmode");
                        builder.suggest("post_bosses_hardmode");
                        builder.suggest("endless");
                        return builder.buildFuture();
                    })
                    .executes(context -> setProgression(context.getSource(),
                        StringArgumentType.getString(context, "stage")))));
    }

    private static int showProgression(CommandSourceStack source) {
        // The stage is read through the source's level, while changes in setProgression and
        // advanceProgression are written through the server.
        WorldProgressionData.Stage stage = WorldProgression.stage(source.getLevel());
        source.sendSuccess(() -> Component.translatable(
            "command.celestemod.progression.status",
            Component.translatable(stage.translationKey()),
            formatStat(stage.multiplier())
        ).withStyle(ChatFormatting.GOLD), false);
        return 1;
    }

    private static int setProgression(CommandSourceStack source, String rawStage) {
        WorldProgressionData.Stage stage = WorldProgressionData.Stage.parse(rawStage).orElse(null);
        if (stage == null) {
            source.sendFailure(Component.translatable("command.celestemod.progression.invalid", rawStage));
            return 0;
        }
        // A false result from setStage is reported with the "unchanged" message, and in that case
        // nobody is notified.
        if (!WorldProgression.setStage(source.getServer(), stage)) {
            source.sendFailure(Component.translatable(
                "command.celestemod.progression.unchanged",
                Component.translatable(stage.translationKey())
            ));
            return 0;
        }
        notifyProgressionChanged(source, stage);
        return 1;
    }

    /**
     * next() is empty when the current stage has no successor, which yields the "maximum" failure
     * and returns 0.
     */
    private static int advanceProgression(CommandSourceStack source) {
        WorldProgressionData.Stage current = WorldProgression.stage(source.getLevel());
        WorldProgressionData.Stage next = current.next().orElse(null);
        if (next == null) {
            source.sendFailure(Component.translatable(
                "command.celestemod.progression.maximum",
                Component.translatable(current.translationKey())
            ));
            return 0;
        }

        WorldProgression.setStage(source.getServer(), next);
        notifyProgressionChanged(source, next);
        return 1;
    }

    /**
     * The command feedback is broadcast to operators. Every online player then gets the
     * announcement on the action bar and a level-up sound, with pitch 0.75 instead of 1 when the
     * new stage is POST_BOSSES_HARDMODE.
     */
    private static void notifyProgressionChanged(CommandSourceStack source, WorldProgressionData.Stage stage) {
        Component stageName = Component.translatable(stage.translationKey());
        source.sendSuccess(() -> Component.translatable(
            "command.celestemod.progression.changed",
            stageName
        ).withStyle(ChatFormatting.GREEN), true);

        Component announcement = Component.translatable("message.celestemod.progression.advanced", stageName)
            .withStyle(ChatFormatting.GOLD);
        float pitch = stage == WorldProgressionData.Stage.POST_BOSSES_HARDMODE ? 0.75F : 1F;
        for (ServerPlayer player : source.getServer().getPlayerList().getPlayers()) {
            player.displayClientMessage(announcement, true);
            player.playSound(SoundEvents.PLAYER_LEVELUP, 0.9F, pitch);
        }
    }

    /**
     * Any RuntimeException thrown by UnifiedConfig.reload is caught, and its message is shown to
     * the caller in the failure text, with a return of 0. Other throwables are not caught here.
     */
    private static int reloadCelesteConfigs(final CommandSourceStack source) {
        try {
            UnifiedConfig.reload(source.getServer());
            source.sendSuccess(() -> Component.literal("Seis configurações do Celeste recarregadas e sincronizadas.")
                .withStyle(ChatFormatting.GREEN), true);
            return 1;
        } catch (final RuntimeException exception) {
            source.sendFailure(Component.literal("Reload cancelado: " + exception.getMessage())
                .withStyle(ChatFormatting.RED));
            return 0;
        }
    }

    /**
     * Each of the six mode names gets the same subtree from modeCommand, plus one read-only
     * "status" literal.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> mobSpawnCommand() {
        return Commands.literal("mob-spawn")
            .then(modeCommand("hard_mode"))
            .then(modeCommand("expert_mode"))
            .then(modeCommand("halloween"))
            .then(modeCommand("blood_moon"))
            .then(modeCommand("christmas"))
            .then(modeCommand("solar_eclipse"))
            .then(Commands.literal("status")
                .executes(context -> showStatusCommand(context.getSource())));
    }
    
    /**
     * modeName is captured by the executor lambdas and matched again by string switches in
     * setActivationType and updateMobList, so a name added here also needs a case in both
     * switches. activation_type uses string(), which also accepts quoted input. Entity suggestions
     * are hints only; any resource location is accepted as mob_id.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> modeCommand(String modeName) {
        return Commands.literal(modeName)
            .then(Commands.argument("activation_type", StringArgumentType.string())
                .suggests((context, builder) -> {
                    builder.suggest("ON");
                    builder.suggest("OFF");
                    builder.suggest("ONLY");
                    return builder.buildFuture();
                })
                .executes(context -> setActivationType(context.getSource(), modeName, StringArgumentType.getString(context, "activation_type"))))
            .then(Commands.literal("add")
                .then(Commands.argument("mob_id", ResourceLocationArgument.id())
                    .suggests(SuggestionProviders.SUMMONABLE_ENTITIES)
                    .executes(context -> updateMobList(context.getSource(), modeName, ResourceLocationArgument.getId(context, "mob_id").toString(), true))))
            .then(Commands.literal("remove")
                .then(Commands.argument("mob_id", ResourceLocationArgument.id())
                    .suggests(SuggestionProviders.SUMMONABLE_ENTITIES)
                    .executes(context -> updateMobList(context.getSource(), modeName, ResourceLocationArgument.getId(context, "mob_id").toString(), false))));
    }
    
    private static int setActivationType(CommandSourceStack source, String modeName, String typeString) throws CommandSyntaxException {
        MobSpawnConfig.ActivationType newType;
        try {
            // Matching is case-insensitive through the upper-casing, so "only" becomes ONLY. Any
            // text that is not an enum constant throws IllegalArgumentException, which is reported
            // as a failure.
            newType = MobSpawnConfig.ActivationType.valueOf(typeString.toUpperCase());
        } catch (IllegalArgumentException e) {
            source.sendFailure(Component.literal("Erro: Tipo de ativacao invalido. Use: ON, OFF, ou ONLY."));
            return 0;
        }

        final MobSpawnConfig.ActivationType finalType = newType;
        String saveMessage = ". A configuracao foi salva.";

        // Each case sets one activation value and sends a broadcast confirmation. The default case
        // returns before the save below, so nothing is written for an unknown mode.
        switch (modeName) {
            case "hard_mode": MobSpawnConfig.HARDMODE_ACTIVATION_TYPE.set(finalType); source.sendSuccess(() -> Component.literal("Hard Mode Mobs definido como: " + finalType.toString() + saveMessage), true); break;
            case "expert_mode": MobSpawnConfig.EXPERTMODE_ACTIVATION_TYPE.set(finalType); source.sendSuccess(() -> Component.literal("Expert Mode Mobs definido como: " + finalType.toString() + saveMessage), true); break;
            case "halloween": MobSpawnConfig.HALLOWEEN_ACTIVATION_TYPE.set(finalType); source.sendSuccess(() -> Component.literal("Halloween Mobs definido como: " + finalType.toString() + saveMessage), true); break;
            case "blood_moon": MobSpawnConfig.BLOODMOON_ACTIVATION_TYPE.set(finalType); source.sendSuccess(() -> Component.literal("Blood Moon Mobs definido como: " + finalType.toString() + saveMessage), true); break;
            case "christmas": MobSpawnConfig.CHRISTMAS_ACTIVATION_TYPE.set(finalType); source.sendSuccess(() -> Component.literal("Christmas Mobs definido como: " + finalType.toString() + saveMessage), true); break;
            case "solar_eclipse": MobSpawnConfig.SOLARECLIPSE_ACTIVATION_TYPE.set(finalType); source.sendSuccess(() -> Component.literal("Solar Eclipse Mobs definido como: " + finalType.toString() + saveMessage), true); break;
            default: source.sendFailure(Component.literal("Erro: Modo desconhecido.")); return 0;
        }

        // The value set above is only written to the config file by this save.
        MobSpawnConfig.SPEC.save();
        return 1;
    }

    /**
     * Returns 0 for an unknown mode or when the list would not change, and 1 after a successful
     * save. Example: with the list [a, b], adding b leaves the set unchanged, so the caller gets
     * the "already present" failure and nothing is saved.
     */
    private static int updateMobList(CommandSourceStack source, String modeName, String mobId, boolean add) {
        ModConfigSpec.ConfigValue<List<? extends String>> configValue;
        switch (modeName) {
            case "hard_mode": configValue = MobSpawnConfig.HARDMODE_MOBS; break;
            case "expert_mode": configValue = MobSpawnConfig.EXPERTMODE_MOBS; break;
            case "halloween": configValue = MobSpawnConfig.HALLOWEEN_MOBS; break;
            case "blood_moon": configValue = MobSpawnConfig.BLOODMOON_MOBS; break;
            case "christmas": configValue = MobSpawnConfig.CHRISTMAS_MOBS; break;
            case "solar_eclipse": configValue = MobSpawnConfig.SOLARECLIPSE_MOBS; break;
            default: source.sendFailure(Component.literal("Erro: Modo desconhecido.")); return 0;
        }

        // The stored list is copied into a HashSet, so duplicate entries collapse and the
        // configured order is not kept when the list is written back.
        Set<String> mobSet = new HashSet<>(configValue.get());
        String action = add ? "adicionado" : "removido";
        // add and remove report whether the set changed, which decides between the failure branch
        // and the save.
        boolean changed = add ? mobSet.add(mobId) : mobSet.remove(mobId);

        if (!changed) {
            source.sendFailure(Component.literal("O mob " + mobId + " já estava " + (add ? "presente" : "ausente") + " na lista " + modeName + "."));
            return 0;
        }

        // The new list follows HashSet iteration order. The set call then the save mirror the
        // order used in setActivationType.
        configValue.set(mobSet.stream().toList());
        MobSpawnConfig.SPEC.save();

        source.sendSuccess(() -> Component.literal("Mob " + mobId + " " + action + " com sucesso do " + modeName + ". A configuracao foi salva."), true);
        
        return 1;
    }
    
    /**
     * Each status line reads the current config value when its message is built, so the output
     * reflects the most recent set calls. All replies go only to the caller.
     */
    private static int showStatusCommand(CommandSourceStack source) {
        source.sendSuccess(() -> Component.literal("=== Celeste Mod - Status de Mobs ===").withStyle(ChatFormatting.GOLD), false);

        source.sendSuccess(() -> createStatusLine("Hard Mode", MobSpawnConfig.HARDMODE_ACTIVATION_TYPE.get()), false);
        source.sendSuccess(() -> createStatusLine("Expert Mode", MobSpawnConfig.EXPERTMODE_ACTIVATION_TYPE.get()), false);
        source.sendSuccess(() -> Component.literal("--- Modos de Evento ---").withStyle(ChatFormatting.YELLOW), false);
        source.sendSuccess(() -> createStatusLine("Halloween", MobSpawnConfig.HALLOWEEN_ACTIVATION_TYPE.get()), false);
        source.sendSuccess(() -> createStatusLine("Blood Moon", MobSpawnConfig.BLOODMOON_ACTIVATION_TYPE.get()), false);
        source.sendSuccess(() -> createStatusLine("Christmas", MobSpawnConfig.CHRISTMAS_ACTIVATION_TYPE.get()), false);
        source.sendSuccess(() -> createStatusLine("Solar Eclipse", MobSpawnConfig.SOLARECLIPSE_ACTIVATION_TYPE.get()), false);
        
        return 1;
    }
    
    /**
     * The switch expression has no default, so it covers every ActivationType constant: ON is
     * green, OFF is red and ONLY is light purple.
     */
    private static Component getActivationTypeComponent(MobSpawnConfig.ActivationType type) {
        ChatFormatting color = switch (type) {
            case ON -> ChatFormatting.GREEN;
            case OFF -> ChatFormatting.RED;
            case ONLY -> ChatFormatting.LIGHT_PURPLE;
        };
        return Component.literal(type.toString()).withStyle(color);
    }
    
    /**
     * Produces text such as "Halloween - ONLY", where only the activation type part is colored.
     */
    private static Component createStatusLine(String modeName, MobSpawnConfig.ActivationType type) {
        return Component.literal(modeName)
            .append(Component.literal(" - "))
            .append(getActivationTypeComponent(type));
    }

}

/*
 * Registers the gamemaster-only `loot simulate <source> <rolls> [seed]` command, which counts what
 * loot would drop without giving any of it out, and spreads the work across server ticks. `start`
 * checks capacity and uses `resolve` to turn the source name into a roller function. That roller
 * is present loot, crate block loot, or a chest loot table that passed
 * `LootTableSimulationSafety`. `start` wraps the roller in a `LootSimulation` and queues it as a
 * `Job` on its server's queue. After each tick, `onTick` takes queued jobs in turn, one roll each,
 * within a roll cap and a time budget, and `finish` reports the tallies. The per-server queue map
 * is shared state that `onTick` and `onStopped` clear.
 */
package com.melnomex.celestemod.commands;

import com.melnomex.celestemod.CelesteMod;
import com.melnomex.celestemod.blocks.custom.CrateBlock;
import com.melnomex.celestemod.mechanics.loot.ChristmasPresentLoot;
import com.melnomex.celestemod.mechanics.loot.CrateLoot;
import com.melnomex.celestemod.mechanics.mobs.WorldProgressionData;
import com.melnomex.celestemod.mechanics.progression.WorldProgression;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ReloadableServerRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Runs loot simulations without spawning loot, spread over server ticks. Each tick performs a
 * bounded number of rolls within a time budget.
 */
@EventBusSubscriber(modid = "celestemod")
public final class LootCommand {
    /**
     * Per-server queue limit; when eight jobs are pending, `start` refuses a new one with the busy
     * message.
     */
    private static final int MAX_JOBS = 8;
    /**
     * Cap on rolls across all jobs in one tick, not per job; with three queued jobs, 100 rolls
     * interleave as roughly 34, 33 and 33.
     */
    private static final int ROLLS_PER_TICK = 100;
    /**
     * Five millisecond budget per tick, checked before each roll, so one slow roll can still
     * overrun it.
     */
    private static final long TICK_BUDGET_NANOS = 5_000_000L;
    /**
     * One FIFO queue per server; `onTick` only looks at the queue of the server that ticked.
     */
    private static final Map<MinecraftServer, ArrayDeque<Job>> JOBS = new HashMap<>();

    private LootCommand() {}

    /**
     * Without an explicit seed, the current `System.nanoTime()` is used as the seed, and the
     * started message echoes it so the same run can be repeated by passing it back.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> command() {
        return Commands.literal("loot")
                .requires(source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("simulate")
                        .then(Commands.argument("source", ResourceLocationArgument.id())
                                .suggests((context, builder) -> SharedSuggestionProvider.suggest(sources(context.getSource()), builder))
                                .then(Commands.argument("rolls", IntegerArgumentType.integer(1, LootSimulation.MAX_ROLLS))
                                        .executes(context -> start(
                                                context.getSource(),
                                                sourceName(context),
                                                IntegerArgumentType.getInteger(context, "rolls"),
                                                System.nanoTime()))
                                        .then(Commands.argument("seed", LongArgumentType.longArg())
                                                .executes(context -> start(
                                                        context.getSource(),
                                                        sourceName(context),
                                                        IntegerArgumentType.getInteger(context, "rolls"),
                                                        LongArgumentType.getLong(context, "seed")))))));
    }

    /**
     * Maps the parsed id to the name that `resolve` expects. Bare words parse into the default
     * namespace, so `present` becomes the internal source. A bare word `x` becomes `celestemod:x`
     * only when `minecraft:x` is not a `CrateBlock` and `celestemod:x` is. Anything else keeps its
     * full id string.
     */
    private static String sourceName(CommandContext<CommandSourceStack> context) {
        ResourceLocation id = ResourceLocationArgument.getId(context, "source");
        if (id.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE)) {
            if (id.getPath().equals("present")) return "present";
            ResourceLocation alias = ResourceLocation.fromNamespaceAndPath("celestemod", id.getPath());
            if (!(BuiltInRegistries.BLOCK.get(id) instanceof CrateBlock) && BuiltInRegistries.BLOCK.get(alias) instanceof CrateBlock) {
                return alias.toString();
            }
        }
        return id.toString();
    }

    /**
     * Suggests `present`, the id of every registered `CrateBlock`, and every loot table whose path
     * starts with `chests/`, all merged into one sorted stream.
     */
    private static Stream<String> sources(CommandSourceStack source) {
        ReloadableServerRegistries.Holder registries = source.getServer().reloadableRegistries();
        Stream<String> internal = Stream.of("present");
        Stream<String> crates = BuiltInRegistries.BLOCK.stream()
                .filter(block -> block instanceof CrateBlock)
                .map(block -> BuiltInRegistries.BLOCK.getKey(block).toString());
        Stream<String> tables = registries.getKeys(Registries.LOOT_TABLE).stream()
                .filter(id -> id.getPath().startsWith("chests/"))
                .map(ResourceLocation::toString);
        return Stream.concat(internal, Stream.concat(crates, tables)).sorted();
    }

    /**
     * Returns 1 when a job is queued and 0 on refusal. Capacity is checked before resolving, so a
     * busy server sends none of the messages that `resolve` can emit.
     */
    private static int start(CommandSourceStack source, String name, int rolls, long seed) {
        ArrayDeque<Job> jobs = JOBS.computeIfAbsent(source.getServer(), ignored -> new ArrayDeque<>());
        if (jobs.size() >= MAX_JOBS) {
            source.sendFailure(Component.translatable("command.celestemod.loot.busy"));
            return 0;
        }
        Function<RandomSource, List<ItemStack>> roller = resolve(source, name);
        // `resolve` has already sent the failure message when it returns null.
        if (roller == null) return 0;
        jobs.addLast(new Job(source, name, seed, new LootSimulation(rolls, seed, roller)));
        source.sendSuccess(() -> Component.translatable("command.celestemod.loot.started", name, rolls, Long.toString(seed)), false);
        return 1;
    }

    /**
     * Tries sources in a fixed order: the internal `present` roller, then a crate block, then a
     * loot table with the chest parameter set. Names without a colon get the `celestemod`
     * namespace, and anything unmatched or unparsable gets the invalid message and null.
     */
    private static Function<RandomSource, List<ItemStack>> resolve(CommandSourceStack source, String name) {
        if (name.equals("present")) {
            // The progression stage is read once here, so every roll in the job uses that stage
            // even if the world advances mid-run.
            boolean hardmode = WorldProgression.isAtLeast(source.getLevel(), WorldProgressionData.Stage.HARDMODE);
            source.sendSuccess(() -> Component.translatable("command.celestemod.loot.present_mode",
                    hardmode ? "Hardmode" : "Pre-Hardmode"), false);
            return random -> ChristmasPresentLoot.roll(random, hardmode);
        }
        ResourceLocation id = ResourceLocation.tryParse(name.contains(":") ? name : "celestemod:" + name);
        if (id != null && BuiltInRegistries.BLOCK.get(id) instanceof CrateBlock crate) {
            return random -> CrateLoot.roll(crate, random);
        }
        if (id != null) {
            ReloadableServerRegistries.Holder registries = source.getServer().reloadableRegistries();
            LootTable table = registries.getLootTable(ResourceKey.create(Registries.LOOT_TABLE, id));
            // Only tables declared with the chest parameter set are accepted; any other table
            // falls through to the invalid message.
            if (LootContextParamSets.CHEST.equals(table.getParamSet())) {
                // Validation runs against the current registry snapshot, with a resolver so that
                // tables referenced by this one can be checked too.
                LootTableSimulationSafety.Result safety = LootTableSimulationSafety.validate(
                        id,
                        table,
                        registries.get(),
                        reference -> registries.getLootTable(ResourceKey.create(Registries.LOOT_TABLE, reference))
                );
                if (!safety.safe()) {
                    source.sendFailure(Component.translatable("command.celestemod.loot.unsafe",
                            name,
                            Component.translatable("command.celestemod.loot.safety." + safety.reason()),
                            safety.detail()));
                    return null;
                }
                // Parameters are built once, with the origin at the command position, plus the
                // player as this entity and the player's luck when a player ran the command. They
                // are reused for every roll.
                LootParams.Builder builder = new LootParams.Builder(source.getLevel())
                        .withParameter(LootContextParams.ORIGIN, source.getPosition());
                if (source.getPlayer() != null) {
                    builder.withOptionalParameter(LootContextParams.THIS_ENTITY, source.getPlayer())
                            .withLuck(source.getPlayer().getLuck());
                }
                LootParams params = builder.create(LootContextParamSets.CHEST);
                source.sendSuccess(() -> Component.translatable("command.celestemod.loot.raw_warning"), false);
                return random -> {
                    // Compares registry identity on each roll. After a reload, the captured table
                    // belongs to an old snapshot, so the roll throws, and `onTick` reports the job
                    // as failed and drops it.
                    if (source.getServer().reloadableRegistries().get() != registries.get()) {
                        throw new IllegalStateException("Loot registries reloaded during simulation");
                    }
                    return LootTableSimulationSafety.rollRaw(table, params, random);
                };
            }
        }
        source.sendFailure(Component.translatable("command.celestemod.loot.invalid", name));
        return null;
    }

    @SubscribeEvent
    public static void onTick(ServerTickEvent.Post event) {
        ArrayDeque<Job> jobs = JOBS.get(event.getServer());
        if (jobs == null || jobs.isEmpty()) return;
        long deadline = System.nanoTime() + TICK_BUDGET_NANOS;
        for (int i = 0; i < ROLLS_PER_TICK && !jobs.isEmpty() && System.nanoTime() < deadline; i++) {
            Job job = jobs.removeFirst();
            try {
                if (job.simulation.advance(1)) {
                    finish(job);
                } else {
                    jobs.addLast(job);
                }
            } catch (RuntimeException e) {
                CelesteMod.LOGGER.error("Loot simulation failed for {}", job.name, e);
                job.source.sendFailure(Component.translatable("command.celestemod.loot.failed", job.name));
            }
        }
        // Removes the server's entry once its last job has completed or failed in this tick.
        if (jobs.isEmpty()) JOBS.remove(event.getServer());
    }

    /**
     * Sends the summary, then at most 40 rows in `rows()` order, most frequent first, then a count
     * of the rest. For example, 55 distinct items show 40 rows and then "15 more".
     */
    private static void finish(Job job) {
        LootSimulation simulation = job.simulation;
        job.source.sendSuccess(() -> Component.translatable("command.celestemod.loot.finished",
                job.name, simulation.completed(), simulation.empty(), Long.toString(job.seed)), false);
        List<LootSimulation.Row> rows = simulation.rows();
        for (LootSimulation.Row row : rows.stream().limit(40).toList()) {
            job.source.sendSuccess(() -> Component.translatable("command.celestemod.loot.row",
                    row.id().toString(),
                    row.rolls(),
                    String.format(Locale.ROOT, "%.2f", row.percent(simulation.completed())),
                    Long.toString(row.quantity())), false);
        }
        if (rows.size() > 40) {
            job.source.sendSuccess(() -> Component.translatable("command.celestemod.loot.more", rows.size() - 40), false);
        }
    }

    @SubscribeEvent
    public static void onStopped(ServerStoppedEvent event) {
        JOBS.remove(event.getServer());
    }

    /**
     * Keeps the command source so progress and results go back to whoever ran the command, and the
     * seed so it can be reported at the end.
     */
    private record Job(CommandSourceStack source, String name, long seed, LootSimulation simulation) {}
}

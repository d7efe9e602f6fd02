/*
 * Gives each server level its own countdown. tick is meant to be called repeatedly: once a level's
 * game time reaches its scheduled tick, it creates a work item and passes it to step on that call
 * and on later calls until step returns true. A new random delay is then drawn. unload and stop
 * drop per-level state, and the weak keys let unreferenced levels be collected.
 */
package com.melnomex.celestemod.world;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;

/**
 * Runs work at random intervals between minDelay and maxDelay ticks. Each level stores its own
 * schedule and pending work.
 */
public final class PlantRespawnScheduler<W> {
    private final Map<ServerLevel, State<W>> states = new WeakHashMap<>();
    private final int minDelay;
    private final int maxDelay;

    public PlantRespawnScheduler(int minDelay, int maxDelay) {
        this.minDelay = minDelay;
        this.maxDelay = maxDelay;
    }

    public void tick(ServerLevel level, Supplier<W> createWork, Predicate<W> step) {
        // The first call for a level only schedules; with minDelay 100 and maxDelay 200 at game
        // time 1000, work starts between ticks 1100 and 1200.
        State<W> state = this.states.computeIfAbsent(level, ignored -> new State<>(nextTick(level)));
        if (state.work == null) {
            if (level.getGameTime() < state.nextTick) {
                return;
            }
            state.work = createWork.get();
        }
        // A null from createWork counts as finished, so the cycle is skipped and rescheduled
        // rather than retried every tick.
        if (state.work == null || step.test(state.work)) {
            state.work = null;
            state.nextTick = nextTick(level);
        }
    }

    public void unload(LevelAccessor level) {
        this.states.remove(level);
    }

    public void stop(MinecraftServer server) {
        states.keySet().removeIf(level -> level.getServer() == server);
    }

    private long nextTick(ServerLevel level) {
        // nextInt needs a positive bound, which requires maxDelay to be at least minDelay; both
        // ends of the range are reachable.
        return level.getGameTime() + this.minDelay
                + level.getRandom().nextInt(this.maxDelay - this.minDelay + 1);
    }

    private static final class State<W> {
        private long nextTick;
        private W work;

        private State(long nextTick) {
            this.nextTick = nextTick;
        }
    }
}

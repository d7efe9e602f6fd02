/*
 * Server code calls emit during a tick, and each call becomes a Queued entry in a per-level list.
 * When the server tick ends, onTick flushes every level. For each player in a level, it packs the
 * entries addressed to that player or to everyone, and within range, into ParticleBatchPayload
 * packets of up to 64 emissions. The queue map is static state shared by all callers and weakly
 * keyed by level. It is also emptied on level unload and server stop. add is the client-side path
 * and never touches the queue.
 */
package com.melnomex.celestemod.mechanics.visual;

import com.melnomex.celestemod.client.ClientParticleEffects;
import com.melnomex.celestemod.network.ParticleBatchPayload;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Queues server-side effects until the end of the tick and culls them per player. */
@EventBusSubscriber(modid = "celestemod")
public final class ParticleEffects {
    /**
     * One pending emission with its single recipient, or null for everyone, and its cull radius in
     * blocks.
     */
    private record Queued(ParticleBatchPayload.Emission emission, UUID recipient, double range) {}

    /**
     * Per-level cap on entries within one tick.
     */
    private static final int MAX_QUEUED = 2048;
    private static final Map<ServerLevel, ArrayList<Queued>> QUEUES = new WeakHashMap<>();

    private ParticleEffects() {}

    /**
     * Broadcast form: every player in the level within 64 blocks receives it.
     */
    public static void emit(ServerLevel level, ParticleOptions particle, double x, double y, double z,
                            int count, double dx, double dy, double dz, double speed) {
        enqueue(level, null, 64.0, particle, x, y, z, count, dx, dy, dz, speed);
    }

    /**
     * Targeted form: only the recipient receives it, within 128 blocks when force is set and 64
     * otherwise.
     */
    public static void emit(ServerLevel level, ServerPlayer recipient, ParticleOptions particle,
                            boolean force, double x, double y, double z, int count,
                            double dx, double dy, double dz, double speed) {
        enqueue(level, recipient.getUUID(), force ? 128.0 : 64.0, particle,
                x, y, z, count, dx, dy, dz, speed);
    }

    private static void enqueue(ServerLevel level, UUID recipient, double range, ParticleOptions particle,
                                double x, double y, double z, int count, double dx, double dy, double dz,
                                double speed) {
        // Rejects NaN or infinite position, spread or speed, since any one of them makes the sum
        // non-finite, and rejects negative counts. A count of zero is still queued.
        if (!Double.isFinite(x + y + z + dx + dy + dz + speed) || count < 0) return;
        ArrayList<Queued> queue = QUEUES.computeIfAbsent(level, ignored -> new ArrayList<>());
        // Once a level holds 2048 entries this tick, further emissions are dropped without notice
        // until the next flush.
        if (queue.size() >= MAX_QUEUED) return;
        // Mixes game time, queue position, and the bits of x and z. Two identical emissions in the
        // same tick differ in queue position and so get different seeds.
        long seed = level.getGameTime() ^ ((long) queue.size() << 32)
                ^ Double.doubleToLongBits(x) ^ Long.rotateLeft(Double.doubleToLongBits(z), 17);
        // Caps the count per emission at 96, so a request for 200 queues 96.
        queue.add(new Queued(new ParticleBatchPayload.Emission(particle, x, y, z,
                Math.min(count, 96), dx, dy, dz, speed, seed), recipient, range));
    }

    /** Spawns one particle locally; does nothing on the server. */
    public static void add(Level level, ParticleOptions particle, double x, double y, double z,
                           double vx, double vy, double vz) {
        if (level.isClientSide) ClientParticleEffects.add(level, particle, x, y, z, vx, vy, vz);
    }

    @SubscribeEvent
    public static void onTick(ServerTickEvent.Post event) {
        // Runs after each server tick, so everything queued during that tick goes out together.
        for (ServerLevel level : event.getServer().getAllLevels()) flush(level);
    }

    public static void flush(ServerLevel level) {
        // Taking the list out of the map first means entries are sent at most once, and the next
        // emit starts a fresh list.
        ArrayList<Queued> queue = QUEUES.remove(level);
        if (queue == null || queue.isEmpty()) return;
        for (ServerPlayer player : level.players()) {
            ArrayList<ParticleBatchPayload.Emission> batch = new ArrayList<>(64);
            for (Queued item : queue) {
                ParticleBatchPayload.Emission particle = item.emission();
                // Targeted entries go only to the player with the matching UUID.
                if (item.recipient() != null && !item.recipient().equals(player.getUUID())) continue;
                // Compares squared distances. At range 64 the limit is 4096, so a player 70 blocks
                // away, at 4900, is skipped.
                if (player.distanceToSqr(particle.x(), particle.y(), particle.z()) > item.range() * item.range()) continue;
                batch.add(particle);
                // Sends as soon as 64 emissions are gathered; any remainder is sent after the
                // inner loop.
                if (batch.size() == 64) {
                    PacketDistributor.sendToPlayer(player, new ParticleBatchPayload(level.dimension().location(), batch));
                    batch.clear();
                }
            }
            if (!batch.isEmpty()) PacketDistributor.sendToPlayer(player, new ParticleBatchPayload(level.dimension().location(), batch));
        }
    }

    @SubscribeEvent
    public static void onUnload(LevelEvent.Unload event) {
        // Drops the pending queue of an unloading level so nothing is sent for it later.
        QUEUES.remove(event.getLevel());
    }

    @SubscribeEvent
    public static void onStop(ServerStoppedEvent event) {
        // Removes the queues of every level that belongs to the stopped server, discarding their
        // unsent entries.
        QUEUES.keySet().removeIf(level -> level.getServer() == event.getServer());
    }
}

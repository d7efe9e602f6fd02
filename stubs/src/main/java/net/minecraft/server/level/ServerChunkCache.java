// Stand-in for Minecraft's ServerChunkCache (not served by a registry): only what celestemod uses.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final List<Ticket<?>> tickets = new ArrayList<>();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public LevelChunk getChunkNow(int chunkX, int chunkZ) {
        // Never null in this stub: it creates and keeps a chunk for any missing position, where
        // the game returns null.
        return chunks.computeIfAbsent(ChunkPos.asLong(chunkX, chunkZ), key -> new LevelChunk(level, new ChunkPos(chunkX, chunkZ)));
    }

    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.add(new Ticket<>(type, pos, distance, value));
    }

    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.removeIf(ticket -> ticket.type() == type && ticket.pos().equals(pos)
                && ticket.distance() == distance && java.util.Objects.equals(ticket.value(), value));
    }

    /**
     * Empty in this stub; the game sends the packet to the players tracking the entity.
     */
    public void broadcast(Entity entity, Packet<?> packet) {
    }

    public record Ticket<T>(TicketType<T> type, ChunkPos pos, int distance, T value) {
    }
}

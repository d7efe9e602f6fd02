/*
 * Keeps a saved record of temporary light blocks that the server writes into air on behalf of
 * players, dropped items, projectiles and slimes, so each one can later be moved, dimmed or turned
 * back into its original block. Each tracked position holds an entry with the original state, the
 * state last written and a map of owners with their requested brightness and color, and the
 * brightest request decides the written state. A reverse map gives each owner its one position,
 * and chunk and dimension indexes let whole chunks, levels or sources be released at once. Only
 * positions and block states are saved, so reloaded entries start with no owners and are queued
 * for per-chunk repair.
 */
package com.melnomex.celestemod.mechanics.light;

import com.melnomex.celestemod.CelesteMod;
import com.melnomex.celestemod.blocks.ModBlocks;
import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.monster.CelesteSlimeEntity;
import com.melnomex.celestemod.entity.projectile.BookOfSkullsProjectile;
import com.melnomex.celestemod.entity.projectile.DemonScytheProjectile;
import com.melnomex.celestemod.entity.projectile.FlareProjectile;
import com.melnomex.celestemod.entity.projectile.PhaseBladeProjectile;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.items.custom.PhaseBladeItem;
import com.melnomex.celestemod.mechanics.mobs.SlimeProfile;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;

/** Functions as a durable multi-source lease manager for server-owned temporary light blocks. */
public final class TemporaryLights extends SavedData {
    /**
     * Key under which this data is stored in the overworld's data storage.
     */
    private static final String DATA_NAME = "celestemod_temporary_lights";
    /**
     * The flags send changes to clients but leave out UPDATE_NEIGHBORS, so placing or removing a
     * light does not cause neighbor block updates.
     */
    private static final int UPDATE_FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_INVISIBLE;
    private static final SavedData.Factory<TemporaryLights> FACTORY =
            new SavedData.Factory<>(TemporaryLights::new, TemporaryLights::load);

    /**
     * Authoritative set of tracked lights, keyed by dimension and block position.
     */
    private final Map<LightKey, LightEntry> lights = new HashMap<>();
    /**
     * Reverse lookup: each owner holds at most one light position at a time.
     */
    private final Map<Owner, LightKey> locations = new HashMap<>();
    /**
     * Chunk index kept in step with lights by index and forget; an empty group is removed, so a
     * present key means the chunk has lights.
     */
    private final Map<ChunkKey, Set<LightKey>> chunks = new HashMap<>();
    private final Map<ResourceKey<Level>, Set<LightKey>> dimensions = new HashMap<>();
    /**
     * FIFO of chunks waiting for repair; queuedChunks mirrors it so a chunk is queued at most
     * once.
     */
    private final ArrayDeque<ChunkKey> pendingChunks = new ArrayDeque<>();
    private final Set<ChunkKey> queuedChunks = new HashSet<>();

    /**
     * Always stored on the overworld, so one instance covers every dimension; it is created empty
     * if absent.
     */
    public static TemporaryLights get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    /** Returns the stored data without creating it. */
    public static TemporaryLights getIfPresent(ServerLevel level) {
        ServerLevel overworld = level.getServer().overworld();
        return overworld == null ? null : overworld.getDataStorage().get(FACTORY, DATA_NAME);
    }

    public LightKey location(Owner owner) {
        return locations.get(owner);
    }

    public int trackedLightCount() {
        return lights.size();
    }

    /**
     * Places or refreshes one owner's light at an anchor or directly above it. When several owners
     * share one block, the brightest request decides its level and color.
     */
    public boolean update(ServerLevel level, Owner owner, BlockPos origin, int requestedLevel) {
        return update(level, owner, origin, requestedLevel, TemporaryLightColor.WHITE);
    }

    public boolean update(ServerLevel level, Owner owner, BlockPos origin, int requestedLevel,
            TemporaryLightColor requestedColor) {
        requireServerThread(level.getServer());
        // Brightness is clamped to the light range 1 to 15, so a request of 0 becomes 1 and 20
        // becomes 15.
        int brightness = Math.max(1, Math.min(15, requestedLevel));
        LightRequest request = new LightRequest(brightness, requestedColor);
        LightKey previous = locations.get(owner);
        // Reuses the owner's current position only while it is in this dimension, still at the
        // origin or one block above, and in a loaded chunk.
        if (previous != null && previous.dimension().equals(level.dimension())
                && nearOrigin(previous.pos(), origin) && accessible(level, previous.pos())) {
            LightEntry entry = lights.get(previous);
            // The world block must still match what was written; otherwise something replaced the
            // light and the entry is stale.
            if (entry != null && level.getBlockState(previous.pos()).equals(entry.written)) {
                LightRequest old = entry.owners.get(owner);
                // Nothing changed and the world already shows the strongest request, so no block
                // write or dirty mark is needed.
                if (request.equals(old) && entry.written.equals(lightState(entry.strongest()))) return true;
                return claimExisting(level, previous, entry, owner, request);
            }
            // Drops the stale entry so the search below does not treat that spot as an intact
            // light.
            if (entry != null) forget(previous, entry);
        }

        // Tries the origin first and then the block above, so a player standing with feet in a
        // non-air block can still get a light at head height.
        LightKey target = candidate(level, origin);
        if (target == null) target = candidate(level, origin.above());
        if (target != null && claim(level, target, owner, request)) {
            // The old spot is released only after the new claim succeeds; releaseAt removes the
            // location only if it still points at the old key, so the new mapping survives.
            if (previous != null && !previous.equals(target)) releaseAt(level.getServer(), owner, previous);
            return true;
        }
        // If no spot could be claimed, the owner also gives up whatever light it held.
        release(level.getServer(), owner);
        return false;
    }

    /**
     * Returns a key only for an intact tracked light or for air; a mismatched entry is forgotten
     * first, and any other block gives null.
     */
    private LightKey candidate(ServerLevel level, BlockPos pos) {
        if (!accessible(level, pos)) return null;
        LightKey key = new LightKey(level.dimension(), pos.immutable());
        BlockState current = level.getBlockState(pos);
        LightEntry entry = lights.get(key);
        if (entry != null && current.equals(entry.written)) return key;
        if (entry != null) forget(key, entry);
        return current.isAir() ? key : null;
    }

    private boolean claim(ServerLevel level, LightKey key, Owner owner, LightRequest request) {
        LightEntry entry = lights.get(key);
        if (entry != null) return claimExisting(level, key, entry, owner, request);
        BlockState original = level.getBlockState(key.pos());
        // Only air is replaced, and a failed setBlock returns before any map is touched.
        if (!original.isAir()) return false;
        BlockState written = lightState(request);
        if (!level.setBlock(key.pos(), written, UPDATE_FLAGS)) return false;
        entry = new LightEntry(original, written);
        entry.owners.put(owner, request);
        lights.put(key, entry);
        index(key);
        locations.put(owner, key);
        setDirty();
        return true;
    }

    private boolean claimExisting(ServerLevel level, LightKey key, LightEntry entry,
            Owner owner, LightRequest request) {
        // put returns the owner's earlier request, which is restored if the block write fails,
        // leaving the entry as it was.
        LightRequest previous = entry.owners.put(owner, request);
        if (!applyState(level, key, entry)) {
            if (previous == null) entry.owners.remove(owner);
            else entry.owners.put(owner, previous);
            return false;
        }
        // Needed when the owner joins an existing light from elsewhere, so the reverse map points
        // here.
        locations.put(owner, key);
        return true;
    }

    /**
     * Writes only when the strongest request differs from the written state, then records the new
     * state so later equality checks match the world.
     */
    private boolean applyState(ServerLevel level, LightKey key, LightEntry entry) {
        BlockState desired = lightState(entry.strongest());
        if (desired.equals(entry.written)) return true;
        if (!level.setBlock(key.pos(), desired, UPDATE_FLAGS)) return false;
        entry.written = desired;
        setDirty();
        return true;
    }

    public void release(MinecraftServer server, Owner owner) {
        requireServerThread(server);
        LightKey key = locations.get(owner);
        if (key != null) releaseAt(server, owner, key);
    }

    public void release(ServerLevel level, Owner owner) {
        LightKey key = locations.get(owner);
        // Releases only when the owner's light is in this level's dimension.
        if (key != null && key.dimension().equals(level.dimension())) release(level.getServer(), owner);
    }

    private void releaseAt(MinecraftServer server, Owner owner, LightKey key) {
        // Two-argument remove leaves the mapping alone if the owner has already moved to another
        // key.
        locations.remove(owner, key);
        LightEntry entry = lights.get(key);
        if (entry == null) return;
        entry.owners.remove(owner);
        ServerLevel level = server.getLevel(key.dimension());
        // If the dimension is not loaded, the entry keeps existing without this owner until a
        // later reconcile.
        if (level != null) reconcile(level, key, entry);
    }

    /**
     * Drops entries whose block was replaced, restores the original block once no owners remain,
     * and otherwise applies the strongest remaining owner.
     */
    private void reconcile(ServerLevel level, LightKey key, LightEntry entry) {
        // Unloaded positions are left untouched for a later pass, which also avoids loading the
        // chunk.
        if (!accessible(level, key.pos())) return;
        if (!level.getBlockState(key.pos()).equals(entry.written)) {
            forget(key, entry);
            return;
        }
        if (entry.owners.isEmpty()) {
            // The entry is forgotten only if restoring succeeded, so a failed write keeps the
            // record for another attempt.
            if (level.setBlock(key.pos(), entry.original, UPDATE_FLAGS)) forget(key, entry);
            return;
        }
        applyState(level, key, entry);
    }

    public void releaseSource(ServerLevel level, Source source) {
        requireServerThread(level.getServer());
        // Iterates a copy because reconcile may call forget, which edits the dimension index.
        for (LightKey key : keysInDimension(level.dimension())) {
            LightEntry entry = lights.get(key);
            if (entry == null) continue;
            // The owner keys are copied so owners can be removed while looping.
            for (Owner owner : new ArrayList<>(entry.owners.keySet())) {
                if (owner.source() == source) {
                    entry.owners.remove(owner);
                    locations.remove(owner, key);
                }
            }
            reconcile(level, key, entry);
        }
    }

    public void releaseLevel(ServerLevel level) {
        requireServerThread(level.getServer());
        for (LightKey key : keysInDimension(level.dimension())) releaseAllAt(level, key);
    }

    public void releaseChunk(ServerLevel level, ChunkPos chunk) {
        requireServerThread(level.getServer());
        ChunkKey key = new ChunkKey(level.dimension(), chunk.toLong());
        // Copied because releaseAllAt can forget lights and so shrink this chunk's set during the
        // loop.
        for (LightKey light : new ArrayList<>(chunks.getOrDefault(key, Set.of()))) {
            releaseAllAt(level, light);
        }
    }

    private void releaseAllAt(ServerLevel level, LightKey key) {
        LightEntry entry = lights.get(key);
        if (entry == null) return;
        // Clears each owner's location only where it still points at this key, then reconcile
        // restores the original block.
        for (Owner owner : entry.owners.keySet()) locations.remove(owner, key);
        entry.owners.clear();
        reconcile(level, key, entry);
    }

    public void queueChunk(ResourceKey<Level> dimension, ChunkPos chunk) {
        ChunkKey key = new ChunkKey(dimension, chunk.toLong());
        // Only chunks that currently hold tracked lights are queued, and a chunk already waiting
        // is not added twice.
        if (chunks.containsKey(key) && queuedChunks.add(key)) pendingChunks.addLast(key);
    }

    /** Repairs the known lights of at most 32 queued chunks per call. */
    public void processQueuedChunks(MinecraftServer server) {
        requireServerThread(server);
        // Bounds work per call: with 100 pending chunks, 32 are handled now and 68 on later calls.
        // A chunk is dequeued even if its dimension is not loaded.
        int count = Math.min(32, pendingChunks.size());
        for (int i = 0; i < count; i++) {
            ChunkKey chunk = pendingChunks.removeFirst();
            queuedChunks.remove(chunk);
            ServerLevel level = server.getLevel(chunk.dimension());
            if (level == null) continue;
            for (LightKey key : new ArrayList<>(chunks.getOrDefault(chunk, Set.of()))) {
                LightEntry entry = lights.get(key);
                if (entry != null) reconcile(level, key, entry);
            }
        }
    }

    /** Removes owners that no longer embody their own source, then lets the strongest remaining owner win. */
    public void pruneLevel(ServerLevel level) {
        requireServerThread(level.getServer());
        for (LightKey key : keysInDimension(level.dimension())) {
            LightEntry entry = lights.get(key);
            if (entry == null || !accessible(level, key.pos())) continue;
            for (Owner owner : new ArrayList<>(entry.owners.keySet())) {
                // Owners whose entity no longer qualifies are removed before the strongest
                // remaining request is reapplied.
                if (!active(level, key, owner)) {
                    entry.owners.remove(owner);
                    locations.remove(owner, key);
                }
            }
            reconcile(level, key, entry);
        }
    }

    // An owner stays active while its entity is alive in this level, next to the light,
    // and still meets its source's condition.
    private boolean active(ServerLevel level, LightKey key, Owner owner) {
        // The entity is looked up by the owner's UUID in this level only.
        Entity entity = level.getEntity(owner.id());
        if (entity == null || entity.level() != level || !entity.isAlive()
                || !nearOrigin(key.pos(), entity.blockPosition())) return false;
        if (owner.source() == Source.PLAYER) {
            // Spectators never keep a light; otherwise a player needs the shine effect or a mining
            // helmet on the head.
            return entity instanceof ServerPlayer player && !player.isSpectator()
                    && (player.hasEffect(CelesteEffects.SHINE)
                    || player.getItemBySlot(EquipmentSlot.HEAD).is(ModItems.MINING_HELMET.get()));
        }
        if (owner.source() == Source.FALLING_STAR) {
            // A falling star item keeps its light only at night.
            return entity instanceof ItemEntity item && !level.isDay()
                    && item.getItem().is(ModItems.FALLING_STAR.get());
        }
        if (owner.source() == Source.FLARE) {
            // A flare lights only while lodged and with light ticks left.
            return entity instanceof FlareProjectile flare && flare.isLodged() && flare.remainingLightTicks() > 0;
        }
        if (owner.source() == Source.LAVA_SLIME) {
            return entity instanceof CelesteSlimeEntity slime && slime.profile() == SlimeProfile.LAVA;
        }
        if (owner.source() == Source.BOOK_OF_SKULLS) {
            return entity instanceof BookOfSkullsProjectile;
        }
        if (owner.source() == Source.DEMON_SCYTHE) {
            return entity instanceof DemonScytheProjectile;
        }
        // PHASE_BLADE is active for a player holding a phase blade in
        // either hand, or for a phase blade projectile that emits light.
        if (entity instanceof ServerPlayer player) {
            return player.getMainHandItem().getItem() instanceof PhaseBladeItem
                    || player.getOffhandItem().getItem() instanceof PhaseBladeItem;
        }
        return entity instanceof PhaseBladeProjectile blade && blade.emitsLight();
    }

    /**
     * Returns a copy so callers may forget lights while iterating.
     */
    private ArrayList<LightKey> keysInDimension(ResourceKey<Level> dimension) {
        return new ArrayList<>(dimensions.getOrDefault(dimension, Set.of()));
    }

    private void index(LightKey key) {
        // LinkedHashSet keeps iteration in insertion order.
        chunks.computeIfAbsent(chunkKey(key), ignored -> new LinkedHashSet<>()).add(key);
        dimensions.computeIfAbsent(key.dimension(), ignored -> new LinkedHashSet<>()).add(key);
    }

    private void forget(LightKey key, LightEntry entry) {
        // Two-argument remove makes this a no-op if the key is already gone or now maps to a
        // different entry.
        if (!lights.remove(key, entry)) return;
        for (Owner owner : entry.owners.keySet()) locations.remove(owner, key);
        removeIndex(chunks, chunkKey(key), key);
        removeIndex(dimensions, key.dimension(), key);
        setDirty();
    }

    private static <K> void removeIndex(Map<K, Set<LightKey>> index, K group, LightKey key) {
        Set<LightKey> entries = index.get(group);
        if (entries == null || !entries.remove(key)) return;
        if (entries.isEmpty()) index.remove(group);
    }

    private static ChunkKey chunkKey(LightKey key) {
        return new ChunkKey(key.dimension(), new ChunkPos(key.pos()).toLong());
    }

    private static boolean accessible(ServerLevel level, BlockPos pos) {
        // getChunkNow returns null for an unloaded chunk, so this check never forces a load;
        // shifting by 4 gives chunk coordinates, for example x = 37 gives chunk 2 and x = -1 gives
        // chunk -1.
        return !level.isOutsideBuildHeight(pos)
                && level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) != null;
    }

    private static boolean nearOrigin(BlockPos pos, BlockPos origin) {
        // True when pos is the origin itself or the block directly above it.
        return pos.equals(origin) || pos.equals(origin.above());
    }

    private static BlockState lightState(LightRequest request) {
        // Combines the request's brightness and color into one temporary light block state.
        return ModBlocks.TEMPORARY_LIGHT.get().defaultBlockState()
                .setValue(TemporaryLightBlock.LEVEL, request.brightness())
                .setValue(TemporaryLightBlock.COLOR, request.color());
    }

    private static void requireServerThread(MinecraftServer server) {
        // Every public mutating entry point calls this first, except queueChunk.
        if (!server.isSameThread()) {
            throw new IllegalStateException("Temporary light changes require the server thread");
        }
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Owners and their requests are not written; only each position, its original state and
        // its written state.
        ListTag entries = new ListTag();
        lights.forEach((key, entry) -> {
            CompoundTag light = new CompoundTag();
            light.putString("Dimension", key.dimension().location().toString());
            light.putLong("Pos", key.pos().asLong());
            light.put("Original", NbtUtils.writeBlockState(entry.original));
            light.put("Written", NbtUtils.writeBlockState(entry.written));
            entries.add(light);
        });
        tag.putInt("Version", 1);
        tag.put("Lights", entries);
        return tag;
    }

    /**
     * Records that fail validation are skipped, and any runtime error while reading a record is
     * logged and that record ignored.
     */
    public static TemporaryLights load(CompoundTag tag, HolderLookup.Provider registries) {
        TemporaryLights data = new TemporaryLights();
        ListTag entries = tag.getList("Lights", Tag.TAG_COMPOUND);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag light = entries.getCompound(i);
            try {
                ResourceLocation id = ResourceLocation.tryParse(light.getString("Dimension"));
                // Requires a parseable dimension, a long position and named block states for both
                // the original and written block.
                if (id == null || !light.contains("Pos", Tag.TAG_LONG)
                        || !light.getCompound("Original").contains("Name", Tag.TAG_STRING)
                        || !light.getCompound("Written").contains("Name", Tag.TAG_STRING)) continue;
                ResourceLocation originalId = ResourceLocation.tryParse(light.getCompound("Original").getString("Name"));
                // Skip records whose original block is no longer registered.
                if (originalId == null || registries.lookupOrThrow(Registries.BLOCK)
                        .get(ResourceKey.create(Registries.BLOCK, originalId)).isEmpty()) continue;
                // Both states are read with the same block registry lookup.
                BlockState original = NbtUtils.readBlockState(
                        registries.lookupOrThrow(Registries.BLOCK), light.getCompound("Original"));
                BlockState written = NbtUtils.readBlockState(
                        registries.lookupOrThrow(Registries.BLOCK), light.getCompound("Written"));
                // Only light blocks placed over air are restored.
                if (!original.isAir()
                        || (!written.is(Blocks.LIGHT) && !written.is(ModBlocks.TEMPORARY_LIGHT.get()))) continue;
                LightKey key = new LightKey(ResourceKey.create(Registries.DIMENSION, id),
                        BlockPos.of(light.getLong("Pos")));
                data.lights.put(key, new LightEntry(original, written));
                data.index(key);
                // Queued after indexing so queueChunk finds the chunk; with no owners, the later
                // reconcile restores air unless an owner reclaims the spot first.
                data.queueChunk(key.dimension(), new ChunkPos(key.pos()));
            } catch (RuntimeException exception) {
                CelesteMod.LOGGER.warn("Ignoring invalid temporary light record", exception);
            }
        }
        return data;
    }

    /**
     * Identifies one light position; equal dimension and position mean the same light.
     */
    public record LightKey(ResourceKey<Level> dimension, BlockPos pos) {}
    /**
     * An owner is a source type paired with an entity UUID; the same entity may own lights under
     * different sources.
     */
    public record Owner(Source source, UUID id) {}
    private record ChunkKey(ResourceKey<Level> dimension, long chunk) {}

    /**
     * A requested brightness, already clamped to 1 to 15, and its color.
     */
    private record LightRequest(int brightness, TemporaryLightColor color) {}

    private static final class LightEntry {
        /**
         * The block that was at the position before the light, restored once no owners remain.
         */
        private final BlockState original;
        /**
         * The state this code last wrote, compared with the world to detect replacement.
         */
        private BlockState written;
        /**
         * Insertion-ordered so ties in strongest go to the earliest owner.
         */
        private final Map<Owner, LightRequest> owners = new LinkedHashMap<>();

        private LightEntry(BlockState original, BlockState written) {
            this.original = original;
            this.written = written;
        }

        /**
         * Strict comparison keeps the first of equal requests: owners asking 10 red, 12 white and
         * 12 blue give 12 white. With no owners, brightness 1 white is returned.
         */
        private LightRequest strongest() {
            LightRequest strongest = null;
            for (LightRequest request : owners.values()) {
                if (strongest == null || request.brightness() > strongest.brightness()) strongest = request;
            }
            return strongest == null ? new LightRequest(1, TemporaryLightColor.WHITE) : strongest;
        }
    }

    /**
     * Each source has its own activity rule in active, and PHASE_BLADE is the fallthrough case.
     */
    public enum Source { PLAYER, FALLING_STAR, FLARE, PHASE_BLADE, LAVA_SLIME, BOOK_OF_SKULLS, DEMON_SCYTHE }
}

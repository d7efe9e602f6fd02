/*
 * Keeps a per-level record of meteorite impact positions and their game times, capped at
 * MAX_SITES, and answers nearest-site queries. LinkedHashMap insertion order drives eviction:
 * re-recording a position moves it to the end, and the earliest remaining entry is dropped once
 * the cap is exceeded. get creates the data when it is absent, while find only returns data that
 * already exists.
 */
package com.melnomex.celestemod.mechanics.meteor;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class MeteoriteSiteData extends SavedData {
    private static final String NAME = "celestemod_meteorite_sites";
    private static final Factory<MeteoriteSiteData> FACTORY =
        new Factory<>(MeteoriteSiteData::new, MeteoriteSiteData::load);
    /**
     * Upper bound on stored sites; recording one more removes the oldest entry.
     */
    static final int MAX_SITES = 4096;

    private final Map<BlockPos, Site> sites = new LinkedHashMap<>();

    public static MeteoriteSiteData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, NAME);
    }

    public static Optional<MeteoriteSiteData> find(ServerLevel level) {
        return Optional.ofNullable(level.getDataStorage().get(FACTORY, NAME));
    }

    public void record(BlockPos position, long gameTime) {
        BlockPos key = position.immutable();
        Site site = new Site(key, Math.max(0L, gameTime));
        // An identical position and time is a no-op and does not mark the data dirty.
        if (site.equals(sites.get(key))) {
            return;
        }
        // Removing before putting moves the key to the end of insertion order, because put alone
        // keeps an existing key in its old slot.
        sites.remove(key);
        sites.put(key, site);
        if (sites.size() > MAX_SITES) {
            sites.remove(sites.keySet().iterator().next());
        }
        setDirty();
    }

    /**
     * Sorted by squared distance, with ties broken by packed position so results are
     * deterministic; a negative limit returns an empty list.
     */
    public List<Site> nearest(BlockPos position, int limit) {
        return sites.values().stream()
            .sorted(Comparator.comparingDouble((Site site) -> site.position().distSqr(position))
                .thenComparingLong(site -> site.position().asLong()))
            .limit(Math.max(0, limit))
            .toList();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag entries = new ListTag();
        for (Site site : sites.values()) {
            CompoundTag entry = new CompoundTag();
            entry.putLong("Position", site.position().asLong());
            entry.putLong("GameTime", site.gameTime());
            entries.add(entry);
        }
        tag.put("Sites", entries);
        return tag;
    }

    static MeteoriteSiteData load(CompoundTag tag, HolderLookup.Provider registries) {
        MeteoriteSiteData data = new MeteoriteSiteData();
        ListTag entries = tag.getList("Sites", CompoundTag.TAG_COMPOUND);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag entry = entries.getCompound(i);
            // Entries without a long Position are skipped, and a missing GameTime reads as 0.
            // Going through record also applies the cap and merges duplicate positions.
            if (entry.contains("Position", CompoundTag.TAG_LONG)) {
                data.record(BlockPos.of(entry.getLong("Position")), entry.getLong("GameTime"));
            }
        }
        // record marks the data dirty, so that flag is reset here to keep a plain load from
        // triggering a save.
        data.setDirty(false);
        return data;
    }

    public record Site(BlockPos position, long gameTime) {
    }
}

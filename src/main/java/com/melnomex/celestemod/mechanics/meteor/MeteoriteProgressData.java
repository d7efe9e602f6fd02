/*
 * Stores, in the overworld's saved data, the players the mod knows about and the configured bosses
 * each has defeated. It also keeps which players were qualified by command, whether old player
 * files were imported, and the next scheduled meteor tick. Each mutator calls setDirty only when a
 * value really changes, so no-op calls never force a save. Defeats and command grants first
 * register the player through recordPlayer, which keeps knownPlayers a superset of everyone with
 * progress. save writes players sorted by UUID with sorted boss ids, and load rebuilds the same
 * maps from that layout.
 */
package com.melnomex.celestemod.mechanics.meteor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class MeteoriteProgressData extends SavedData {
    private static final String DATA_NAME = "celestemod_meteorite_progress";
    private static final Factory<MeteoriteProgressData> FACTORY = new Factory<>(
        MeteoriteProgressData::new,
        MeteoriteProgressData::load
    );

    /**
     * Maps each known player to the string forms of the boss ids they defeated. An empty set means
     * the player was seen but has no defeats yet.
     */
    private final Map<UUID, Set<String>> players = new HashMap<>();
    /**
     * Not saved as its own list; save stores it as a flag on each player entry, so a grant is kept
     * only for players present in players.
     */
    private final Set<UUID> commandQualified = new HashSet<>();
    private boolean importedPlayerFiles;
    private long nextMeteorTick;

    public static MeteoriteProgressData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    public boolean recordPlayer(UUID playerId) {
        // putIfAbsent returns the existing set for a known player, so that player's defeats are
        // kept and nothing is marked dirty.
        if (players.putIfAbsent(playerId, new HashSet<>()) != null) {
            return false;
        }
        setDirty();
        return true;
    }

    public boolean recordBossDefeat(UUID playerId, ResourceLocation bossId) {
        // Guarantees the entry exists so the get below is non-null. Set.add returns false for a
        // repeated kill of the same boss, leaving the data clean.
        recordPlayer(playerId);
        boolean changed = players.get(playerId).add(bossId.toString());
        if (changed) {
            setDirty();
        }
        return changed;
    }

    public boolean grantQualification(UUID playerId) {
        recordPlayer(playerId);
        boolean changed = commandQualified.add(playerId);
        if (changed) {
            setDirty();
        }
        return changed;
    }

    public Set<UUID> knownPlayers() {
        return Set.copyOf(players.keySet());
    }

    /**
     * A command grant passes regardless of bosses, and an empty boss list qualifies no one else.
     * Example: configured {a, b} and defeated {a} gives true when any boss is enough and false
     * when requireAll is set.
     */
    public boolean isQualified(UUID playerId, Set<String> configuredBosses, boolean requireAll) {
        if (commandQualified.contains(playerId)) {
            return true;
        }
        Set<String> defeated = players.get(playerId);
        if (defeated == null || configuredBosses.isEmpty()) {
            return false;
        }
        return requireAll ? defeated.containsAll(configuredBosses)
                : configuredBosses.stream().anyMatch(defeated::contains);
    }

    public boolean importedPlayerFiles() {
        return importedPlayerFiles;
    }

    public void markPlayerFilesImported() {
        if (!importedPlayerFiles) {
            importedPlayerFiles = true;
            setDirty();
        }
    }

    public long nextMeteorTick() {
        return nextMeteorTick;
    }

    public void setNextMeteorTick(long nextTick) {
        // Negative ticks are stored as 0; for example, -5 becomes 0.
        long safeTick = Math.max(0L, nextTick);
        if (nextMeteorTick != safeTick) {
            nextMeteorTick = safeTick;
            setDirty();
        }
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag entries = new ListTag();
        // Sorting by UUID and by boss id makes the saved list order independent of HashMap
        // iteration.
        players.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(entry -> {
            CompoundTag playerTag = new CompoundTag();
            playerTag.putUUID("Id", entry.getKey());
            ListTag defeated = new ListTag();
            entry.getValue().stream().sorted().forEach(id -> defeated.add(StringTag.valueOf(id)));
            playerTag.put("DefeatedBosses", defeated);
            playerTag.putBoolean("CommandQualified", commandQualified.contains(entry.getKey()));
            entries.add(playerTag);
        });
        tag.put("Players", entries);
        tag.putBoolean("ImportedPlayerFiles", importedPlayerFiles);
        tag.putLong("NextMeteorTick", nextMeteorTick);
        return tag;
    }

    static MeteoriteProgressData load(CompoundTag tag, HolderLookup.Provider registries) {
        MeteoriteProgressData data = new MeteoriteProgressData();
        // A missing or wrongly typed Players tag reads as an empty list, which yields empty data.
        ListTag entries = tag.getList("Players", CompoundTag.TAG_COMPOUND);
        for (int index = 0; index < entries.size(); index++) {
            CompoundTag entry = entries.getCompound(index);
            if (!entry.hasUUID("Id")) {
                continue;
            }
            UUID playerId = entry.getUUID("Id");
            Set<String> defeated = data.players.computeIfAbsent(playerId, ignored -> new HashSet<>());
            ListTag bossIds = entry.getList("DefeatedBosses", net.minecraft.nbt.Tag.TAG_STRING);
            for (int bossIndex = 0; bossIndex < bossIds.size(); bossIndex++) {
                // Strings that fail to parse are dropped. Valid ones are stored in the normalised
                // toString form, matching what recordBossDefeat writes.
                ResourceLocation id = ResourceLocation.tryParse(bossIds.getString(bossIndex));
                if (id != null) {
                    defeated.add(id.toString());
                }
            }
            if (entry.getBoolean("CommandQualified")) {
                data.commandQualified.add(playerId);
            }
        }
        data.importedPlayerFiles = tag.getBoolean("ImportedPlayerFiles");
        // Clamped the same way as setNextMeteorTick, so a stored negative value loads as 0.
        data.nextMeteorTick = Math.max(0L, tag.getLong("NextMeteorTick"));
        return data;
    }
}

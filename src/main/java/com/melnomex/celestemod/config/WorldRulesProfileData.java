/*
 * Persists, in the overworld's saved data, which rules profile version from CommonConfig the world
 * last recorded. applyGlobalProfileIfNeeded and markCurrentWorldApplied both bring the stored
 * number in line with the current profile version and mark the data dirty so it is saved.
 */
package com.melnomex.celestemod.config;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class WorldRulesProfileData extends SavedData {
    private static final String DATA_NAME = "celestemod_rules_profile";
    private static final Factory<WorldRulesProfileData> FACTORY =
        new Factory<>(WorldRulesProfileData::new, WorldRulesProfileData::load);
    /**
     * -1 means no stored value; a loaded record without the key reads as 0, because
     * CompoundTag.getInt returns 0 for a missing key.
     */
    private int appliedProfileVersion = -1;

    public static void applyGlobalProfileIfNeeded(MinecraftServer server) {
        // Returns early when the server has no overworld.
        if (server.overworld() == null) return;
        WorldRulesProfileData data = get(server.overworld());
        // A world with no stored value and profile version 0 records 0.
        if (data.appliedProfileVersion < 0 && CommonConfig.rulesProfileVersion() == 0) {
            data.appliedProfileVersion = 0;
            data.setDirty();
            return;
        }
        // The data is marked dirty only when the stored number changes: stored 2 and profile 3
        // gives stored 3.
        if (data.appliedProfileVersion == CommonConfig.rulesProfileVersion()) return;
        data.appliedProfileVersion = CommonConfig.rulesProfileVersion();
        data.setDirty();
    }

    public static void markCurrentWorldApplied(MinecraftServer server) {
        WorldRulesProfileData data = get(server.overworld());
        data.appliedProfileVersion = CommonConfig.rulesProfileVersion();
        data.setDirty();
    }

    private static WorldRulesProfileData get(ServerLevel level) {
        // Always uses the overworld's storage, whatever level is passed; a fresh record starts at
        // -1.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    @Override public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("AppliedProfileVersion", appliedProfileVersion);
        return tag;
    }

    private static WorldRulesProfileData load(CompoundTag tag, HolderLookup.Provider registries) {
        WorldRulesProfileData data = new WorldRulesProfileData();
        data.appliedProfileVersion = tag.getInt("AppliedProfileVersion");
        return data;
    }
}

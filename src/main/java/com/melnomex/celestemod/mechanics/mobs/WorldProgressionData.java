/*
 * Persists the world-wide progression stage, the active world event and the game time of the last
 * change as SavedData. It always lives in the overworld's data storage, so every dimension sees
 * one instance. Each static accessor goes through get, which creates a pre-hardmode instance with
 * WorldEvent.NONE when none is stored. The setters return false when the value is unchanged;
 * otherwise they stamp the overworld game time and mark the data dirty so save runs. load reads
 * back the keys that save writes.
 */
package com.melnomex.celestemod.mechanics.mobs;

import com.melnomex.celestemod.mechanics.progression.WorldEvent;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class WorldProgressionData extends SavedData {
    private static final String DATA_NAME = "celestemod_progression";
    private static final SavedData.Factory<WorldProgressionData> FACTORY =
            new SavedData.Factory<>(WorldProgressionData::new, WorldProgressionData::load);

    private Stage stage = Stage.PRE_HARDMODE;
    private WorldEvent activeEvent = WorldEvent.NONE;
    private long changedAtGameTime;

    public static WorldProgressionData get(ServerLevel level) {
        // The level passed in only supplies the server; data is always read from the overworld.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    public static Stage getStage(ServerLevel level) {
        return get(level).stage;
    }

    public static boolean setStage(MinecraftServer server, Stage stage) {
        WorldProgressionData data = get(server.overworld());
        // Skipping an unchanged value avoids marking the data dirty and resetting the timestamp.
        // changedAtGameTime is shared with event changes, so it records whichever of the two
        // changed last.
        if (data.stage == stage) {
            return false;
        }
        data.stage = stage;
        data.changedAtGameTime = server.overworld().getGameTime();
        data.setDirty();
        return true;
    }

    public static WorldEvent getActiveEvent(ServerLevel level) {
        return get(level).activeEvent;
    }

    public static boolean setActiveEvent(MinecraftServer server, WorldEvent event) {
        WorldProgressionData data = get(server.overworld());
        if (data.activeEvent == event) {
            return false;
        }
        data.activeEvent = event;
        data.changedAtGameTime = server.overworld().getGameTime();
        data.setDirty();
        return true;
    }

    public long changedAtGameTime() {
        return changedAtGameTime;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putString("Stage", stage.id());
        tag.putString("ActiveEvent", activeEvent.id());
        tag.putLong("ChangedAtGameTime", changedAtGameTime);
        return tag;
    }

    private static WorldProgressionData load(CompoundTag tag, HolderLookup.Provider registries) {
        WorldProgressionData data = new WorldProgressionData();
        // An unrecognised stage id loads as PRE_HARDMODE through byId.
        data.stage = Stage.byId(tag.getString("Stage"));
        data.activeEvent = WorldEvent.byId(tag.getString("ActiveEvent"));
        data.changedAtGameTime = tag.getLong("ChangedAtGameTime");
        return data;
    }

    public enum Stage {
        PRE_HARDMODE("pre_hardmode", 1),
        HARDMODE("hardmode", 2),
        POST_BOSSES_HARDMODE("post_bosses_hardmode", 3);

        private final String id;
        private final double multiplier;

        Stage(String id, double multiplier) {
            this.id = id;
            this.multiplier = multiplier;
        }

        public String id() {
            return id;
        }

        public double multiplier() {
            return multiplier;
        }

        public String translationKey() {
            return "progression.celestemod." + id;
        }

        public boolean isAtLeast(Stage required) {
            // Ordering follows declaration order, so reordering the constants changes both
            // isAtLeast and next.
            return ordinal() >= required.ordinal();
        }

        public Optional<Stage> next() {
            int nextIndex = ordinal() + 1;
            // POST_BOSSES_HARDMODE is last, so its next() is empty.
            return nextIndex < values().length ? Optional.of(values()[nextIndex]) : Optional.empty();
        }

        public static Optional<Stage> parse(String id) {
            // "endless" in any letter case is an alias for POST_BOSSES_HARDMODE. A null id returns
            // empty because equalsIgnoreCase(null) is false.
            if (id != null && id.equalsIgnoreCase("endless")) {
                return Optional.of(POST_BOSSES_HARDMODE);
            }
            for (Stage stage : values()) {
                if (stage.id.equalsIgnoreCase(id)) {
                    return Optional.of(stage);
                }
            }
            return Optional.empty();
        }

        public static Stage byId(String id) {
            // This never returns null; any id that parse rejects becomes PRE_HARDMODE.
            return parse(id).orElse(PRE_HARDMODE);
        }
    }
}

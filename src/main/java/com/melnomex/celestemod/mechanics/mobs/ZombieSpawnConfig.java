/*
 * Loads per-profile zombie spawn settings (enabled flag, weight, minimum and maximum group size)
 * from an indented text file and keeps them in a static enum map for `get`. `load` builds the
 * defaults first and lets the file overwrite them, so a missing section or key keeps its default;
 * when the file is absent, the defaults are written out in the same layout the reader expects. If
 * reading fails, the map as it stood at the failure is still installed and marked loaded. When
 * `UniversalEntityConfig` is active, `load` does nothing and `get` reads each profile's "spawn"
 * section from that config instead.
 */
package com.melnomex.celestemod.mechanics.mobs;

import com.melnomex.celestemod.CelesteMod;
import com.melnomex.celestemod.config.ConfigPaths;
import com.melnomex.celestemod.mechanics.entities.UniversalEntityConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Map;

public final class ZombieSpawnConfig {
    private static final Path CONFIG_PATH = ConfigPaths.ZOMBIE_SPAWNS;
    /**
     * Holds the settings `get` serves; it is replaced as a whole, under the class lock, by `load`.
     */
    private static final Map<ZombieProfile, SpawnSettings> VALUES = new EnumMap<>(
        ZombieProfile.class);
    /**
     * Volatile so the unsynchronized first check in `ensureLoaded` sees the write made inside
     * `load`.
     */
    private static volatile boolean loaded;

    private ZombieSpawnConfig() {
    }

    public static synchronized void load() {
    	// Leaves the map and the loaded flag untouched, because `get` never consults them while
    	// the universal config is active.
    	if (UniversalEntityConfig.isActive()) return;
        var values = defaultValues();
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            if (Files.exists(CONFIG_PATH))
                read(values);
            else
                write(values);
            // Clearing before `putAll` drops entries from an earlier load, so a reload never mixes
            // old and new values.
            VALUES.clear();
            VALUES.putAll(values);
            loaded = true;
            CelesteMod.LOGGER.info("Loaded {} zombie spawn entries", VALUES.size());
        } catch (Exception exception) {
            VALUES.clear();
            VALUES.putAll(values);
            loaded = true;
            CelesteMod.LOGGER.warn("Could not load zombie spawn config at {}", CONFIG_PATH,
                exception);
        }
    }

    public static SpawnSettings get(ZombieProfile profile) {
    	if (UniversalEntityConfig.isActive()) {
    		// Profiles missing from the defaults fall back to disabled, weight 0 and a group of
    		// 1..1; each key missing from the universal section falls back to this default field
    		// by field.
    		SpawnSettings fallback = defaultValues().getOrDefault(profile, new SpawnSettings(false, 0, 1, 1));
    		var spawn = (UnmodifiableConfig) UniversalEntityConfig.active()
    				.get(UniversalEntityConfig.path("celestemod:" + profile.id(), "spawn"));
    		if (spawn == null) return fallback;
    		return new SpawnSettings(
    				spawn.getOrElse("enabled", fallback.enabled()),
    				((Number) spawn.getOrElse("weight", fallback.weight())).intValue(),
    				((Number) spawn.getOrElse("min_group", fallback.minGroup())).intValue(),
    				((Number) spawn.getOrElse("max_group", fallback.maxGroup())).intValue());
    	}
        ensureLoaded();
        return VALUES.getOrDefault(profile, new SpawnSettings(false, 0, 1, 1));
    }

    /**
     * Double-checked: the second test under the class lock stops two threads from both loading,
     * and `load` re-entering the same lock is allowed.
     */
    private static void ensureLoaded() {
        if (!loaded) {
            synchronized (ZombieSpawnConfig.class) {
                if (!loaded)
                    load();
            }
        }
    }

    public static Map<ZombieProfile, SpawnSettings> defaultValues() {
        Map<ZombieProfile, SpawnSettings> values = new EnumMap<>(ZombieProfile.class);
        values.put(ZombieProfile.BIG_ZOMBIE, new SpawnSettings(true, 8, 1, 2));
        values.put(ZombieProfile.ARMED_ZOMBIE, new SpawnSettings(true, 12, 1, 2));
        values.put(ZombieProfile.BALD_ZOMBIE, new SpawnSettings(true, 10, 1, 3));
        values.put(ZombieProfile.BABY_BALD_ZOMBIE, new SpawnSettings(true, 5, 1, 2));
        values.put(ZombieProfile.BIG_BALD_ZOMBIE, new SpawnSettings(true, 5, 1, 1));
        values.put(ZombieProfile.UNDEAD_MINER, new SpawnSettings(true, 8, 1, 2));
        return values;
    }

    private static void read(Map<ZombieProfile, SpawnSettings> values) throws Exception {
        read(values, CONFIG_PATH);
    }

    /** Reads spawn settings from the given file; returns an empty map if the file is missing. */
    public static Map<ZombieProfile, SpawnSettings> readLegacy(Path source) throws Exception {
        var values = new EnumMap<ZombieProfile, SpawnSettings>(ZombieProfile.class);
        if (Files.exists(source))
            read(values, source);
        return values;
    }

    /**
     * Reads line by line: a line with exactly two spaces of indent ending in ':' opens a profile
     * section, and lines indented four or more inside it set keys; every other line is ignored.
     */
    private static void read(Map<ZombieProfile, SpawnSettings> values, Path source) throws Exception {
        ZombieProfile current = null;
        MutableSettings settings = null;
        for (var rawLine : Files.readAllLines(source, StandardCharsets.UTF_8)) {
            var line = stripComment(rawLine);
            if (line.isBlank())
                continue;
            int indent = leadingSpaces(line);
            var trimmed = line.trim();
            if (indent == 2 && trimmed.endsWith(":")) {
                // Flushes the previous section before starting a new one; on the first header both
                // arguments are null, so nothing is stored.
                store(values, current, settings);
                var id = unquote(trimmed.substring(0, trimmed.length() - 1));
                // Unknown ids and profiles that are not custom make `current` null, so their keys
                // are skipped until the next header.
                current = ZombieProfile.byId(id).filter(ZombieProfile::custom).orElse(null);
                settings = current == null ? null : MutableSettings.from(
                    values.getOrDefault(current, defaultValues().get(current)));
                continue;
            }
            if (current == null || settings == null || indent < 4)
                continue;
            // Splits on the first colon, so "weight: 12" yields key "weight" and value "12".
            int separator = trimmed.indexOf(':');
            if (separator < 0)
                continue;
            var key = trimmed.substring(0, separator).trim();
            var value = unquote(trimmed.substring(separator + 1));
            switch (key) {
                // An unparsable value keeps the value held before this line; unknown keys are
                // ignored.
                case "enabled" -> settings.enabled = parseBoolean(value, settings.enabled);
                case "weight" -> settings.weight = parseInt(value, settings.weight);
                case "min_group" -> settings.minGroup = parseInt(value, settings.minGroup);
                case "max_group" -> settings.maxGroup = parseInt(value, settings.maxGroup);
                default -> {
                }
            }
        }
        // The last section has no following header to trigger its store, so it is flushed here.
        store(values, current, settings);
    }

    private static void store(Map<ZombieProfile, SpawnSettings> values, ZombieProfile profile,
                              MutableSettings mutable) {
        if (profile == null || mutable == null)
            return;
        // Clamps the values: weight at least 0 and min_group at least 1. max_group is raised to
        // min_group when smaller, so min_group 3 with max_group 2 becomes 3..3.
        int weight = Math.max(0, mutable.weight);
        int minGroup = Math.max(1, mutable.minGroup);
        int maxGroup = Math.max(minGroup, mutable.maxGroup);
        values.put(profile, new SpawnSettings(mutable.enabled, weight, minGroup, maxGroup));
    }

    private static void write(Map<ZombieProfile, SpawnSettings> values) throws Exception {
        var builder = new StringBuilder();
        builder.append("# Natural Celeste zombie spawns in Overworld biomes.\n");
        builder.append("# weight controls relative frequency; min_group/max_group control pack size.\n");
        builder.append("# Changes require a server restart.\n");
        builder.append("variants:\n");
        // Writes only custom profiles, each as a quoted two-space header with four-space keys,
        // matching what `read` accepts.
        for (var profile : ZombieProfile.customProfiles()) {
            var value = values.get(profile);
            builder.append("  \"").append(profile.id()).append("\":\n");
            builder.append("    enabled: ").append(value.enabled()).append('\n');
            builder.append("    weight: ").append(value.weight()).append('\n');
            builder.append("    min_group: ").append(value.minGroup()).append('\n');
            builder.append("    max_group: ").append(value.maxGroup()).append('\n');
        }
        Files.writeString(CONFIG_PATH, builder.toString(), StandardCharsets.UTF_8);
    }

    private static String stripComment(String line) {
        // Cuts at the first '#' anywhere in the line, including inside quotes.
        int comment = line.indexOf('#');
        return comment >= 0 ? line.substring(0, comment) : line;
    }

    private static int leadingSpaces(String line) {
        int count = 0;
        // Counts spaces only, so a tab-indented line measures 0 and is never treated as a header
        // or key.
        while (count < line.length() && line.charAt(count) == ' ')
            count++;
        return count;
    }

    private static String unquote(String value) {
        var trimmed = value.trim();
        // Strips one matching pair of double or single quotes; a value with an unmatched quote,
        // such as `"abc`, is returned trimmed but unchanged.
        if (trimmed.length() >= 2 && (trimmed.startsWith("\"") && trimmed.endsWith("\"")
            || trimmed.startsWith("'") && trimmed.endsWith("'")))
            return trimmed.substring(1, trimmed.length() - 1);
        return trimmed;
    }

    private static boolean parseBoolean(String value, boolean fallback) {
        // Accepts true/yes/1 and false/no/0, with the word forms case-insensitive; anything else
        // returns the fallback.
        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equals("1"))
            return true;
        if (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("no") || value.equals("0"))
            return false;
        return fallback;
    }

    private static int parseInt(String value, int fallback) {
        try {
            // Anything that is not a plain integer, for example "12.5", yields the fallback.
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    public record SpawnSettings(boolean enabled, int weight, int minGroup, int maxGroup) {
    }

    /**
     * Holds one section's values while lines are parsed, before `store` clamps them into an
     * immutable record.
     */
    private static final class MutableSettings {
        private boolean enabled;
        private int weight;
        private int minGroup;
        private int maxGroup;

        private static MutableSettings from(SpawnSettings settings) {
            var mutable = new MutableSettings();
            mutable.enabled = settings.enabled();
            mutable.weight = settings.weight();
            mutable.minGroup = settings.minGroup();
            mutable.maxGroup = settings.maxGroup();
            return mutable;
        }
    }
}

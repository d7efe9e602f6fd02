/*
 * Holds per-level lists of block IDs that are blocked at Celeste mining levels 1 to 11, stored in
 * the world config under mining.blacklists.lvlN. migrateLegacy copies old blockslvls JSON arrays
 * into that layout. validate checks the table's shape, apply rebuilds the in-memory map, and
 * isBlacklisted answers lookups from that map. init applies the world domain when it is active and
 * otherwise empties the map.
 */
package com.melnomex.celestemod.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

public final class BlocksConfig {
    /**
     * Maps each level number to its set of block ID strings; a level with no list, or an empty
     * list, has no entry.
     */
    private static final Map<Integer, Set<String>> BLACKLISTS = new HashMap<>();

    private BlocksConfig() {
    }

    public static void init() {
        if (UnifiedConfig.isActive("world")) apply(UnifiedConfig.get("world"));
        else BLACKLISTS.clear();
    }

    public static void migrateLegacy(CommentedConfig target, Path legacyRoot, List<String> notes) throws Exception {
        for (int level = 1; level <= 11; level++) {
            var file = legacyRoot.resolve("blockslvls/lvl" + level + ".json");
            // Missing level files are skipped, while a malformed file throws and stops the whole
            // migration.
            if (!Files.isRegularFile(file)) continue;
            try (var reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                var root = JsonParser.parseReader(reader);
                if (!root.isJsonArray())
                    throw new IllegalArgumentException("Expected block list in " + file);
                var values = new ArrayList<String>();
                for (var value : root.getAsJsonArray()) {
                    if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString())
                        throw new IllegalArgumentException("Expected a block ID in " + file);
                    var id = value.getAsString();
                    // Each ID passes through EquipmentConfigDomain.requireId before it is kept.
                    EquipmentConfigDomain.requireId(id);
                    values.add(id);
                }
                // An empty array writes nothing, so that level's key stays absent.
                if (!values.isEmpty()) target.set(List.of("mining", "blacklists", "lvl" + level), values);
            }
        }
        notes.add("Imported nonempty mining lists into world.toml; empty legacy files are no longer generated.");
    }

    public static void validate(UnmodifiableConfig config) {
        var node = config.get(List.of("mining", "blacklists"));
        // A config with no mining.blacklists table is valid, and apply then finds no lists.
        if (node == null) return;
        if (!(node instanceof UnmodifiableConfig table))
            throw new IllegalArgumentException("mining.blacklists must be a table");
        for (var entry : table.entrySet()) {
            // Accepts only lvl1 through lvl11; lvl0, lvl12 and lvl01 are rejected.
            if (!entry.getKey().matches("lvl([1-9]|10|11)"))
                throw new IllegalArgumentException("Unknown mining level: " + entry.getKey());
            if (!(entry.getValue() instanceof List<?> values))
                throw new IllegalArgumentException("Expected mining block list");
            for (Object value : values) {
                if (!(value instanceof String id)) throw new IllegalArgumentException("Expected mining block ID");
                EquipmentConfigDomain.requireId(id);
            }
        }
    }

    public static void apply(UnmodifiableConfig config) {
        // The new map is built before BLACKLISTS is touched, so a failure while reading part way
        // leaves the previous lists in place.
        var next = new HashMap<Integer, Set<String>>();
        for (int level = 1; level <= 11; level++) {
            var values = config.<List<String>>get(List.of("mining", "blacklists", "lvl" + level));
            // Set.copyOf collapses duplicate IDs, so a list of two identical entries becomes one.
            if (values != null && !values.isEmpty()) next.put(level, Set.copyOf(values));
        }
        BLACKLISTS.clear();
        BLACKLISTS.putAll(next);
    }

    public static boolean isBlacklisted(int level, Block block) {
        // Matches the block's registry key as a string; a level with no entry uses an empty set
        // and returns false.
        return BLACKLISTS.getOrDefault(level, Collections.emptySet())
                .contains(BuiltInRegistries.BLOCK.getKey(block).toString());
    }
}

/*
 * Holds per-stage and per-event allowlists of entity IDs that decide whether a hostile natural
 * spawn is permitted. Rules come either from the unified "world" config table through applyConfig,
 * or from a standalone indented text file that read parses, write creates with defaults, and
 * withMissingEventSections extends when active events lack a section. Both paths end in
 * replaceValues, which swaps the contents of the two shared static maps and sets the loaded flag.
 * The isAllowed checks call load lazily on first use, and a "*" entry admits any ID.
 */
package com.melnomex.celestemod.mechanics.spawn;

import com.melnomex.celestemod.CelesteMod;
import com.melnomex.celestemod.config.ConfigPaths;
import com.melnomex.celestemod.config.UnifiedConfig;
import com.melnomex.celestemod.mechanics.mobs.WorldProgressionData;
import com.melnomex.celestemod.mechanics.progression.WorldEvent;
import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/** Loads and enforces the editable allowlists for hostile natural spawns. */
public final class MonsterSpawnRules {
    private static final Path CONFIG_PATH = ConfigPaths.MONSTER_SPAWNS;
    private static final String WILDCARD = "*";
    /**
     * Shared rule tables that every isAllowed call reads. Only replaceValues refills them, as a
     * whole. An event with no entry here allows nothing.
     */
    private static final Map<WorldProgressionData.Stage, Set<String>> STAGE_RULES = new EnumMap<>(WorldProgressionData.Stage.class);
    private static final Map<WorldEvent, Set<String>> EVENT_RULES = new EnumMap<>(WorldEvent.class);
    /**
     * Set only by replaceValues, so ensureLoaded keeps calling load until one load attempt, even a
     * failed one, has installed rules.
     */
    private static boolean loaded;

    private MonsterSpawnRules() {}

    /**
     * The unified world config takes precedence, and the standalone file is not touched when it is
     * active. Otherwise parsing starts from the defaults, so stages or events the file omits keep
     * their default lists.
     */
    public static synchronized void load() {
        if (UnifiedConfig.isActive("world")) {
            applyConfig(UnifiedConfig.get("world"));
            return;
        }
        var stages = defaultStageRules();
        var events = defaultEventRules();
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            if (Files.exists(CONFIG_PATH)) {
                var contents = Files.readString(CONFIG_PATH, StandardCharsets.UTF_8);
                read(contents, stages, events);
                // The file is rewritten only when sections were actually appended, so user
                // formatting and comments survive otherwise.
                var migrated = withMissingEventSections(contents, events);
                if (!migrated.equals(contents)) Files.writeString(CONFIG_PATH, migrated, StandardCharsets.UTF_8);
            } else {
                // The new file is written from the same defaults that are installed below, so disk
                // and memory agree.
                write(stages, events);
            }
            replaceValues(stages, events);
            CelesteMod.LOGGER.info("Loaded monster spawn rules from {}", CONFIG_PATH);
        } catch (Exception exception) {
            // On any failure the maps still hold the defaults plus whatever read had already
            // merged, and installing them stops load from being retried on every spawn check.
            replaceValues(stages, events);
            CelesteMod.LOGGER.warn("Could not load monster spawn rules at {}", CONFIG_PATH, exception);
        }
    }

    public static void addDefaults(CommentedConfig target) {
        putRules(target, "spawn_control.stages", defaultStageRules());
        putRules(target, "spawn_control.events", defaultEventRules());
    }

    /**
     * Converts the old standalone file into the unified table. It starts from the defaults, as
     * load does, and does nothing if the path is not a regular file.
     */
    public static void migrateLegacy(CommentedConfig target, Path path) throws Exception {
        if (!Files.isRegularFile(path)) return;
        var stages = defaultStageRules();
        var events = defaultEventRules();
        read(Files.readString(path, StandardCharsets.UTF_8), stages, events);
        putRules(target, "spawn_control.stages", stages);
        putRules(target, "spawn_control.events", events);
    }

    public static void validateConfig(UnmodifiableConfig config) {
        validateRuleTable(config.get("spawn_control.stages"), "world.spawn_control.stages");
        validateRuleTable(config.get("spawn_control.events"), "world.spawn_control.events");
    }

    /**
     * Each value in the table must be a list whose entries are strings, and each string must be
     * "*" or parse as a ResourceLocation. For example, "minecraft:zombie" passes but a numeric
     * entry fails. An empty table passes.
     */
    private static void validateRuleTable(Object raw, String path) {
        if (!(raw instanceof UnmodifiableConfig table)) throw new IllegalArgumentException(path + " must be a table");
        for (var entry : table.entrySet()) {
            if (!(entry.getValue() instanceof List<?> ids)) {
                throw new IllegalArgumentException(path + "." + entry.getKey() + " must be a list");
            }
            if (ids.stream().anyMatch(id -> !(id instanceof String text) || !text.equals(WILDCARD)
                    && ResourceLocation.tryParse(text) == null)) {
                throw new IllegalArgumentException("Invalid entity ID in " + path + "." + entry.getKey());
            }
        }
    }

    /**
     * Unlike load, this starts from empty maps. A stage whose key is missing gets an empty set and
     * so blocks every spawn for that stage. Inactive events get no entry at all.
     */
    public static synchronized void applyConfig(UnmodifiableConfig config) {
        var stages = new EnumMap<WorldProgressionData.Stage, Set<String>>(WorldProgressionData.Stage.class);
        var events = new EnumMap<WorldEvent, Set<String>>(WorldEvent.class);
        for (var stage : WorldProgressionData.Stage.values()) {
            stages.put(stage, readRuleList(config.get("spawn_control.stages." + stage.id())));
        }
        for (var event : WorldEvent.values()) {
            if (!event.isActive()) continue;
            events.put(event, readRuleList(config.get("spawn_control.events." + event.id())));
        }
        replaceValues(stages, events);
    }

    /**
     * A missing or non-list value yields an empty set. Entries that are not strings are dropped,
     * duplicates collapse, and list order is kept.
     */
    private static Set<String> readRuleList(Object value) {
        if (!(value instanceof List<?> list)) return Set.of();
        Set<String> values = new LinkedHashSet<>();
        for (var entry : list) {
            if (entry instanceof String text) values.add(text);
        }
        return values;
    }

    /**
     * Keys must be Stage or WorldEvent values. The path is passed as a list of segments so that
     * the ID stays one key: prefix "spawn_control.stages" becomes ["spawn_control", "stages", id].
     */
    private static void putRules(CommentedConfig target, String prefix, Map<?, Set<String>> rules) {
        rules.forEach((key, value) -> {
            var id = key instanceof WorldProgressionData.Stage stage ? stage.id() : ((WorldEvent) key).id();
            target.set(Stream.concat(Arrays.stream(prefix.split("\\.")), Stream.of(id)).toList(),
                    List.copyOf(value));
        });
    }

    public static boolean isAllowed(WorldProgressionData.Stage stage, String entityId) {
        ensureLoaded();
        return allows(STAGE_RULES.get(stage), entityId);
    }

    public static boolean isAllowed(WorldEvent event, String entityId) {
        ensureLoaded();
        // An inactive event is refused before its rules are even looked up.
        return event.isActive() && allows(EVENT_RULES.get(event), entityId);
    }

    public static boolean isAllowed(WorldEvent event, EntityType<?> entityType) {
        var entityId = EntityType.getKey(entityType).toString();
        // Slime-like types pass during Slime Rain before the lookup, which is why that event's
        // default list can stay empty.
        if (event == WorldEvent.SLIME_RAIN && SlimeRainMobs.isSlimeLike(entityType)) return true;
        return isAllowed(event, entityId);
    }

    private static void ensureLoaded() {
        if (!loaded) load();
    }

    private static boolean allows(Set<String> rules, String entityId) {
        // A missing rule set (null) denies the ID, and "*" admits any ID.
        return rules != null && (rules.contains(WILDCARD) || rules.contains(entityId));
    }

    private static void replaceValues(Map<WorldProgressionData.Stage, Set<String>> stages,
            Map<WorldEvent, Set<String>> events) {
        // The argument maps' sets are put in as they are, so they become the live rule sets.
        STAGE_RULES.clear();
        EVENT_RULES.clear();
        STAGE_RULES.putAll(stages);
        EVENT_RULES.putAll(events);
        loaded = true;
    }

    private static Map<WorldProgressionData.Stage, Set<String>> defaultStageRules() {
        var rules = new EnumMap<WorldProgressionData.Stage, Set<String>>(WorldProgressionData.Stage.class);
        for (var stage : WorldProgressionData.Stage.values()) {
            rules.put(stage, new LinkedHashSet<>(Set.of(WILDCARD)));
        }
        return rules;
    }

    /**
     * Package-visible, like read and withMissingEventSections, so these can be used without going
     * through the file path.
     */
    static Map<WorldEvent, Set<String>> defaultEventRules() {
        var rules = new EnumMap<WorldEvent, Set<String>>(WorldEvent.class);
        rules.put(WorldEvent.HALLOWEEN, setOf("minecraft:zombie", "minecraft:skeleton", "minecraft:spider",
                "minecraft:witch", "celestemod:big_zombie", "celestemod:armed_zombie",
                "celestemod:bald_zombie", "celestemod:baby_bald_zombie", "celestemod:big_bald_zombie",
                "celestemod:undead_miner"));
        rules.put(WorldEvent.CHRISTMAS, setOf("minecraft:zombie", "minecraft:skeleton",
                "minecraft:stray", "minecraft:spider"));
        rules.put(WorldEvent.FROST_LEGION, setOf("minecraft:stray", "celestemod:ice_slime"));
        // Left empty on purpose, because slime-like types are admitted separately through
        // SlimeRainMobs.
        rules.put(WorldEvent.SLIME_RAIN, new LinkedHashSet<>());
        return rules;
    }

    private static Set<String> setOf(String... entries) {
        return new LinkedHashSet<>(List.of(entries));
    }

    private enum Section { NONE, STAGES, EVENTS }

    /**
     * Line-based parser for a YAML-like subset that depends on exact space indentation: 0 for
     * section headers, 2 for stage or event IDs, 4 for "allowed_mobs:", and 6 or more for "- id"
     * entries. Unknown IDs, and event IDs that are inactive, clear the current target, so their
     * entries are skipped.
     */
    static void read(String contents, Map<WorldProgressionData.Stage, Set<String>> stages,
            Map<WorldEvent, Set<String>> events) {
        Section section = Section.NONE;
        WorldProgressionData.Stage stage = null;
        WorldEvent event = null;
        boolean readingEntries = false;
        for (var rawLine : contents.lines().toList()) {
            var line = stripComment(rawLine);
            if (line.isBlank()) continue;
            // Only spaces are counted, so a tab-indented line matches none of the indentation
            // levels below.
            var indent = leadingSpaces(line);
            var value = line.trim();
            if (indent == 0 && value.equals("stages:")) {
                section = Section.STAGES; stage = null; event = null; readingEntries = false; continue;
            }
            if (indent == 0 && value.equals("events:")) {
                section = Section.EVENTS; stage = null; event = null; readingEntries = false; continue;
            }
            if (indent == 2 && value.endsWith(":")) {
                var id = unquote(value.substring(0, value.length() - 1));
                stage = section == Section.STAGES
                        ? WorldProgressionData.Stage.parse(id).orElse(null) : null;
                event = section == Section.EVENTS
                        ? WorldEvent.parse(id).filter(WorldEvent::isActive).orElse(null) : null;
                readingEntries = false; continue;
            }
            // Reaching allowed_mobs swaps in a fresh empty set, so the listed IDs replace the
            // default list rather than add to it. A section without this key keeps its default.
            if (indent == 4 && value.equals("allowed_mobs:")) {
                readingEntries = stage != null || event != null;
                if (stage != null) stages.put(stage, new LinkedHashSet<>());
                if (event != null) events.put(event, new LinkedHashSet<>());
                continue;
            }
            if (readingEntries && indent >= 6 && value.startsWith("-")) {
                var id = unquote(value.substring(1));
                // A bare "-" or an empty quoted entry is ignored.
                if (id.isBlank()) continue;
                if (stage != null) stages.get(stage).add(id);
                else if (event != null) events.get(event).add(id);
            }
        }
    }

    /** Existing spawn files are intentionally not rewritten unless this migration is needed. */
    static String withMissingEventSections(String contents, Map<WorldEvent, Set<String>> events) {
        // Finds which active events already have a section and appends default sections for the
        // rest, inserting them right after the existing events block.
        Set<WorldEvent> presentEvents = new LinkedHashSet<>();
        boolean readingEvents = false;
        int insertionOffset = -1;
        int offset = 0;
        // The split keeps each line's terminator, so summing the lengths gives exact character
        // offsets into the original string.
        for (var rawLine : contents.split("(?<=\\n)", -1)) {
            var line = stripComment(rawLine);
            var value = line.trim();
            int indent = leadingSpaces(line);
            // Only non-blank top-level lines switch state. Blank and comment-only lines keep the
            // current state, so insertionOffset ends after any trailing blank lines of the events
            // block.
            if (!value.isBlank() && indent == 0) readingEvents = value.equals("events:");
            if (readingEvents) {
                insertionOffset = offset + rawLine.length();
                if (indent == 2 && value.endsWith(":")) {
                    WorldEvent.parse(unquote(value.substring(0, value.length() - 1)))
                            .filter(WorldEvent::isActive).ifPresent(presentEvents::add);
                }
            }
            offset += rawLine.length();
        }
        var missing = new StringBuilder();
        for (var event : WorldEvent.values()) {
            if (event.isActive() && !presentEvents.contains(event)) appendList(missing, event.id(), events.get(event));
        }
        if (missing.isEmpty()) return contents;
        // Inserted text uses the file's own line-ending style.
        var newline = contents.contains("\r\n") ? "\r\n" : "\n";
        var newSections = missing.toString().replace("\n", newline);
        // With no "events:" header, a blank line, a new header and the missing sections are
        // appended at the end of the file.
        if (insertionOffset < 0) {
            // The last line is terminated first if the file does not end with a newline.
            var separator = !contents.isEmpty() && !contents.endsWith("\n") ? newline : "";
            return contents + separator + newline + "events:" + newline + newSections;
        }
        var prefix = contents.substring(0, insertionOffset);
        var separator = !prefix.isEmpty() && !prefix.endsWith("\n") ? newline : "";
        return prefix + separator + newSections + contents.substring(insertionOffset);
    }

    /**
     * Emits the stages in enum order, then only the active events, in the same layout that read
     * expects.
     */
    private static void write(Map<WorldProgressionData.Stage, Set<String>> stages,
            Map<WorldEvent, Set<String>> events) throws Exception {
        var builder = new StringBuilder();
        builder.append("# Monster spawn allowlists for Celeste's world progression and events.\n");
        builder.append("# '*' allows every monster. Remove it and list entity IDs to make a stage selective.\n");
        builder.append("# During an active event, only that event's list is used for natural monster spawns.\n");
        builder.append("# Frost Legion uses frost_legion.allowed_mobs; list entity IDs from any installed mod.\n");
        builder.append("# Slime Rain also permits every Slime subclass, IDs containing 'slime', and #celestemod:slime_rain_mobs.\n\n");
        builder.append("stages:\n");
        for (var stage : WorldProgressionData.Stage.values()) appendList(builder, stage.id(), stages.get(stage));
        builder.append("\nevents:\n");
        for (var event : WorldEvent.values()) if (event.isActive()) appendList(builder, event.id(), events.get(event));
        Files.writeString(CONFIG_PATH, builder.toString(), StandardCharsets.UTF_8);
    }

    private static void appendList(StringBuilder builder, String id, Set<String> values) {
        builder.append("  ").append(id).append(":\n");
        builder.append("    allowed_mobs:\n");
        // Each value is wrapped in double quotes, and unquote removes them when the file is read
        // back.
        for (var value : values) builder.append("      - \"").append(value).append("\"\n");
    }

    private static String stripComment(String line) {
        // Everything from the first '#' onward is dropped.
        int comment = line.indexOf('#');
        return comment >= 0 ? line.substring(0, comment) : line;
    }

    private static int leadingSpaces(String line) {
        int count = 0;
        while (count < line.length() && line.charAt(count) == ' ') count++;
        return count;
    }

    /**
     * Removes exactly one matching pair of double or single quotes. A mismatched pair, such as a
     * leading " with a trailing ', is left as it is.
     */
    private static String unquote(String value) {
        var trimmed = value.trim();
        if (trimmed.length() >= 2 && (trimmed.startsWith("\"") && trimmed.endsWith("\"")
                || trimmed.startsWith("'") && trimmed.endsWith("'"))) {
            return trimmed.substring(1, trimmed.length() - 1);
        }
        return trimmed;
    }
}

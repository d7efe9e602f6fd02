/*
 * Provides mob defense stats from one of two sources. When UniversalEntityConfig is active, load
 * does nothing, applyTo hands the entity to EntityStatController, and getStats and getServerValues
 * resolve values from that config. Otherwise load parses a small YAML-like file with a line-based
 * reader, adds built-in defaults for missing ids, stores the result in SERVER_VALUES and rewrites
 * the file when needed. applyTo then copies those values onto attribute base values. The static
 * flags loaded, configNeedsRewrite and readFailed are shared by load, readLegacy and storeStats,
 * and readLegacy resets the last two before it parses.
 */
package com.melnomex.celestemod.mechanics.attributes;

import com.melnomex.celestemod.CelesteMod;
import com.melnomex.celestemod.config.ConfigPaths;
import com.melnomex.celestemod.mechanics.entities.EntityStatController;
import com.melnomex.celestemod.mechanics.entities.UniversalEntityConfig;
import com.melnomex.celestemod.mechanics.mobs.WorldProgressionData;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

/**
 * Reads and writes the server-side mob defense table.
 */
public final class MobDefenseConfig {
    private static final Path CONFIG_PATH = ConfigPaths.MOB_DEFENSE;
    /**
     * Returned by getStats for types with no entry, and used by storeStats for a missing defense
     * value.
     */
    private static final MobStats DEFAULT_STATS = new MobStats(0.0D, false, false);
    private static final Map<ResourceLocation, MobStats> SERVER_VALUES = new LinkedHashMap<>();
    private static boolean loaded;
    /**
     * Set by storeStats when a parsed entry lacks any of its three fields. It is reset only when
     * readLegacy finds a file.
     */
    private static boolean configNeedsRewrite;
    /**
     * Set when reading throws. readConfig turns it into an exception, so a partly read table is
     * never installed.
     */
    private static boolean readFailed;

    private MobDefenseConfig() {
    }

    public static synchronized void load() {
        // Returns without setting loaded, so each ensureLoaded call comes back here while the
        // universal config stays active.
        if (UniversalEntityConfig.isActive()) return;
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            Map<ResourceLocation, MobStats> loadedValues = readConfig();
            // Defaults are only added for absent ids, so values edited in the file are kept.
            boolean changed = addDefaultEntries(loadedValues);

            SERVER_VALUES.clear();
            SERVER_VALUES.putAll(loadedValues);

            // The file is rewritten when defaults were added, when an entry was incomplete or when
            // no file existed. This fills in every field for the next read.
            if (changed || configNeedsRewrite || Files.notExists(CONFIG_PATH)) {
                writeConfig(loadedValues);
            }
            loaded = true;
            CelesteMod.LOGGER.info("Loaded {} mob defense entries", SERVER_VALUES.size());
        } catch (Exception exception) {
            // Marked loaded even on failure so lookups do not retry each time. SERVER_VALUES keeps
            // whatever it held before, which is empty on a first load, so applyTo then changes
            // nothing.
            loaded = true;
            CelesteMod.LOGGER.warn("Could not load mob defense config at {}", CONFIG_PATH, exception);
        }
    }

    public static void applyTo(LivingEntity entity) {
        if (UniversalEntityConfig.isActive()) {
            EntityStatController.apply(entity);
            return;
        }
        ensureLoaded();
        // Players never get table values.
        if (entity.getType() == EntityType.PLAYER) return;
        MobStats stats = getConfiguredStats(entity.getType());
        // Unlisted types keep their current attribute base values, whereas getStats reports zero
        // defaults for them.
        if (stats == null) return;
        setBaseValue(entity, ModAttributes.DEFENSE, stats.defense());
        // The absolute switches are stored as attribute bases of 1.0 or 0.0.
        setBaseValue(entity, ModAttributes.ABSOLUTE_MAGIC_DEFENSE, stats.absoluteMagicDefense() ? 1.0D : 0.0D);
        setBaseValue(entity, ModAttributes.ABSOLUTE_PHYSICAL_DEFENSE, stats.absolutePhysicalDefense() ? 1.0D : 0.0D);
    }

    public static MobStats getStats(EntityType<?> type) {
        // The universal path always resolves for pre-hardmode on normal difficulty, whatever the
        // world's actual state.
        if (UniversalEntityConfig.isActive())
            return universalStats(BuiltInRegistries.ENTITY_TYPE.getKey(type));
        ensureLoaded();
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        MobStats configured = id == null ? null : SERVER_VALUES.get(id);
        return configured == null ? DEFAULT_STATS : configured;
    }

    private static MobStats getConfiguredStats(EntityType<?> type) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return id == null ? null : SERVER_VALUES.get(id);
    }

    public static Map<ResourceLocation, MobStats> getServerValues() {
        if (UniversalEntityConfig.isActive()) {
            Map<ResourceLocation, MobStats> values = new LinkedHashMap<>();
            // Builds a new map on each call from the keys of the "entities" section. Keys that do
            // not parse as ids are skipped.
            UnmodifiableConfig entities = UniversalEntityConfig.active().get("entities");
            if (entities != null) for (var entry : entities.entrySet()) {
                var id = ResourceLocation.tryParse(entry.getKey());
                if (id != null) values.put(id, universalStats(id));
            }
            return Collections.unmodifiableMap(values);
        }
        ensureLoaded();
        return Collections.unmodifiableMap(SERVER_VALUES);
    }

    /**
     * A non-numeric defense becomes 0, and only a real Boolean true sets a switch; the string
     * "true" gives false.
     */
    private static MobStats universalStats(ResourceLocation id) {
        var values = UniversalEntityConfig.resolve(id, null,
                WorldProgressionData.Stage.PRE_HARDMODE, Difficulty.NORMAL);
        return new MobStats(
                values.get("defense") instanceof Number n ? n.doubleValue() : 0.0D,
                Boolean.TRUE.equals(values.get("absolute_magic_defense")),
                Boolean.TRUE.equals(values.get("absolute_physical_defense")));
    }

    private static void setBaseValue(LivingEntity entity, Holder<Attribute> attribute, double value) {
        AttributeInstance instance = entity.getAttribute(attribute);
        // Entities without the attribute are skipped silently.
        if (instance != null) instance.setBaseValue(value);
    }

    private static void ensureLoaded() {
        if (!loaded) load();
    }

    private static Map<ResourceLocation, MobStats> readConfig() {
        Map<ResourceLocation, MobStats> values = readLegacy(CONFIG_PATH);
        if (readFailed) throw new IllegalStateException("Mob defense config could not be read");
        return values;
    }

    /**
     * Also callable with other paths, but it still writes the shared readFailed and
     * configNeedsRewrite flags. A missing file yields an empty map without error.
     */
    public static Map<ResourceLocation, MobStats> readLegacy(Path source) {
        Map<ResourceLocation, MobStats> values = new LinkedHashMap<>();
        readFailed = false;
        if (Files.notExists(source)) return values;

        ResourceLocation currentId = null;
        // NaN and null mark fields not yet seen for the current entry, so storeStats can tell
        // missing from explicit values.
        double defense = Double.NaN;
        Boolean absoluteMagicDefense = null;
        Boolean absolutePhysicalDefense = null;
        boolean inMobs = false;
        configNeedsRewrite = false;

        try {
            for (String rawLine : Files.readAllLines(source, StandardCharsets.UTF_8)) {
                // Cuts at the first '#', even one inside quotes.
                String line = stripComment(rawLine);
                if (line.isBlank()) continue;

                int indent = leadingSpaces(line);
                String trimmed = line.trim();
                // Any top-level key closes the current entry. Only lines under "mobs:" are parsed;
                // other sections are skipped.
                if (indent == 0) {
                    storeStats(values, currentId, defense, absoluteMagicDefense, absolutePhysicalDefense);
                    currentId = null;
                    defense = Double.NaN;
                    absoluteMagicDefense = null;
                    absolutePhysicalDefense = null;
                    inMobs = trimmed.equals("mobs:");
                    continue;
                }
                if (!inMobs) continue;

                // An id line has exactly two spaces of indent and ends with ':'. For example, '
                // "minecraft:zombie":' gives minecraft:zombie. An invalid id gives null, so its
                // fields are ignored.
                if (indent == 2 && trimmed.endsWith(":")) {
                    storeStats(values, currentId, defense, absoluteMagicDefense, absolutePhysicalDefense);
                    currentId = ResourceLocation.tryParse(unquote(trimmed.substring(0, trimmed.length() - 1).trim()));
                    defense = Double.NaN;
                    absoluteMagicDefense = null;
                    absolutePhysicalDefense = null;
                    continue;
                }

                // Fields need at least four leading spaces; tabs are not counted as indent.
                if (currentId == null || indent < 4) continue;
                KeyValue keyValue = splitKeyValue(trimmed);
                if (keyValue == null) continue;
                if (keyValue.key().equals("defense")) {
                    // An unparsable defense stays NaN, which triggers a rewrite and is stored as
                    // 0.
                    defense = parseDouble(keyValue.value(), Double.NaN);
                } else if (keyValue.key().equals("absolute_magic_defense")) {
                    // Unrecognized boolean text becomes false rather than null, so it does not
                    // trigger a rewrite.
                    absoluteMagicDefense = parseBoolean(keyValue.value(), false);
                } else if (keyValue.key().equals("absolute_physical_defense")) {
                    absolutePhysicalDefense = parseBoolean(keyValue.value(), false);
                }
            }
            // Flushes the last entry, which no following header closes.
            storeStats(values, currentId, defense, absoluteMagicDefense, absolutePhysicalDefense);
        } catch (Exception exception) {
            readFailed = true;
            CelesteMod.LOGGER.warn("Could not read mob defense config at {}", source, exception);
        }
        return values;
    }

    /**
     * Returns true if any id was absent. All ids use the minecraft namespace except the last two,
     * which are celestemod.
     */
    private static boolean addDefaultEntries(Map<ResourceLocation, MobStats> values) {
        boolean changed = false;
        changed |= addDefault(values, "slime", 0.0D);
        changed |= addDefault(values, "ghast", 0.0D);

        changed |= addDefault(values, "creeper", 2.0D);
        changed |= addDefault(values, "spider", 2.0D);
        changed |= addDefault(values, "cave_spider", 2.0D);
        changed |= addDefault(values, "phantom", 3.0D);
        changed |= addDefault(values, "skeleton", 3.0D);

        changed |= addDefault(values, "zombie", 6.0D);
        changed |= addDefault(values, "stray", 4.0D);
        changed |= addDefault(values, "drowned", 5.0D);
        changed |= addDefault(values, "husk", 5.0D);
        changed |= addDefault(values, "witch", 6.0D);
        changed |= addDefault(values, "pillager", 6.0D);
        changed |= addDefault(values, "evoker", 6.0D);
        changed |= addDefault(values, "piglin", 6.0D);
        changed |= addDefault(values, "zombified_piglin", 6.0D);

        changed |= addDefault(values, "blaze", 8.0D);
        changed |= addDefault(values, "vindicator", 8.0D);
        changed |= addDefault(values, "breeze", 8.0D);
        changed |= addDefault(values, "enderman", 10.0D);
        changed |= addDefault(values, "hoglin", 10.0D);

        changed |= addDefault(values, "guardian", 12.0D);
        changed |= addDefault(values, "wither_skeleton", 12.0D);
        changed |= addDefault(values, "ravager", 20.0D);
        changed |= addDefault(values, "shulker", 20.0D);
        changed |= addDefault(values, "elder_guardian", 24.0D);

        changed |= addDefault(values, "iron_golem", 30.0D);
        changed |= addDefault(values, "wither", 35.0D);
        changed |= addDefault(values, "ender_dragon", 40.0D);
        changed |= addDefault(values, "warden", 50.0D);
        changed |= values.putIfAbsent(
                ResourceLocation.fromNamespaceAndPath("celestemod", "arms_dealer"),
                new MobStats(50.0D, false, false)) == null;
        changed |= values.putIfAbsent(
                ResourceLocation.fromNamespaceAndPath("celestemod", "pinky_slime"),
                new MobStats(5.0D, false, false)) == null;
        return changed;
    }

    private static boolean addDefault(Map<ResourceLocation, MobStats> values, String id, double defense) {
        return values.putIfAbsent(ResourceLocation.withDefaultNamespace(id), new MobStats(defense, false, false)) == null;
    }

    /**
     * Entries are written sorted by id string through the TreeMap, so file order can differ from
     * table order. Write failures are only logged.
     */
    private static void writeConfig(Map<ResourceLocation, MobStats> values) {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            StringBuilder builder = new StringBuilder();
            builder.append("# CelesteMod mob defense table.\n");
            builder.append("# Add vanilla or modded entity ids here, for example: \"minecraft:zombie\" or \"othermod:custom_mob\".\n");
            builder.append("# Nonnegative defense uses damage^2 / (damage + defense * mob_defense_factor) from defense.yml.\n");
            builder.append("# Negative defense increases damage by -defense * mob_defense_factor; final hits round to whole HP with a minimum of 1.\n");
            builder.append("# absolute_magic_defense and absolute_physical_defense are mob-only switches that make matching attacks deal 0 damage.\n");
            builder.append("mobs:\n");

            Map<String, MobStats> sorted = new TreeMap<>();
            values.forEach((id, mobStats) -> sorted.put(id.toString(), mobStats));
            for (Map.Entry<String, MobStats> entry : sorted.entrySet()) {
                MobStats stats = entry.getValue();
                // Produces '  "minecraft:zombie":' followed by four-space field lines, matching
                // the indent rules readLegacy expects.
                builder.append("  \"").append(entry.getKey()).append("\":\n");
                builder.append("    defense: ").append(format(stats.defense())).append("\n");
                builder.append("    absolute_magic_defense: ").append(stats.absoluteMagicDefense()).append("\n");
                builder.append("    absolute_physical_defense: ").append(stats.absolutePhysicalDefense()).append("\n");
            }
            Files.writeString(CONFIG_PATH, builder.toString(), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            CelesteMod.LOGGER.warn("Could not write mob defense config at {}", CONFIG_PATH, exception);
        }
    }

    /**
     * Unknown entity ids are still kept, with a warning. A repeated id overwrites the earlier
     * entry, and missing fields fall back to 0 and false.
     */
    private static void storeStats(
            Map<ResourceLocation, MobStats> values,
            ResourceLocation id,
            double defense,
            Boolean absoluteMagicDefense,
            Boolean absolutePhysicalDefense) {
        if (id == null) return;
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
            CelesteMod.LOGGER.warn("Keeping mob defense entry for unknown entity id {}", id);
        }
        if (Double.isNaN(defense) || absoluteMagicDefense == null || absolutePhysicalDefense == null) {
            configNeedsRewrite = true;
        }
        values.put(id, new MobStats(
                Double.isNaN(defense) ? DEFAULT_STATS.defense() : defense,
                absoluteMagicDefense != null && absoluteMagicDefense,
                absolutePhysicalDefense != null && absolutePhysicalDefense));
    }

    private static KeyValue splitKeyValue(String line) {
        // Splits at the first colon, so 'defense: 6' gives key "defense" and value "6".
        int separator = line.indexOf(':');
        if (separator < 0) return null;
        return new KeyValue(unquote(line.substring(0, separator).trim()), line.substring(separator + 1).trim());
    }

    private static double parseDouble(String rawValue, double fallback) {
        try {
            // Quotes are removed first, so "2.5" in quotes parses as 2.5.
            return Double.parseDouble(unquote(rawValue).trim());
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private static boolean parseBoolean(String rawValue, boolean fallback) {
        String value = unquote(rawValue).trim().toLowerCase();
        if (value.equals("true") || value.equals("yes") || value.equals("on") || value.equals("1")) return true;
        if (value.equals("false") || value.equals("no") || value.equals("off") || value.equals("0")) return false;
        return fallback;
    }

    private static String stripComment(String line) {
        int comment = line.indexOf('#');
        return comment >= 0 ? line.substring(0, comment) : line;
    }

    private static int leadingSpaces(String line) {
        int count = 0;
        while (count < line.length() && line.charAt(count) == ' ') count++;
        return count;
    }

    /**
     * Strips only a matching pair of quotes around the whole value.
     */
    private static String unquote(String value) {
        String trimmed = value.trim();
        if ((trimmed.startsWith("\"") && trimmed.endsWith("\""))
                || (trimmed.startsWith("'") && trimmed.endsWith("'"))) {
            return trimmed.substring(1, trimmed.length() - 1);
        }
        return trimmed;
    }

    private static String format(double value) {
        // Values within 0.0001 of a whole number are written as integers: 6.0 gives "6" and
        // 5.99995 also gives "6", while 2.5 stays "2.5".
        if (Math.abs(value - Math.rint(value)) < 0.0001D) return Long.toString(Math.round(value));
        return Double.toString(value);
    }

    public record MobStats(
            double defense,
            boolean absoluteMagicDefense,
            boolean absolutePhysicalDefense) {
    }

    private record KeyValue(String key, String value) {
    }
}

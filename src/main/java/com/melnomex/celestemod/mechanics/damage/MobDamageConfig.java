/*
 * Loads a damage table keyed by entity id from an indented text file into a static map and answers
 * per-type lookups from it, except when the universal entity config is active, where lookups are
 * resolved there and load returns at once. load reads the file through readLegacy, which also
 * rescales values stored under older version markers, then fills in missing defaults and writes
 * the file back when anything was added, converted or dropped, or the file was absent. getDamage
 * triggers the first load lazily. readLegacy reports back to load through the static flags
 * readFailed and configNeedsRewrite, so load must read them immediately after the read call.
 */
package com.melnomex.celestemod.mechanics.damage;

import com.melnomex.celestemod.CelesteMod;
import com.melnomex.celestemod.config.ConfigPaths;
import com.melnomex.celestemod.mechanics.entities.UniversalEntityConfig;
import com.melnomex.celestemod.mechanics.mobs.WorldProgressionData;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.TreeMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;

public final class MobDamageConfig {
        private static final Path CONFIG_PATH = ConfigPaths.MOB_DAMAGE;
        /**
         * Keeps read order; it is cleared and refilled only after a full read, so a failed read
         * leaves the previous table in place.
         */
        private static final Map<ResourceLocation, Double> SERVER_VALUES = new LinkedHashMap<>();

        /**
         * Set after every load attempt, failed ones included, so ensureLoaded does not retry the
         * file on each lookup.
         */
        private static boolean loaded;

        /**
         * Set by readLegacy when a line had no parseable number or values were rescaled; load then
         * writes the file back in the current format.
         */
        private static boolean configNeedsRewrite;

        /**
         * Set when reading stops on an exception partway through the file.
         */
        private static boolean readFailed;

        private MobDamageConfig() {}

        public static synchronized void load() {
                if (UniversalEntityConfig.isActive()) {
                        return;
                }

                try {
                        Files.createDirectories(CONFIG_PATH.getParent());
                        Map<ResourceLocation, Double> values = readConfig();
                        // Without this stop, the lines read so far would be merged with defaults
                        // and written over the file, losing every line after the failure point.
                        if (readFailed) {
                                throw new IllegalStateException("Mob damage config could not be read fully");
                        }
                        boolean changed = addDefaultEntries(values);
                        SERVER_VALUES.clear();
                        SERVER_VALUES.putAll(values);
                        // A missing file yields an empty map from readLegacy, so this also creates
                        // the file with the default entries.
                        if (changed || configNeedsRewrite || Files.notExists(CONFIG_PATH)) {
                                writeConfig(values);
                        }
                        loaded = true;
                        CelesteMod.LOGGER.info("Loaded {} mob damage entries", SERVER_VALUES.size());
                } catch (Exception exception) {
                        loaded = true;
                        CelesteMod.LOGGER.warn("Could not load mob damage config at {}", CONFIG_PATH, exception);
                }
        }

        /**
         * Universal mode resolves with a null second argument, the pre-hardmode stage and normal
         * difficulty. A present "damage" key wins even when its value is not a number, in which
         * case the result is empty and "legacy_damage_override" is never consulted.
         */
        public static OptionalDouble getDamage(EntityType<?> type) {
                if (UniversalEntityConfig.isActive()) {
                        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
                        Map<String, Object> values = UniversalEntityConfig.resolve(
                                        id, null, WorldProgressionData.Stage.PRE_HARDMODE, Difficulty.NORMAL);
                        Object value = values.containsKey("damage") ? values.get("damage") : values.get("legacy_damage_override");
                        return value instanceof Number n ? OptionalDouble.of(n.doubleValue()) : OptionalDouble.empty();
                }
                ensureLoaded();
                ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
                // Unregistered types and ids absent from the table both give an empty result,
                // meaning no override.
                Double damage = id == null ? null : SERVER_VALUES.get(id);
                return damage == null ? OptionalDouble.empty() : OptionalDouble.of(damage);
        }

        private static void ensureLoaded() {
                if (!loaded) {
                        load();
                }
        }

        private static Map<ResourceLocation, Double> readConfig() {
                return readLegacy(CONFIG_PATH);
        }

        /**
         * Parses a small YAML-like subset: root keys at indent 0, and entries only at exactly two
         * spaces under a root "mobs:" line. Calling it with any path also resets the shared
         * readFailed and configNeedsRewrite flags.
         */
        public static Map<ResourceLocation, Double> readLegacy(Path source) {
                Map<ResourceLocation, Double> values = new LinkedHashMap<>();
                readFailed = false;
                if (Files.notExists(source)) return values;

                boolean inMobs = false;
                int valuesVersion = 0;
                configNeedsRewrite = false;
                try {
                        for (String rawLine : Files.readAllLines(source, StandardCharsets.UTF_8)) {
                                // Anything after a '#' is cut, including a '#' inside a quoted
                                // key.
                                String line = stripComment(rawLine);
                                if (line.isBlank()) {
                                        continue;
                                }

                                int indent = leadingSpaces(line);
                                String trimmed = line.trim();
                                if (indent == 0) {
                                        // Any other root line ends the mobs section.
                                        // values_version is taken from any root line, wherever it
                                        // appears.
                                        inMobs = trimmed.equals("mobs:");
                                        KeyValue rootValue = splitKeyValue(trimmed);
                                        if (rootValue != null && rootValue.key().equals("values_version")) {
                                                // A non-numeric version counts as 0, and the cast
                                                // truncates, so 2.9 is treated as version 2.
                                                valuesVersion = (int) parseDouble(rootValue.value(), 0.0D);
                                        }
                                        continue;
                                }

                                // Deeper nesting and tab indentation are skipped; a tab counts as
                                // zero spaces and is handled as a root line.
                                if (!inMobs || indent != 2) {
                                        continue;
                                }

                                KeyValue keyValue = splitKeyValue(trimmed);
                                if (keyValue == null) {
                                        continue;
                                }

                                // tryParse gives a bare key such as zombie the default namespace,
                                // so it reads as minecraft:zombie.
                                ResourceLocation id = ResourceLocation.tryParse(unquote(keyValue.key()));
                                if (id == null) {
                                        CelesteMod.LOGGER.warn("Ignoring mob damage entry for unknown entity id {}", keyValue.key());
                                        continue;
                                }

                                // NaN doubles as the "unparseable" marker, so a literal NaN value
                                // is dropped too; the rewrite then removes the bad line from the
                                // file.
                                double damage = parseDouble(keyValue.value(), Double.NaN);
                                if (Double.isNaN(damage)) {
                                        configNeedsRewrite = true;
                                        continue;
                                }

                                // Negative values clamp to 0, and a repeated id keeps the last
                                // value.
                                values.put(id, Math.max(0.0D, damage));
                        }
                } catch (Exception exception) {
                        readFailed = true;
                        CelesteMod.LOGGER.warn("Could not read mob damage config at {}", source, exception);
                }

                // Convert values stored by older file versions to the current scale.
                if (valuesVersion < 2 && !values.isEmpty()) {
                        // Versions 0 and 1 stored ten times the current scale, so 30 becomes 3.0.
                        // In the next branch, version 2 stored half, so 1.5 becomes 3.0. Version 3
                        // and above are left unchanged.
                        values.replaceAll((id, damage) -> damage / 10.0D);
                        configNeedsRewrite = true;
                } else if (valuesVersion == 2 && !values.isEmpty()) {
                        values.replaceAll((id, damage) -> damage * 2.0D);
                        configNeedsRewrite = true;
                }
                return values;
        }

        /**
         * putIfAbsent never overwrites a value from the file, so a default only appears for ids
         * missing from it. The result is true if at least one id was missing.
         */
        private static boolean addDefaultEntries(Map<ResourceLocation, Double> values) {
                boolean changed = false;
                // The non-short-circuit |= makes every addDefault run even after one returns true.
                changed |= addDefault(values, "slime", 1.6D);
                changed |= addDefault(values, "zombie", 3.0D);
                changed |= addDefault(values, "skeleton", 3.4D);
                changed |= addDefault(values, "spider", 3.2D);
                changed |= addDefault(values, "creeper", 8.4D);
                changed |= addDefault(values, "drowned", 3.6D);
                changed |= addDefault(values, "husk", 4.0D);
                changed |= addDefault(values, "stray", 3.6D);
                changed |= addDefault(values, "witch", 4.8D);
                changed |= addDefault(values, "enderman", 6.8D);
                changed |= addDefault(values, "blaze", 4.8D);
                changed |= addDefault(values, "wither_skeleton", 6.0D);
                changed |= addDefault(values, "guardian", 6.0D);
                changed |= addDefault(values, "elder_guardian", 8.8D);
                changed |= addDefault(values, "pillager", 4.0D);
                changed |= addDefault(values, "vindicator", 6.8D);
                changed |= addDefault(values, "evoker", 6.4D);
                changed |= addDefault(values, "ravager", 9.6D);
                changed |= addDefault(values, "breeze", 4.4D);
                changed |= addDefault(values, "warden", 16.0D);
                return changed;
        }

        private static boolean addDefault(Map<ResourceLocation, Double> values, String id, double damage) {
                // The map never holds null values, so a null from putIfAbsent means the key was
                // absent.
                return values.putIfAbsent(ResourceLocation.withDefaultNamespace(id), damage) == null;
        }

        /**
         * Writes version marker 3 so that the next read applies no rescaling. Each key is quoted,
         * which splitKeyValue and unquote parse back.
         */
        private static void writeConfig(Map<ResourceLocation, Double> values) {
                try {
                        Files.createDirectories(CONFIG_PATH.getParent());
                        StringBuilder builder = new StringBuilder();
                        builder.append("# CelesteMod mob damage table.\n");
                        builder.append("# Values are written directly in Minecraft damage points.\n");
                        builder.append("# Example: 2.0 means two points of Minecraft damage before defense, variance and criticals.\n");
                        builder.append("# Remove a mob from this file to keep its original Minecraft/modded damage.\n");
                        builder.append("values_version: 3\n");
                        builder.append("mobs:\n");

                        // String order sorts by namespace first, then path, e.g. minecraft:blaze
                        // before minecraft:breeze.
                        Map<String, Double> sorted = new TreeMap<>();
                        values.forEach((id, damage) -> sorted.put(id.toString(), damage));
                        for (Map.Entry<String, Double> entry : sorted.entrySet()) {
                                builder.append("  \"").append(entry.getKey()).append("\": ")
                                                .append(format(entry.getValue())).append("\n");
                        }

                        // Replaces the whole file. A failed write is only logged, and load still
                        // marks the table as loaded.
                        Files.writeString(CONFIG_PATH, builder.toString(), StandardCharsets.UTF_8);
                } catch (Exception exception) {
                        CelesteMod.LOGGER.warn("Could not write mob damage config at {}", CONFIG_PATH, exception);
                }
        }

        private static KeyValue splitKeyValue(String line) {
                // The last colon is used so a namespaced key splits correctly: "minecraft:zombie":
                // 3 gives key minecraft:zombie and value 3. A value therefore cannot itself
                // contain a colon.
                int separator = line.lastIndexOf(':');
                if (separator < 0) {
                        return null;
                }

                return new KeyValue(unquote(line.substring(0, separator).trim()), line.substring(separator + 1).trim());
        }

        /**
         * Values may be quoted, so "3.5" parses like 3.5.
         */
        private static double parseDouble(String rawValue, double fallback) {
                try {
                        return Double.parseDouble(unquote(rawValue).trim());
                } catch (NumberFormatException ignored) {
                        return fallback;
                }
        }

        private static String stripComment(String line) {
                int comment = line.indexOf('#');
                return comment >= 0 ? line.substring(0, comment) : line;
        }

        private static int leadingSpaces(String line) {
                int count = 0;
                while (count < line.length() && line.charAt(count) == ' ') {
                        count++;
                }
                return count;
        }

        private static String unquote(String value) {
                String trimmed = value.trim();
                if ((trimmed.startsWith("\"") && trimmed.endsWith("\""))
                                || (trimmed.startsWith("'") && trimmed.endsWith("'"))) {
                        return trimmed.substring(1, trimmed.length() - 1);
                }
                return trimmed;
        }

        private static String format(double value) {
                // A value within 0.0001 of a whole number is written without a fraction: 3.00005
                // becomes "3", while 8.4 stays "8.4".
                if (Math.abs(value - Math.rint(value)) < 0.0001D) {
                        return Long.toString(Math.round(value));
                }
                return Double.toString(value);
        }

        private record KeyValue(String key, String value) {}
}

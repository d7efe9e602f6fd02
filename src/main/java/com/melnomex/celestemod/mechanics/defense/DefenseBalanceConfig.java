/*
 * Holds eight damage and defense balance numbers and serves them through static getters that load
 * lazily on first use. When the unified combat config is active, the numbers come from its defense
 * section. Otherwise a small YAML-like file is parsed line by line, migrated by formula version,
 * clamped, and written back whenever anything was missing, invalid, out of range or from an older
 * version. The flags configNeedsRewrite and legacyConfigNeedsBackup are cleared by readConfig and
 * then set by the parsing and sanitize helpers, so they only mean something within one load call.
 * A failed read falls back to the built-in defaults.
 */
package com.melnomex.celestemod.mechanics.defense;

import com.melnomex.celestemod.CelesteMod;
import com.melnomex.celestemod.config.ConfigPaths;
import com.melnomex.celestemod.config.UnifiedConfig;
import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;

public final class DefenseBalanceConfig {
    private static final Path CONFIG_PATH = ConfigPaths.DEFENSE;
    /**
     * Files whose formula_version is missing or below this go through the old-default migration in
     * readConfig and are backed up before being rewritten.
     */
    private static final int FORMULA_VERSION = 2;
    /**
     * Defaults in Values record order: minimum damage 1, variance 0.15, critical multiplier 2, mob
     * factor 0.5, then the player factors for peaceful 0.5, easy 0.5, normal 0.75 and hard 1.
     */
    private static final Values DEFAULT_VALUES = new Values(1.0D, 0.15D, 2.0D, 0.5D, 0.5D, 0.5D, 0.75D, 1.0D);

    private static Values values = DEFAULT_VALUES;
    /**
     * Set by load and applyUnified, including on failure, so ensureLoaded triggers a load only
     * until one has finished.
     */
    private static boolean loaded;
    /**
     * Set during one read whenever the file must be regenerated; readConfig clears both flags at
     * its start.
     */
    private static boolean configNeedsRewrite;
    private static boolean legacyConfigNeedsBackup;

    private DefenseBalanceConfig() {
    }

    public static synchronized void load() {
        // The unified combat config takes priority, and the standalone file is then neither read
        // nor written.
        if (UnifiedConfig.isActive("combat")) { applyUnified(UnifiedConfig.get("combat")); return; }
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            var loadedValues = readConfig();
            // sanitize must run after readConfig, because readConfig clears configNeedsRewrite and
            // sanitize may set it again for out-of-range values.
            values = sanitize(loadedValues);
            if (configNeedsRewrite || Files.notExists(CONFIG_PATH)) {
                // Only a pre-version-2 file is backed up. The backup is created once and never
                // overwritten, so the first legacy copy survives later rewrites.
                if (legacyConfigNeedsBackup && Files.exists(CONFIG_PATH)) {
                    var backup = CONFIG_PATH.resolveSibling("defense.yml.pre-proportional.bak");
                    if (Files.notExists(backup)) Files.copy(CONFIG_PATH, backup);
                }
                // The file is regenerated from the sanitized values, which also drops unknown keys
                // and any comments the user added.
                writeConfig(values);
            }
            loaded = true;
            CelesteMod.LOGGER.info("Loaded Celeste defense balance config");
        } catch (Exception exception) {
            // Even on failure the class counts as loaded, so getters serve defaults instead of
            // retrying on every call.
            loaded = true;
            values = DEFAULT_VALUES;
            CelesteMod.LOGGER.warn("Could not load defense balance config at {}", CONFIG_PATH, exception);
        }
    }

    public static void addDefaults(CommentedConfig target) { put(target, "defense", DEFAULT_VALUES); target.setComment("defense", "Damage and defense balance for Celeste's RPG rules."); }
    /**
     * Only the existence of legacyFile is checked here. The values come from readConfig, which
     * parses CONFIG_PATH, and are sanitized before being copied under defense.
     */
    public static void migrateLegacy(CommentedConfig target, Path legacyFile) { if (!Files.isRegularFile(legacyFile)) return; var old = sanitize(readConfig()); put(target, "defense", old); }
    /**
     * Each of the eight keys must be present as a finite number of at least zero. A missing key
     * fails too, because null is not a Number, while a missing defense section passes without
     * error.
     */
    public static void validateUnified(UnmodifiableConfig config) { var section = config.get("defense"); if (!(section instanceof UnmodifiableConfig sectionConfig)) return; for (String key : List.of("minimum_damage", "damage_variance", "critical_damage_multiplier", "mob_defense_factor", "player_peaceful_factor", "player_easy_factor", "player_normal_factor", "player_hard_factor")) { var raw = sectionConfig.get(key); if (!(raw instanceof Number number) || !Double.isFinite(number.doubleValue()) || number.doubleValue() < 0) throw new IllegalArgumentException("Invalid combat.defense." + key); } }
    /**
     * A missing defense section resets everything to defaults, and missing keys fall back one by
     * one. Values are not clamped here, so a variance above 1 is kept as given.
     */
    public static synchronized void applyUnified(UnmodifiableConfig config) { var section = config.get("defense"); if (!(section instanceof UnmodifiableConfig sectionConfig)) { values = DEFAULT_VALUES; loaded = true; return; } values = new Values(number(sectionConfig, "minimum_damage", DEFAULT_VALUES.minimumDamage()), number(sectionConfig, "damage_variance", DEFAULT_VALUES.damageVariance()), number(sectionConfig, "critical_damage_multiplier", DEFAULT_VALUES.criticalDamageMultiplier()), number(sectionConfig, "mob_defense_factor", DEFAULT_VALUES.mobDefenseFactor()), number(sectionConfig, "player_peaceful_factor", DEFAULT_VALUES.playerPeacefulFactor()), number(sectionConfig, "player_easy_factor", DEFAULT_VALUES.playerEasyFactor()), number(sectionConfig, "player_normal_factor", DEFAULT_VALUES.playerNormalFactor()), number(sectionConfig, "player_hard_factor", DEFAULT_VALUES.playerHardFactor())); loaded = true; }

    /**
     * Writes the eight values as dotted keys beneath prefix, using the same key names that
     * validateUnified and applyUnified read.
     */
    private static void put(CommentedConfig target, String prefix, Values v) {
        target.set(prefix + ".minimum_damage", v.minimumDamage());
        target.set(prefix + ".damage_variance", v.damageVariance());
        target.set(prefix + ".critical_damage_multiplier", v.criticalDamageMultiplier());
        target.set(prefix + ".mob_defense_factor", v.mobDefenseFactor());
        target.set(prefix + ".player_peaceful_factor", v.playerPeacefulFactor());
        target.set(prefix + ".player_easy_factor", v.playerEasyFactor());
        target.set(prefix + ".player_normal_factor", v.playerNormalFactor());
        target.set(prefix + ".player_hard_factor", v.playerHardFactor());
    }

    /**
     * A missing key yields the fallback; a present value is read as a Number.
     */
    private static double number(UnmodifiableConfig config, String key, double fallback) {
        Number value = config.get(key);
        return value == null ? fallback : value.doubleValue();
    }

    public static double minimumDamage() {
        ensureLoaded();
        return values.minimumDamage();
    }

    public static double damageVariance() {
        ensureLoaded();
        return values.damageVariance();
    }

    public static double criticalDamageMultiplier() {
        ensureLoaded();
        return values.criticalDamageMultiplier();
    }

    public static double mobDefenseFactor() {
        ensureLoaded();
        return values.mobDefenseFactor();
    }

    /**
     * Each Difficulty constant maps to one player factor; a null difficulty throws
     * NullPointerException from the switch.
     */
    public static double playerDefenseFactor(Difficulty difficulty) {
        ensureLoaded();
        return switch (difficulty) {
            case PEACEFUL -> values.playerPeacefulFactor();
            case EASY -> values.playerEasyFactor();
            case NORMAL -> values.playerNormalFactor();
            case HARD -> values.playerHardFactor();
        };
    }

    /**
     * Lets every getter work before any explicit load call; the first getter call performs the
     * load.
     */
    private static void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    private static Values readConfig() {
        configNeedsRewrite = false;
        legacyConfigNeedsBackup = false;
        // A missing file yields the defaults and flags load to create the file.
        if (Files.notExists(CONFIG_PATH)) {
            configNeedsRewrite = true;
            return DEFAULT_VALUES;
        }

        // Every field starts as NaN, which marks a key that was never found or failed to parse.
        MutableValues mutable = new MutableValues();
        Section section = Section.ROOT;
        try {
            for (String rawLine : Files.readAllLines(CONFIG_PATH, StandardCharsets.UTF_8)) {
                // Everything after the first # is dropped, even inside quotes.
                String line = stripComment(rawLine);
                if (line.isBlank()) {
                    continue;
                }

                // Only spaces count as indentation, so a tab-indented line has indent 0 and is
                // read as a root key.
                int indent = leadingSpaces(line);
                String trimmed = line.trim();
                // The header must match exactly after trimming; with a value after the colon, the
                // line would be read as an ordinary root key.
                if (indent == 0 && trimmed.equals("player_defense_factor:")) {
                    section = Section.PLAYER_DEFENSE_FACTOR;
                    continue;
                }
                // Any other unindented line leaves the player section; lines without a colon are
                // skipped.
                if (indent == 0) {
                    section = Section.ROOT;
                    KeyValue keyValue = splitKeyValue(trimmed);
                    if (keyValue != null) {
                        readRootValue(mutable, keyValue);
                    }
                    continue;
                }
                // Indented lines outside the player section are ignored.
                if (section == Section.PLAYER_DEFENSE_FACTOR && indent >= 2) {
                    KeyValue keyValue = splitKeyValue(trimmed);
                    if (keyValue != null) {
                        readPlayerFactor(mutable, keyValue);
                    }
                }
            }
        } catch (Exception exception) {
            // Any read failure falls back to all defaults, and the unreadable file is kept.
            CelesteMod.LOGGER.warn("Could not read defense balance config at {}", CONFIG_PATH, exception);
            return DEFAULT_VALUES;
        }

        // Older formula versions: replace untouched old defaults with the current ones.
        if (!Double.isFinite(mutable.formulaVersion) || mutable.formulaVersion < FORMULA_VERSION) {
            // Only values exactly equal to an old default are replaced, for example
            // mob_defense_factor 1.0 becomes 0.5 while 0.8 stays. Missing values stay NaN because
            // NaN never compares equal, and sanitize later supplies the default.
            mutable.mobDefenseFactor = migrateDefault(mutable.mobDefenseFactor, 1.0D, 0.5D);
            // Peaceful and easy shared the old default 0.35, and both move to 0.5.
            mutable.playerPeacefulFactor = migrateDefault(mutable.playerPeacefulFactor, 0.35D, 0.5D);
            mutable.playerEasyFactor = migrateDefault(mutable.playerEasyFactor, 0.35D, 0.5D);
            mutable.playerNormalFactor = migrateDefault(mutable.playerNormalFactor, 0.5D, 0.75D);
            mutable.playerHardFactor = migrateDefault(mutable.playerHardFactor, 0.75D, 1.0D);
            configNeedsRewrite = true;
            legacyConfigNeedsBackup = true;
        }
        // formula_version is not part of this check, because its absence already triggers the
        // migration branch above.
        if (mutable.hasMissingValue()) {
            configNeedsRewrite = true;
        }
        return mutable.toValues();
    }

    private static double migrateDefault(double value, double previousDefault, double nextDefault) {
        // Double.compare needs an exact match, so 1.0001 is treated as user-chosen and kept.
        return Double.compare(value, previousDefault) == 0 ? nextDefault : value;
    }

    private static void readRootValue(MutableValues mutable, KeyValue keyValue) {
        switch (keyValue.key()) {
            // A value that fails to parse becomes NaN, which sanitize later turns into the
            // default.
            case "formula_version" -> mutable.formulaVersion = parseDouble(keyValue.value(), Double.NaN);
            case "minimum_damage" -> mutable.minimumDamage = parseDouble(keyValue.value(), Double.NaN);
            case "damage_variance" -> mutable.damageVariance = parseDouble(keyValue.value(), Double.NaN);
            case "critical_damage_multiplier" -> mutable.criticalDamageMultiplier = parseDouble(keyValue.value(), Double.NaN);
            case "mob_defense_factor" -> mutable.mobDefenseFactor = parseDouble(keyValue.value(), Double.NaN);
            // writeConfig never emits health_scale, so forcing a rewrite removes the key from the
            // file.
            case "health_scale" -> configNeedsRewrite = true;
            // Unknown root keys are ignored without forcing a rewrite.
            default -> {
            }
        }
    }

    private static void readPlayerFactor(MutableValues mutable, KeyValue keyValue) {
        switch (keyValue.key()) {
            case "peaceful" -> mutable.playerPeacefulFactor = parseDouble(keyValue.value(), Double.NaN);
            case "easy" -> mutable.playerEasyFactor = parseDouble(keyValue.value(), Double.NaN);
            case "normal" -> mutable.playerNormalFactor = parseDouble(keyValue.value(), Double.NaN);
            case "hard" -> mutable.playerHardFactor = parseDouble(keyValue.value(), Double.NaN);
            default -> {
            }
        }
    }

    /**
     * Each field has its own rule: minimum damage of at least 1, variance clamped to 0..1, a
     * critical multiplier above 0, and each defense factor clamped to 0..10. Any correction sets
     * configNeedsRewrite.
     */
    private static Values sanitize(Values raw) {
        return new Values(
                sanitizeMinimumDamage(raw.minimumDamage()),
                sanitizeFactor(raw.damageVariance(), DEFAULT_VALUES.damageVariance(), 0.0D, 1.0D),
                sanitizePositive(raw.criticalDamageMultiplier(), DEFAULT_VALUES.criticalDamageMultiplier()),
                sanitizeFactor(raw.mobDefenseFactor(), DEFAULT_VALUES.mobDefenseFactor(), 0.0D, 10.0D),
                sanitizeFactor(raw.playerPeacefulFactor(), DEFAULT_VALUES.playerPeacefulFactor(), 0.0D, 10.0D),
                sanitizeFactor(raw.playerEasyFactor(), DEFAULT_VALUES.playerEasyFactor(), 0.0D, 10.0D),
                sanitizeFactor(raw.playerNormalFactor(), DEFAULT_VALUES.playerNormalFactor(), 0.0D, 10.0D),
                sanitizeFactor(raw.playerHardFactor(), DEFAULT_VALUES.playerHardFactor(), 0.0D, 10.0D)
        );
    }

    private static double sanitizePositive(double value, double fallback) {
        // Zero is rejected too, so a multiplier of 0 becomes the default 2.
        if (!Double.isFinite(value) || value <= 0.0D) {
            configNeedsRewrite = true;
            return fallback;
        }
        return value;
    }

    private static double sanitizeMinimumDamage(double value) {
        // Values below 1 or non-finite are replaced by the default 1, so 0.5 becomes 1 while 3
        // stays 3.
        if (!Double.isFinite(value) || value < 1.0D) {
            configNeedsRewrite = true;
            return DEFAULT_VALUES.minimumDamage();
        }
        return value;
    }

    private static double sanitizeFactor(double value, double fallback, double min, double max) {
        if (!Double.isFinite(value)) {
            configNeedsRewrite = true;
            return fallback;
        }
        double clamped = Mth.clamp(value, min, max);
        // Clamping always applies, but a rewrite is flagged only when the change exceeds 0.0001.
        // For example, variance 1.5 becomes 1.0 and flags a rewrite, while 1.00005 is clamped
        // silently.
        if (Math.abs(clamped - value) > 0.0001D) {
            configNeedsRewrite = true;
        }
        return clamped;
    }

    /**
     * Regenerates the whole file, so only the keys listed here survive a rewrite. A write failure
     * is only logged, and the in-memory values stay in use.
     */
    private static void writeConfig(Values values) {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            StringBuilder builder = new StringBuilder();
            builder.append("# CelesteMod defense balance.\n");
            builder.append("# Damage and health values are registered directly in Minecraft units.\n");
            builder.append("# Defense: D^2 / (D + defense * factor); no percentage absorption cap.\n");
            builder.append("# Variance is applied first, criticals after defense, rounding only at the end.\n");
            builder.append("# Positive valid hits deal at least 1 HP; immunity and full blocks remain zero.\n");
            builder.append("# Negative mob defense adds abs(defense) * mob_defense_factor instead.\n");
            builder.append("# Peaceful uses the Easy factor by default; Hardcore uses Hard.\n");
            // The current version is always written, so the migration runs once per file.
            builder.append("formula_version: ").append(FORMULA_VERSION).append('\n');
            builder.append("# minimum_damage cannot be lower than 1.\n");
            builder.append("minimum_damage: ").append(format(values.minimumDamage())).append('\n');
            builder.append("damage_variance: ").append(format(values.damageVariance())).append('\n');
            builder.append("critical_damage_multiplier: ").append(format(values.criticalDamageMultiplier())).append('\n');
            builder.append("mob_defense_factor: ").append(format(values.mobDefenseFactor())).append('\n');
            // The two-space indent meets the indent of at least 2 that readConfig requires for
            // player factor lines.
            builder.append("player_defense_factor:\n");
            builder.append("  peaceful: ").append(format(values.playerPeacefulFactor())).append('\n');
            builder.append("  easy: ").append(format(values.playerEasyFactor())).append('\n');
            builder.append("  normal: ").append(format(values.playerNormalFactor())).append('\n');
            builder.append("  hard: ").append(format(values.playerHardFactor())).append('\n');
            Files.writeString(CONFIG_PATH, builder.toString(), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            CelesteMod.LOGGER.warn("Could not write defense balance config at {}", CONFIG_PATH, exception);
        }
    }

    private static KeyValue splitKeyValue(String line) {
        // Splits at the first colon only, so the value may itself contain colons.
        int separator = line.indexOf(':');
        if (separator < 0) {
            return null;
        }
        return new KeyValue(unquote(line.substring(0, separator).trim()), line.substring(separator + 1).trim());
    }

    private static double parseDouble(String rawValue, double fallback) {
        try {
            return Double.parseDouble(unquote(rawValue).trim());
        } catch (NumberFormatException ignored) {
            // A parse failure also forces a rewrite, so the file gets a valid number again.
            configNeedsRewrite = true;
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
        // Removes one matching pair of double or single quotes around the value.
        if ((trimmed.startsWith("\"") && trimmed.endsWith("\"")) || (trimmed.startsWith("'") && trimmed.endsWith("'"))) {
            return trimmed.substring(1, trimmed.length() - 1);
        }
        return trimmed;
    }

    private static String format(double value) {
        // Values within 0.0001 of a whole number print without a decimal part, so 2.0 is written
        // as 2 and 1.00005 as 1, while 0.75 stays 0.75.
        if (Math.abs(value - Math.rint(value)) < 0.0001D) {
            return Long.toString(Math.round(value));
        }
        return Double.toString(value);
    }

    /**
     * Tracks whether indented lines belong to the player_defense_factor block.
     */
    private enum Section {
        ROOT,
        PLAYER_DEFENSE_FACTOR
    }

    /**
     * Immutable snapshot; the static values field is replaced as a whole, never changed in place.
     */
    private record Values(
            double minimumDamage,
            double damageVariance,
            double criticalDamageMultiplier,
            double mobDefenseFactor,
            double playerPeacefulFactor,
            double playerEasyFactor,
            double playerNormalFactor,
            double playerHardFactor
    ) {
    }

    /**
     * Collects values during parsing, with NaN marking a key that was not seen or could not be
     * parsed.
     */
    private static final class MutableValues {
        private double formulaVersion = Double.NaN;
        private double minimumDamage = Double.NaN;
        private double damageVariance = Double.NaN;
        private double criticalDamageMultiplier = Double.NaN;
        private double mobDefenseFactor = Double.NaN;
        private double playerPeacefulFactor = Double.NaN;
        private double playerEasyFactor = Double.NaN;
        private double playerNormalFactor = Double.NaN;
        private double playerHardFactor = Double.NaN;

        private boolean hasMissingValue() {
            return Double.isNaN(minimumDamage)
                    || Double.isNaN(damageVariance)
                    || Double.isNaN(criticalDamageMultiplier)
                    || Double.isNaN(mobDefenseFactor)
                    || Double.isNaN(playerPeacefulFactor)
                    || Double.isNaN(playerEasyFactor)
                    || Double.isNaN(playerNormalFactor)
                    || Double.isNaN(playerHardFactor);
        }

        private Values toValues() {
            return new Values(
                    minimumDamage,
                    damageVariance,
                    criticalDamageMultiplier,
                    mobDefenseFactor,
                    playerPeacefulFactor,
                    playerEasyFactor,
                    playerNormalFactor,
                    playerHardFactor
            );
        }
    }

    private record KeyValue(String key, String value) {
    }
}

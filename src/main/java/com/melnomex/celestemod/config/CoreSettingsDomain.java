/*
 * Connects four legacy config specs to the new per-domain files (client, combat, world, economy).
 * When the class loads, `bind` gives each legacy value a domain and path. The bound values are
 * kept in `VALUES` and drive `defaults`, which builds the starting config for a domain, and
 * `validate`, which checks a domain file. `migrate` copies legacy TOML and JSON values into a
 * target config, and `apply` pushes a domain's values into the specs and tells each affected spec
 * it was reloaded. `parry.prioritize_shield` has no spec value, so every method handles it by
 * hand, and `apply` stores it in a static field and forwards it to `ParryConfig`.
 */
package com.melnomex.celestemod.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class CoreSettingsDomain {
    /**
     * Order matters: `migrate` walks these in sequence, so when two legacy values bind to the same
     * new path, the later spec's value overwrites the earlier one.
     */
    private static final List<NativeConfigSpec> SPECS = List.of(
            ClientConfig.SPEC,
            CommonConfig.SPEC,
            ServerConfig.SPEC,
            MeteoriteConfig.SPEC
    );

    /**
     * Runs during class initialization and relies on `SPECS` being declared above it, so an
     * unmapped legacy path makes the class fail to load.
     */
    private static final List<NativeConfigSpec.ConfigValue<?>> VALUES = bind();
    /**
     * Volatile so readers on other threads see the value from the latest `apply` on the combat
     * domain.
     */
    private static volatile boolean prioritizeShield;

    private CoreSettingsDomain() {
    }

    // Maps every legacy setting path to its new domain file and path; skipped settings are not exposed.
    private static List<NativeConfigSpec.ConfigValue<?>> bind() {
        List<NativeConfigSpec.ConfigValue<?>> all = new ArrayList<>();
        for (NativeConfigSpec spec : SPECS) {
            for (NativeConfigSpec.ConfigValue<?> value : spec.values()) {
                String old = value.legacyPath();
                // Client and meteorite specs are matched first, so none of the path rules below
                // ever apply to them.
                if (spec == ClientConfig.SPEC) {
                    value.bind("client", old);
                } else if (spec == MeteoriteConfig.SPEC) {
                    // For example, legacy `spawn_chance` becomes `meteorites.spawn_chance` in
                    // `world`.
                    value.bind("world", "meteorites." + old);
                } else if (old.startsWith("internal.")
                        || old.startsWith("parry.kick_combo")
                        || old.equals("mobs.natural_zombie_variants")
                        || old.equals("mobs.natural_pinky_slimes")) {
                    // Skipped values never reach `all`; this test must stay ahead of the general
                    // `parry.` rule, or kick-combo settings would be exposed under `combat`.
                    continue;
                } else if (old.equals("player.defense_system")) {
                    // Must come before the `player.` prefix rule, which would otherwise keep the
                    // old path under `combat`.
                    value.bind("combat", "defense.enabled");
                } else if (old.startsWith("player.") || old.startsWith("parry.")) {
                    value.bind("combat", old);
                } else if (old.startsWith("content_restrictions.")) {
                    value.bind("world", old);
                } else if (old.equals("world_rules.natural_meteors") || old.equals("world_events.natural_meteors")) {
                    value.bind("world", "events.natural_meteors");
                } else if (old.equals("world_rules.natural_mob_variants") || old.equals("mobs.natural_mob_variants")) {
                    value.bind("world", "mobs.natural_mob_variants");
                } else if (old.equals("world_rules.mob_debuff_immunities") || old.equals("mobs.zombie_debuff_immunities")) {
                    value.bind("world", "mobs.debuff_immunities");
                } else if (old.equals("mobs.zombie_arm_drops")) {
                    value.bind("world", "mobs.zombie_arm_drops");
                } else if (old.equals("inventory.coin_system") || old.equals("mobs.mob_coin_drops")) {
                    value.bind("economy", "settings.coin_rewards");
                } else if (old.endsWith(".auto_coin_conversion")) {
                    value.bind("economy", "settings.auto_coin_conversion");
                } else if (old.equals("inventory.auto_special_slot_pickup")) {
                    value.bind("economy", "settings.auto_special_slot_pickup");
                } else {
                    // Every new legacy setting needs a branch above, or class loading fails here.
                    throw new IllegalStateException("Unmapped configuration setting: " + spec.legacyName() + ":" + old);
                }
                all.add(value);
            }
        }
        return List.copyOf(all);
    }

    public static CommentedConfig defaults(String domain) {
        // An unknown domain yields an empty config, because no value matches it.
        CommentedConfig result = CommentedConfig.inMemory();
        for (NativeConfigSpec.ConfigValue<?> value : VALUES) {
            if (domain.equals(value.domain())) {
                result.set(value.path(), value.getDefault());
                result.setComment(value.path(), value.comment());
            }
        }
        // Added separately because no spec value carries this setting.
        if (domain.equals("combat")) {
            result.set("parry.prioritize_shield", false);
            result.setComment("parry.prioritize_shield", "Prioritize a usable shield over Celeste parry.");
        }
        return result;
    }

    public static void migrate(String domain, CommentedConfig target, Path legacyRoot, List<String> notes) throws Exception {
        for (NativeConfigSpec spec : SPECS) {
            // Looks for `<legacyName>.toml` in `legacyRoot`, and skips specs whose file is absent.
            Path path = legacyRoot.resolve(spec.legacyName() + ".toml");
            if (!Files.isRegularFile(path)) {
                continue;
            }
            try (CommentedFileConfig source = CommentedFileConfig.builder(path).sync().build()) {
                source.load();
                for (NativeConfigSpec.ConfigValue<?> value : spec.values()) {
                    if (domain.equals(value.domain()) && source.contains(value.legacyPath())) {
                        Object candidate = source.get(value.legacyPath());
                        // One bad value aborts the whole migration, which may leave `target`
                        // partly written.
                        if (!value.accepts(candidate)) {
                            throw new IllegalArgumentException("Invalid legacy setting " + path + ":" + value.legacyPath());
                        }
                        target.set(value.path(), candidate);
                    }
                }
                if (domain.equals("world")) {
                    // Older files still list restrictions that no longer apply to vanilla gem content.
                    int version = ((Number) source.getOrElse("internal.vanilla_gem_content_version", 0)).intValue();
                    if (version < 1 && source.contains("content_restrictions.restricted_content")) {
                        @SuppressWarnings("unchecked")
                        List<? extends String> old = (List<? extends String>) source.get("content_restrictions.restricted_content");
                        target.set("content_restrictions.restricted_content", VanillaGemContentMigration.removeFormerRestrictions(old));
                    }
                }
                if (spec != ClientConfig.SPEC
                        && domain.equals("combat") && source.contains("parry.kick_combo")) {
                    // Only a note is recorded here; no kick-combo value is written to `target`.
                    notes.add(path + ": inactive legacy kick-combo settings were preserved in the backup, not exposed as working controls.");
                }
            }
        }

        if (domain.equals("combat")) {
            Path path = legacyRoot.resolve("parry.json");
            // A `parry.json` under `legacyRoot` wins; the fixed legacy location is used only when
            // that one is missing.
            if (!Files.isRegularFile(path) && Files.isRegularFile(ConfigPaths.LEGACY_PARRY)) {
                path = ConfigPaths.LEGACY_PARRY;
            }
            if (Files.isRegularFile(path)) {
                JsonObject json = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
                if (json.has("prioritize_shield")) {
                    target.set("parry.prioritize_shield", json.get("prioritize_shield").getAsBoolean());
                }
                // Added whenever the file exists, even if it had no `prioritize_shield` key.
                notes.add(path + ": imported prioritize_shield; inactive multiplier/animation/override fields remain in the backup.");
            }
        }
        if (domain.equals("client")) {
            migratePoses(target, legacyRoot.resolve("parry_poses_client.json"));
        }
    }

    public static void validate(String domain, UnmodifiableConfig config) {
        // Only keys that are present are checked; missing ones are acceptable because `apply`
        // falls back to defaults.
        for (NativeConfigSpec.ConfigValue<?> value : VALUES) {
            if (domain.equals(value.domain())
                    && config.contains(value.path())
                    && !value.accepts(config.get(value.path()))) {
                throw new IllegalArgumentException("Invalid " + domain + ".toml setting: " + value.path());
            }
        }
        if (domain.equals("combat") && config.contains("parry.prioritize_shield")
                && !(config.get("parry.prioritize_shield") instanceof Boolean)) {
            throw new IllegalArgumentException("parry.prioritize_shield must be a boolean");
        }
        if (domain.equals("client")) {
            validatePoses(config);
        }
    }

    public static void apply(String domain, UnmodifiableConfig config) {
        for (NativeConfigSpec spec : SPECS) {
            boolean changed = false;
            for (NativeConfigSpec.ConfigValue<?> value : spec.values()) {
                if (domain.equals(value.domain())) {
                    // Every value in the domain is applied, so a key removed from the file resets
                    // that value to its default.
                    value.apply(config.contains(value.path()) ? config.get(value.path()) : value.getDefault());
                    changed = true;
                }
            }
            // Specs with no values in this domain are left alone and are not told to reload.
            if (changed) {
                spec.loaded();
            }
        }
        if (domain.equals("combat")) {
            // Defaults to false when the combat file lacks the key.
            prioritizeShield = config.getOrElse("parry.prioritize_shield", false);
            ParryConfig.applySettings(prioritizeShield);
        }
    }

    public static boolean prioritizeShield() {
        return prioritizeShield;
    }

    private static void migratePoses(CommentedConfig target, Path path) throws Exception {
        if (!Files.isRegularFile(path)) {
            return;
        }
        // The size is checked before reading, so files over 16 × 1024 = 16384 bytes are rejected
        // without being parsed.
        if (Files.size(path) > 16 * 1024) {
            throw new IllegalArgumentException("Parry pose configuration exceeds 16 KiB: " + path);
        }
        JsonObject json = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
        for (String family : POSE_FAMILIES) {
            for (String arm : List.of("left", "right")) {
                // Top-level JSON keys are flat, such as `fall.left`, and each field maps to
                // `parry_poses.fall.left.x`. There are at most 5 × 2 × 6 = 60 values.
                String key = family + "." + arm;
                if (!json.has(key)) {
                    continue;
                }
                // A non-object value under a pose key makes Gson throw, which ends the migration.
                JsonObject pose = json.getAsJsonObject(key);
                for (String field : POSE_FIELDS) {
                    if (pose.has(field)) {
                        target.set("parry_poses." + key + "." + field, pose.get(field).getAsDouble());
                    }
                }
            }
        }
    }

    /**
     * Declared after `VALUES`, which is safe because `bind` does not use these lists.
     */
    private static final List<String> POSE_FAMILIES = List.of("fall", "weapon_ready", "fist_ready", "weapon_success", "fist_success");
    private static final List<String> POSE_FIELDS = List.of("x", "y", "z", "rotX", "rotY", "rotZ");

    private static void validatePoses(UnmodifiableConfig config) {
        for (String family : POSE_FAMILIES) {
            for (String arm : List.of("left", "right")) {
                for (String field : POSE_FIELDS) {
                    String path = "parry_poses." + family + "." + arm + "." + field;
                    if (!config.contains(path)) {
                        continue;
                    }
                    Object value = config.get(path);
                    // Rotations are limited to 20° (about 0.349 radians) and offsets to 2.0. For
                    // example, `rotX` 0.4 fails and `x` -1.5 passes.
                    double bound = field.startsWith("rot") ? Math.toRadians(20.0D) : 2.0D;
                    // Rejects non-numbers, NaN and infinities, as well as values beyond the bound.
                    if (!(value instanceof Number number)
                            || !Double.isFinite(number.doubleValue())
                            || Math.abs(number.doubleValue()) > bound) {
                        throw new IllegalArgumentException("Invalid parry pose adjustment: " + path);
                    }
                }
            }
        }
    }
}

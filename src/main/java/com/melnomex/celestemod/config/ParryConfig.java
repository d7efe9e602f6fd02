package com.melnomex.celestemod.config;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melnomex.celestemod.CelesteMod;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Parry settings read from parry.json (or the legacy parrys.json). combat.toml overrides them
 * through applySettings once the unified config is applied.
 */
public class ParryConfig {
    public boolean prioritize_shield;

    public static ParryConfig load() {
        ParryConfig config = new ParryConfig();
        Path path = Files.isRegularFile(ConfigPaths.PARRY) ? ConfigPaths.PARRY : ConfigPaths.LEGACY_PARRY;
        if (!Files.isRegularFile(path)) {
            return config;
        }
        try {
            JsonObject json = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
            if (json.has("prioritize_shield")) {
                config.prioritize_shield = json.get("prioritize_shield").getAsBoolean();
            }
        } catch (Exception e) {
            CelesteMod.LOGGER.warn("Failed to read parry config {}", path, e);
        }
        return config;
    }

    /** Changes the instance CelesteMod caches, so ParryHandler sees the new value at once. */
    public static void applySettings(boolean prioritizeShield) {
        CelesteMod.getParryConfig().prioritize_shield = prioritizeShield;
    }
}

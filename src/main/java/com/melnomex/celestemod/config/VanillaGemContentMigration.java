/*
 * Strips a fixed set of vanilla diamond and emerald block and item IDs from a restriction list and
 * records version 1 so the cleanup runs only once; the config event handlers return early for
 * configs without a file path.
 */
package com.melnomex.celestemod.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Removes former vanilla gem restrictions from configs written before the current version. */
public final class VanillaGemContentMigration {
    /**
     * Configs stamped with this version or higher are left alone.
     */
    private static final int CURRENT_VERSION = 1;
    private static final Set<String> FORMER_RESTRICTIONS = Set.of(
        "minecraft:diamond_ore", "minecraft:deepslate_diamond_ore",
        "minecraft:emerald_ore", "minecraft:deepslate_emerald_ore",
        "minecraft:diamond_sword", "minecraft:diamond_pickaxe", "minecraft:diamond_axe",
        "minecraft:diamond_shovel", "minecraft:diamond_hoe", "minecraft:diamond_helmet",
        "minecraft:diamond_chestplate", "minecraft:diamond_leggings", "minecraft:diamond_boots");

    private VanillaGemContentMigration() {}

    public static void onConfigLoading(ModConfigEvent.Loading event) {
        inspectFileBackedConfig(event.getConfig());
    }

    public static void onConfigReloading(ModConfigEvent.Reloading event) {
        inspectFileBackedConfig(event.getConfig());
    }

    private static void inspectFileBackedConfig(ModConfig config) {
        // Configs without a file path are remote and skipped.
        try { config.getFullPath(); }
        catch (IllegalStateException remoteConfig) { return; }
        config.getSpec();
    }

    static boolean migrate(ModConfigSpec spec,
        ModConfigSpec.ConfigValue<List<? extends String>> restrictions,
        ModConfigSpec.IntValue version) {
        // Returns false for configs already at version 1 or above, and true after filtering,
        // stamping and saving.
        if (version.get() >= CURRENT_VERSION) return false;
        restrictions.set(removeFormerRestrictions(restrictions.get()));
        version.set(CURRENT_VERSION);
        // The spec is saved once, after both values are set.
        spec.save();
        return true;
    }

    static List<String> removeFormerRestrictions(List<? extends String> restrictions) {
        ArrayList<String> remaining = new ArrayList<>();
        // Order is kept, and IDs not in the former set stay, duplicates included; for example
        // ["minecraft:diamond_ore", "mod:x"] becomes ["mod:x"].
        for (String id : restrictions) if (!FORMER_RESTRICTIONS.contains(id)) remaining.add(id);
        // The returned list is immutable.
        return List.copyOf(remaining);
    }
}

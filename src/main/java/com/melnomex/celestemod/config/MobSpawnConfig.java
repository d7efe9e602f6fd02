/*
 * Declares six event-related mob settings with NeoForge's ModConfigSpec, each pairing an
 * ActivationType switch that defaults to OFF with a list of mob ID strings. All entries are
 * defined on one shared static builder while the class initializes, and SPEC is built from that
 * builder last.
 */
package com.melnomex.celestemod.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public class MobSpawnConfig {
    /**
     * Declared before every field that uses it, because static initializers run in textual order
     * and a later declaration would leave it null when the first define runs.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Three-state switch stored in the config by constant name; every switch in this class
     * defaults to OFF.
     */
    public enum ActivationType {
        ON, OFF, ONLY
    }

    public static final ModConfigSpec.EnumValue<ActivationType> HARDMODE_ACTIVATION_TYPE =
        BUILDER.defineEnum("hardmode_activation_type", ActivationType.OFF);
    /**
     * Lists may be empty; the third argument supplies the starting text for a newly added entry,
     * and each element is checked with validateResourceLocation.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> HARDMODE_MOBS =
        BUILDER.defineListAllowEmpty("hardmode_mobs", java.util.List.of("example:mob"), () -> "", MobSpawnConfig::validateResourceLocation);

    public static final ModConfigSpec.EnumValue<ActivationType> EXPERTMODE_ACTIVATION_TYPE =
        BUILDER.defineEnum("expertmode_activation_type", ActivationType.OFF);
    public static final ModConfigSpec.ConfigValue<List<? extends String>> EXPERTMODE_MOBS =
        BUILDER.defineListAllowEmpty("expertmode_mobs", java.util.List.of("example:mob"), () -> "", MobSpawnConfig::validateResourceLocation);

    public static final ModConfigSpec.EnumValue<ActivationType> HALLOWEEN_ACTIVATION_TYPE =
        BUILDER.defineEnum("halloween_activation_type", ActivationType.OFF);
    /**
     * Unlike the hardmode and expertmode lists, this list and the ones after it default to empty.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> HALLOWEEN_MOBS =
        BUILDER.defineListAllowEmpty("halloween_mobs", java.util.List.of(), () -> "", MobSpawnConfig::validateResourceLocation);

    public static final ModConfigSpec.EnumValue<ActivationType> BLOODMOON_ACTIVATION_TYPE =
        BUILDER.defineEnum("blood_moon_activation_type", ActivationType.OFF);
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BLOODMOON_MOBS =
        BUILDER.defineListAllowEmpty("blood_moon_mobs", java.util.List.of(), () -> "", MobSpawnConfig::validateResourceLocation);

    public static final ModConfigSpec.EnumValue<ActivationType> CHRISTMAS_ACTIVATION_TYPE =
        BUILDER.defineEnum("christmas_activation_type", ActivationType.OFF);
    public static final ModConfigSpec.ConfigValue<List<? extends String>> CHRISTMAS_MOBS =
        BUILDER.defineListAllowEmpty("christmas_mobs", java.util.List.of(), () -> "", MobSpawnConfig::validateResourceLocation);

    public static final ModConfigSpec.EnumValue<ActivationType> SOLARECLIPSE_ACTIVATION_TYPE =
        BUILDER.defineEnum("solar_eclipse_activation_type", ActivationType.OFF);
    public static final ModConfigSpec.ConfigValue<List<? extends String>> SOLARECLIPSE_MOBS =
        BUILDER.defineListAllowEmpty("solar_eclipse_mobs", java.util.List.of(), () -> "", MobSpawnConfig::validateResourceLocation);



    /**
     * Must stay the last definition, since the built ModConfigSpec contains only the entries
     * defined on BUILDER before build() is called.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Accepts any non-empty String, so "abc" passes while "" or a non-String such as 5 fails; only
     * the type and emptiness are checked.
     */
    private static boolean validateResourceLocation(final Object obj) {
        return obj instanceof String resourceLocation && !resourceLocation.isEmpty();
    }
}

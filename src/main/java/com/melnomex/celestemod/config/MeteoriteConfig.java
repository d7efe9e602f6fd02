/*
 * Declares the meteorite settings once, in a static initializer that feeds a
 * NativeConfigSpec.Builder named "meteorites" and stores each returned handle in a public static
 * final field, then builds SPEC from everything defined. Settings are grouped under the
 * progression, event and temporary_biome sections, so each key is stored with a dotted path such
 * as "event.shower_chance". Other code reads current values through each handle's get(). Ranges
 * and list checks travel with each handle, so bad input is rejected by the handle's validator
 * rather than by callers.
 */
package com.melnomex.celestemod.config;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Meteorite configuration.
 * <p>
 * Entity IDs are resource locations, so entities from other mods can be listed
 * as well.
 */
public final class MeteoriteConfig {


    /**
     * Private and empty because the class only holds static handles and is never instantiated.
     */
    private MeteoriteConfig() {
    }

    /**
     * Element check for both ID lists: an entry passes only if it is a String that
     * ResourceLocation.tryParse accepts, so a number, a null or a malformed ID makes the whole
     * list fail validation.
     */
    private static boolean validId(Object value) {
        return value instanceof String text && ResourceLocation.tryParse(text) != null;
    }

    static {
        // The builder collects values in definition order, and each comment(...) call applies only
        // to the next define call, because defining clears the pending comment.
        NativeConfigSpec.Builder b = new NativeConfigSpec.Builder("meteorites");
        // push adds a section prefix until the matching pop, so this list is stored as
        // "progression.bosses".
        b.push("progression");
        // Empty lists are accepted; the list argument is the default, and the supplier argument is
        // ignored by this builder.
        BOSSES = b.comment(
                        "Entity IDs that unlock natural meteors when defeated. Other mods are supported.",
                        "An empty list disables qualification through boss defeats; administrators can still grant it."
                )
                .defineListAllowEmpty("bosses", List.of("minecraft:wither", "minecraft:ender_dragon"),
                        () -> "minecraft:wither", MeteoriteConfig::validId);
        REQUIRE_ALL_BOSSES = b.comment(
                        "Each player must defeat every configured boss instead of any one boss."
                )
                .define("require_all_bosses", false);
        // 0.35 is a double literal, so the double overload of defineInRange is chosen and the
        // handle is a DoubleValue bounded to 0.01..1.00 inclusive.
        MULTIPLAYER_QUALIFIED_FRACTION = b.comment(
                        "Fraction of all players who have ever joined required on dedicated servers.",
                        "The number of players is rounded up. Single-player worlds require 100%."
                )
                .defineInRange("multiplayer_qualified_fraction", 0.35, 0.01, 1.00);
        // Each push must be matched by a pop before the next section starts, otherwise the
        // following keys would get a nested prefix like "progression.event".
        b.pop();

        b.push("event");
        // Integer literals select the int overload, whose validator accepts only whole numbers
        // from 200 to 1_728_000; the upper bound is 72 times this 24_000 default.
        MIN_DELAY_TICKS = b.comment(
                        "Minimum interval between successful natural meteor events, in game ticks."
                )
                .defineInRange("minimum_delay_ticks", 24_000, 200, 1_728_000);
        // Each handle validates only its own range, so a maximum below the configured minimum is
        // still accepted when loaded.
        MAX_DELAY_TICKS = b.comment(
                        "Maximum interval between successful natural meteor events, in game ticks.",
                        "Values below the minimum are treated as the minimum."
                )
                .defineInRange("maximum_delay_ticks", 72_000, 200, 1_728_000);
        SHOWER_CHANCE = b.comment(
                        "Chance that a natural event attempts several impacts instead of one."
                )
                .defineInRange("shower_chance", 0.25, 0.0, 1.0);
        // Range is 0.0 to 0.25 inclusive, so a value such as 0.3 fails validation instead of being
        // clamped.
        SAND_GLASS_CHANCE = b.comment(
                        "Chance for heat-exposed sand to vitrify into glass; lower values leave more natural sand around the crater."
                )
                .defineInRange("sand_glass_chance", 0.08, 0.0, 0.25);
        // Both shower counts share the 2..8 range, so a shower can never be configured below two
        // meteors.
        SHOWER_MIN_COUNT = b.comment("Minimum meteors in a shower.")
                .defineInRange("shower_minimum_count", 2, 2, 8);
        SHOWER_MAX_COUNT = b.comment("Maximum meteors in a shower; values below the minimum use the minimum.")
                .defineInRange("shower_maximum_count", 4, 2, 8);
        // Defaults to an empty list, which always passes; any entries that are added are each
        // checked with validId.
        DESERT_BIOMES = b.comment(
                        "Additional biome IDs explicitly considered deserts, for mods without desert tags.",
                        "Vanilla deserts and biomes tagged c:is_desert are recognized automatically."
                )
                .defineListAllowEmpty("additional_desert_biomes", List.of(), () -> "minecraft:desert",
                        MeteoriteConfig::validId);
        b.pop();

        // Keys in this section are stored as "temporary_biome.minimum_meteorite_blocks" and so on.
        b.push("temporary_biome");
        MIN_BIOME_BLOCKS = b.comment(
                        "At least this many nearby Meteorite blocks activates music and Meteor Heads."
                )
                .defineInRange("minimum_meteorite_blocks", 75, 1, 4_096);
        BIOME_HORIZONTAL_RADIUS = b.comment(
                        "Horizontal radius used to count Meteorite blocks around each player."
                )
                .defineInRange("horizontal_radius", 32, 8, 64);
        BIOME_VERTICAL_RADIUS = b.comment(
                        "Vertical radius used to count Meteorite blocks around each player."
                )
                .defineInRange("vertical_radius", 24, 8, 64);
        // Both intervals are counted in ticks, and their floor of 20 equals one second at the
        // standard 20 ticks per second.
        AREA_CHECK_INTERVAL = b.comment("Ticks between temporary biome checks for each player.")
                .defineInRange("area_check_interval", 40, 20, 1_200);
        HEAD_SPAWN_INTERVAL = b.comment("Ticks between Meteor Head spawn attempts near an active player.")
                .defineInRange("head_spawn_interval", 60, 20, 1_200);
        MAX_NEARBY_HEADS = b.comment(
                        "Maximum nearby Meteor Heads per player; unrelated NPC spawn suppression does not apply."
                )
                .defineInRange("maximum_nearby_heads", 8, 1, 32);
        b.pop();

        // Build only after every define and the final pop, because the spec copies the values
        // collected so far and later definitions would not be part of it.
        SPEC = b.build();
    }

    /**
     * Assigned in the static block above; Java allows a blank static final to be assigned before
     * its textual declaration, and the static block sets every field before the class finishes
     * initializing.
     */
    public static final NativeConfigSpec SPEC;
    public static final NativeConfigSpec.ConfigValue<List<? extends String>> BOSSES;
    public static final NativeConfigSpec.BooleanValue REQUIRE_ALL_BOSSES;
    public static final NativeConfigSpec.DoubleValue MULTIPLAYER_QUALIFIED_FRACTION;
    public static final NativeConfigSpec.IntValue MIN_DELAY_TICKS;
    public static final NativeConfigSpec.IntValue MAX_DELAY_TICKS;
    public static final NativeConfigSpec.DoubleValue SHOWER_CHANCE;
    public static final NativeConfigSpec.DoubleValue SAND_GLASS_CHANCE;
    public static final NativeConfigSpec.IntValue SHOWER_MIN_COUNT;
    public static final NativeConfigSpec.IntValue SHOWER_MAX_COUNT;
    public static final NativeConfigSpec.IntValue MIN_BIOME_BLOCKS;
    public static final NativeConfigSpec.IntValue BIOME_HORIZONTAL_RADIUS;
    public static final NativeConfigSpec.IntValue BIOME_VERTICAL_RADIUS;
    public static final NativeConfigSpec.IntValue AREA_CHECK_INTERVAL;
    public static final NativeConfigSpec.IntValue HEAD_SPAWN_INTERVAL;
    public static final NativeConfigSpec.IntValue MAX_NEARBY_HEADS;
    public static final NativeConfigSpec.ConfigValue<List<? extends String>> DESERT_BIOMES;

}

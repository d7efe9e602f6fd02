/*
 * Declares the mod's server-scoped settings as one NativeConfigSpec, built once in a static
 * initializer and grouped into the world_events, content_restrictions, mobs, player, parry and
 * internal sections. Each option has a public default constant, a typed value handle that callers
 * read and write, and a key name in the saved file. SPEC is built last, after every handle has
 * been defined. copyFromCommon overwrites a subset of the handles from CommonConfig values, and
 * reset writes the default constants back; each ends by saving SPEC once, after all of its writes.
 */
package com.melnomex.celestemod.config;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Server-side gameplay configuration.
 */
public final class ServerConfig {
    /**
     * Shared by the whole static block. It is set before the block runs because static
     * initializers run in source order and this field comes first. The builder receives the name
     * "server".
     */
    private static final NativeConfigSpec.Builder BUILDER = new NativeConfigSpec.Builder("server");
    /**
     * Each default constant is used both when its option is defined and by reset, so changing one
     * here changes the initial value and the reset target together.
     */
    public static final boolean DEFAULT_NATURAL_METEORS = true;
    public static final boolean DEFAULT_NATURAL_MOB_VARIANTS = true;
    public static final boolean DEFAULT_NATURAL_ZOMBIE_VARIANTS = true;
    public static final boolean DEFAULT_MOB_COIN_DROPS = true;
    public static final boolean DEFAULT_AUTO_COIN_CONVERSION = true;
    public static final boolean DEFAULT_DISABLED_VANILLA_CONTENT = true;
    public static final boolean DEFAULT_ZOMBIE_ARM_DROPS = true;
    public static final boolean DEFAULT_ZOMBIE_DEBUFF_IMMUNITIES = true;
    public static final boolean DEFAULT_NATURAL_PINKY_SLIMES = true;
    public static final boolean DEFAULT_PARRY_ENABLED = true;
    public static final boolean DEFAULT_PARRY_DEFLECT_PROJECTILES = true;
    public static final boolean DEFAULT_PARRY_KICK_COMBO = true;
    public static final boolean DEFAULT_PARRY_ALLOW_WHILE_USING_ITEM = false;
    public static final boolean DEFAULT_PARRY_MULTI_PARRY = false;
    public static final boolean DEFAULT_PARRY_ENFORCE_KNOCKBACK = true;
    public static final boolean DEFAULT_PARRY_HITSTOP = true;
    public static final boolean DEFAULT_DEFENSE_SYSTEM = true;
    public static final int DEFAULT_INITIAL_MAX_HEALTH = 10;
    public static final int DEFAULT_INITIAL_MAX_MANA = 20;
    public static final int DEFAULT_PARRY_WINDOW_TICKS = 4;
    /**
     * 200 ticks is ten seconds, at the 20 ticks per second stated in the cooldown option's own
     * comment.
     */
    public static final int DEFAULT_PARRY_COOLDOWN_TICKS = 200;
    public static final int DEFAULT_PARRY_KICK_WINDOW_TICKS = 11;
    public static final double DEFAULT_PARRY_KNOCKBACK = 0.5;
    public static final double DEFAULT_PARRY_KICK_MULTIPLIER = 1.5;
    /**
     * A fraction of the cooldown. For example, 0.15 of the default 200 ticks is 30 ticks.
     */
    public static final double DEFAULT_PARRY_COOLDOWN_REFUND = 0.15;
    /**
     * 0.5 is the cosine of 60 degrees, so it admits attacks up to 60 degrees on either side of the
     * facing direction.
     */
    public static final double DEFAULT_PARRY_FRONT_DOT = 0.5;

    /**
     * Each handle is final and assigned exactly once inside the static block. Java's
     * definite-assignment rules reject the class if one is missed or set twice.
     */
    public static final NativeConfigSpec.BooleanValue NATURAL_METEORS;
    public static final NativeConfigSpec.BooleanValue NATURAL_MOB_VARIANTS;
    public static final NativeConfigSpec.BooleanValue NATURAL_ZOMBIE_VARIANTS;
    public static final NativeConfigSpec.BooleanValue MOB_COIN_DROPS;
    public static final NativeConfigSpec.BooleanValue AUTO_COIN_CONVERSION;
    public static final NativeConfigSpec.BooleanValue DISABLED_VANILLA_CONTENT;
    /**
     * Holds identifiers as strings, and isResourceLocation is the check given for each element
     * when the list is defined.
     */
    public static final NativeConfigSpec.ConfigValue<List<? extends String>> RESTRICTED_CONTENT;
    public static final NativeConfigSpec.BooleanValue ZOMBIE_ARM_DROPS;
    public static final NativeConfigSpec.BooleanValue ZOMBIE_DEBUFF_IMMUNITIES;
    public static final NativeConfigSpec.BooleanValue NATURAL_PINKY_SLIMES;
    public static final NativeConfigSpec.BooleanValue PARRY_ENABLED;
    public static final NativeConfigSpec.BooleanValue PARRY_DEFLECT_PROJECTILES;
    public static final NativeConfigSpec.BooleanValue PARRY_KICK_COMBO;
    public static final NativeConfigSpec.BooleanValue PARRY_ALLOW_WHILE_USING_ITEM;
    public static final NativeConfigSpec.BooleanValue PARRY_MULTI_PARRY;
    public static final NativeConfigSpec.BooleanValue PARRY_ENFORCE_KNOCKBACK;
    public static final NativeConfigSpec.BooleanValue PARRY_HITSTOP;
    public static final NativeConfigSpec.BooleanValue DEFENSE_SYSTEM;
    public static final NativeConfigSpec.IntValue INITIAL_MAX_HEALTH;
    public static final NativeConfigSpec.IntValue INITIAL_MAX_MANA;
    public static final NativeConfigSpec.IntValue PARRY_WINDOW_TICKS;
    public static final NativeConfigSpec.IntValue PARRY_COOLDOWN_TICKS;
    public static final NativeConfigSpec.IntValue PARRY_KICK_WINDOW_TICKS;
    public static final NativeConfigSpec.DoubleValue PARRY_KNOCKBACK;
    public static final NativeConfigSpec.DoubleValue PARRY_KICK_MULTIPLIER;
    public static final NativeConfigSpec.DoubleValue PARRY_COOLDOWN_REFUND;
    public static final NativeConfigSpec.DoubleValue PARRY_FRONT_DOT;

    /**
     * Package-private, so only classes in this package can read or change the migration counter.
     * It has no default constant, and neither copyFromCommon nor reset touches it.
     */
    static final NativeConfigSpec.IntValue VANILLA_GEM_CONTENT_VERSION;

    public static final NativeConfigSpec SPEC;

    static {
        // Every push here is paired with a pop before the next section starts, so the options
        // defined between them sit under that section name.
        BUILDER.push("world_events");
        NATURAL_METEORS = BUILDER
                .comment("Allows meteors to fall naturally. Administrative commands remain available.")
                .define("natural_meteors", DEFAULT_NATURAL_METEORS);
        BUILDER.pop();

        BUILDER.push("content_restrictions");
        DISABLED_VANILLA_CONTENT = BUILDER
                .comment("Enforces Celeste's restricted vanilla content for this world.")
                .define("enforce_disabled_vanilla_content", DEFAULT_DISABLED_VANILLA_CONTENT);
        // The list may be empty. Its default comes from CommonConfig, so both configs start from
        // the same restrictions, and isResourceLocation is passed in to check each element.
        RESTRICTED_CONTENT = BUILDER
                .comment("Item and block identifiers restricted in this world.")
                .defineListAllowEmpty("restricted_content", CommonConfig.DEFAULT_RESTRICTED_CONTENT,
                        () -> "", ServerConfig::isResourceLocation);
        BUILDER.pop();

        BUILDER.push("mobs");
        NATURAL_MOB_VARIANTS = BUILDER
                .comment("Allows all Celeste mob variants to spawn naturally.")
                .define("natural_mob_variants", DEFAULT_NATURAL_MOB_VARIANTS);
        NATURAL_ZOMBIE_VARIANTS = BUILDER
                .comment("Allows Celeste zombie variants to spawn naturally.")
                .define("natural_zombie_variants", DEFAULT_NATURAL_ZOMBIE_VARIANTS);
        MOB_COIN_DROPS = BUILDER
                .comment("Adds Celeste coin rewards to mobs without replacing their normal drops.")
                .define("mob_coin_drops", DEFAULT_MOB_COIN_DROPS);
        AUTO_COIN_CONVERSION = BUILDER
                .comment("Automatically converts 100 coins into the next denomination when possible.")
                .define("auto_coin_conversion", DEFAULT_AUTO_COIN_CONVERSION);
        ZOMBIE_ARM_DROPS = BUILDER
                .comment("Allows eligible zombies to drop the Zombie Arm.")
                .define("zombie_arm_drops", DEFAULT_ZOMBIE_ARM_DROPS);
        ZOMBIE_DEBUFF_IMMUNITIES = BUILDER
                .comment("Makes zombie variants immune to poison, bleeding and hemorrhage.")
                .define("zombie_debuff_immunities", DEFAULT_ZOMBIE_DEBUFF_IMMUNITIES);
        NATURAL_PINKY_SLIMES = BUILDER
                .comment("Allows Pinky Slimes to spawn naturally in forests, jungles and underground areas.")
                .define("natural_pinky_slimes", DEFAULT_NATURAL_PINKY_SLIMES);
        BUILDER.pop();

        BUILDER.push("player");
        DEFENSE_SYSTEM = BUILDER
                .comment("Uses Celeste defense values and damage calculation instead of vanilla armor.")
                .define("defense_system", DEFAULT_DEFENSE_SYSTEM);
        // The lower bound of 1 keeps the starting maximum health positive, while starting mana may
        // be 0.
        INITIAL_MAX_HEALTH = BUILDER
                .comment("Maximum health granted before Crystal Heart bonuses.")
                .defineInRange("initial_max_health", DEFAULT_INITIAL_MAX_HEALTH, 1, 1024);
        INITIAL_MAX_MANA = BUILDER
                .comment("Maximum mana granted before Mana Crystal bonuses.")
                .defineInRange("initial_max_mana", DEFAULT_INITIAL_MAX_MANA, 0, 1000);
        BUILDER.pop();

        BUILDER.push("parry");
        PARRY_ENABLED = BUILDER
                .comment("Enables Celeste's server-authoritative parry system.")
                .define("enabled", DEFAULT_PARRY_ENABLED);
        // The range of 1 to 20 ticks caps the window at one second. The default of 4 ticks is 200
        // ms at 20 ticks per second.
        PARRY_WINDOW_TICKS = BUILDER
                .comment("Perfect-parry window in server ticks. Four ticks approximates Riposte's 175 ms default.")
                .defineInRange("window_ticks", DEFAULT_PARRY_WINDOW_TICKS, 1, 20);
        // The upper bound of 2400 ticks is two minutes, and a value of 0 means no cooldown.
        PARRY_COOLDOWN_TICKS = BUILDER
                .comment("Cooldown started on every accepted parry attempt. 20 ticks equal one second.")
                .defineInRange("cooldown_ticks", DEFAULT_PARRY_COOLDOWN_TICKS, 0, 2400);
        PARRY_DEFLECT_PROJECTILES = BUILDER
                .comment("Redirects nearby hostile projectiles toward the player's crosshair.")
                .define("deflect_projectiles", DEFAULT_PARRY_DEFLECT_PROJECTILES);
        PARRY_KICK_COMBO = BUILDER
                .comment("Enables the short, stronger knockback follow-up after a successful parry.")
                .define("kick_combo", DEFAULT_PARRY_KICK_COMBO);
        // The default of 11 ticks is 0.55 seconds, and the upper bound of 60 caps it at three
        // seconds.
        PARRY_KICK_WINDOW_TICKS = BUILDER
                .comment("Time available for the kick follow-up after a successful parry.")
                .defineInRange("kick_combo_window_ticks", DEFAULT_PARRY_KICK_WINDOW_TICKS, 1, 60);
        PARRY_KICK_MULTIPLIER = BUILDER
                .comment("Knockback multiplier applied by the kick follow-up.")
                .defineInRange("kick_combo_knockback_multiplier", DEFAULT_PARRY_KICK_MULTIPLIER, 0.0D, 10.0D);
        PARRY_KNOCKBACK = BUILDER
                .comment("Base knockback applied to a parried attacker.")
                .defineInRange("knockback", DEFAULT_PARRY_KNOCKBACK, 0.0D, 10.0D);
        PARRY_ENFORCE_KNOCKBACK = BUILDER
                .comment("Applies parry knockback directly so resistant mobs still visibly recoil.")
                .define("enforce_knockback", DEFAULT_PARRY_ENFORCE_KNOCKBACK);
        PARRY_HITSTOP = BUILDER
                .comment("Freezes the parry participants for one tick to emphasize impact.")
                .define("hitstop", DEFAULT_PARRY_HITSTOP);
        PARRY_ALLOW_WHILE_USING_ITEM = BUILDER
                .comment("Allows parrying while another item is being used.")
                .define("allow_while_using_item", DEFAULT_PARRY_ALLOW_WHILE_USING_ITEM);
        PARRY_MULTI_PARRY = BUILDER
                .comment("Allows more than one successful block during a single parry window.")
                .define("allow_multiple_successes", DEFAULT_PARRY_MULTI_PARRY);
        // At 1.0 a successful parry refunds the whole cooldown, and at 0.0 it refunds none.
        PARRY_COOLDOWN_REFUND = BUILDER
                .comment("Fraction of the cooldown refunded by a successful parry.")
                .defineInRange("success_cooldown_refund", DEFAULT_PARRY_COOLDOWN_REFUND, 0.0D, 1.0D);
        // Within the range of 0 to 1, a value of 0 accepts the whole front half-plane (90 degrees
        // on either side), while 1 accepts only an attack from straight ahead.
        PARRY_FRONT_DOT = BUILDER
                .comment("Minimum facing dot product. 0.5 means attacks must come from the frontal 120-degree arc.")
                .defineInRange("front_dot", DEFAULT_PARRY_FRONT_DOT, 0.0D, 1.0D);
        BUILDER.pop();

        BUILDER.push("internal");
        // Starts at 0 and may rise to Integer.MAX_VALUE. Unlike the gameplay options, it has no
        // public default constant.
        VANILLA_GEM_CONTENT_VERSION = BUILDER
                .comment("Internal migration version for the restored diamond and emerald content.")
                .defineInRange("vanilla_gem_content_version", 0, 0, Integer.MAX_VALUE);
        BUILDER.pop();
        // Built only after every section is closed, so SPEC covers all the handles above. Both
        // copyFromCommon and reset call its save method.
        SPEC = BUILDER.build();
    }

    /**
     * The private constructor means the class is used only through its static members.
     */
    private ServerConfig() {
    }

    /**
     * Copies the matching common config values into this config and saves it.
     */
    public static void copyFromCommon() {
        // Copies the common values one by one. The coin-drop option is fed from COIN_SYSTEM and
        // zombie immunities from MOB_DEBUFF_IMMUNITIES, whose names differ. Options not copied
        // here keep their current server values: the kick combo settings, the cooldown refund,
        // zombie variants, zombie arm drops and Pinky Slimes.
        MOB_COIN_DROPS.set(CommonConfig.COIN_SYSTEM.get());
        AUTO_COIN_CONVERSION.set(CommonConfig.AUTO_COIN_CONVERSION.get());
        DISABLED_VANILLA_CONTENT.set(CommonConfig.DISABLED_VANILLA_CONTENT.get());
        // List.copyOf takes an unmodifiable snapshot, so the server value does not share a list
        // object with the common config. It throws NullPointerException if the list or any element
        // is null.
        RESTRICTED_CONTENT.set(List.copyOf(CommonConfig.RESTRICTED_CONTENT.get()));
        PARRY_ENABLED.set(CommonConfig.PARRY_ENABLED.get());
        NATURAL_METEORS.set(CommonConfig.NATURAL_METEORS.get());
        NATURAL_MOB_VARIANTS.set(CommonConfig.NATURAL_MOB_VARIANTS.get());
        ZOMBIE_DEBUFF_IMMUNITIES.set(CommonConfig.MOB_DEBUFF_IMMUNITIES.get());
        DEFENSE_SYSTEM.set(CommonConfig.DEFENSE_SYSTEM.get());
        INITIAL_MAX_HEALTH.set(CommonConfig.INITIAL_MAX_HEALTH.get());
        INITIAL_MAX_MANA.set(CommonConfig.INITIAL_MAX_MANA.get());
        PARRY_DEFLECT_PROJECTILES.set(CommonConfig.PARRY_DEFLECT_PROJECTILES.get());
        PARRY_ALLOW_WHILE_USING_ITEM.set(CommonConfig.PARRY_ALLOW_WHILE_USING_ITEM.get());
        PARRY_MULTI_PARRY.set(CommonConfig.PARRY_MULTI_PARRY.get());
        PARRY_ENFORCE_KNOCKBACK.set(CommonConfig.PARRY_ENFORCE_KNOCKBACK.get());
        PARRY_HITSTOP.set(CommonConfig.PARRY_HITSTOP.get());
        PARRY_WINDOW_TICKS.set(CommonConfig.PARRY_WINDOW_TICKS.get());
        PARRY_COOLDOWN_TICKS.set(CommonConfig.PARRY_COOLDOWN_TICKS.get());
        PARRY_KNOCKBACK.set(CommonConfig.PARRY_KNOCKBACK.get());
        PARRY_FRONT_DOT.set(CommonConfig.PARRY_FRONT_DOT.get());
        // A single save at the end persists the whole batch of values set above.
        SPEC.save();
    }

    /** Restores every option to its default value and saves. */
    public static void reset() {
        // Writes each gameplay option back to its default constant. VANILLA_GEM_CONTENT_VERSION is
        // left unchanged.
        NATURAL_METEORS.set(DEFAULT_NATURAL_METEORS);
        NATURAL_MOB_VARIANTS.set(DEFAULT_NATURAL_MOB_VARIANTS);
        NATURAL_ZOMBIE_VARIANTS.set(DEFAULT_NATURAL_ZOMBIE_VARIANTS);
        MOB_COIN_DROPS.set(DEFAULT_MOB_COIN_DROPS);
        AUTO_COIN_CONVERSION.set(DEFAULT_AUTO_COIN_CONVERSION);
        DISABLED_VANILLA_CONTENT.set(DEFAULT_DISABLED_VANILLA_CONTENT);
        // The restricted list resets to CommonConfig's default, the same list used when the option
        // was defined.
        RESTRICTED_CONTENT.set(CommonConfig.DEFAULT_RESTRICTED_CONTENT);
        ZOMBIE_ARM_DROPS.set(DEFAULT_ZOMBIE_ARM_DROPS);
        ZOMBIE_DEBUFF_IMMUNITIES.set(DEFAULT_ZOMBIE_DEBUFF_IMMUNITIES);
        NATURAL_PINKY_SLIMES.set(DEFAULT_NATURAL_PINKY_SLIMES);
        DEFENSE_SYSTEM.set(DEFAULT_DEFENSE_SYSTEM);
        INITIAL_MAX_HEALTH.set(DEFAULT_INITIAL_MAX_HEALTH);
        INITIAL_MAX_MANA.set(DEFAULT_INITIAL_MAX_MANA);
        PARRY_ENABLED.set(DEFAULT_PARRY_ENABLED);
        PARRY_WINDOW_TICKS.set(DEFAULT_PARRY_WINDOW_TICKS);
        PARRY_COOLDOWN_TICKS.set(DEFAULT_PARRY_COOLDOWN_TICKS);
        PARRY_DEFLECT_PROJECTILES.set(DEFAULT_PARRY_DEFLECT_PROJECTILES);
        PARRY_KICK_COMBO.set(DEFAULT_PARRY_KICK_COMBO);
        PARRY_KICK_WINDOW_TICKS.set(DEFAULT_PARRY_KICK_WINDOW_TICKS);
        PARRY_KICK_MULTIPLIER.set(DEFAULT_PARRY_KICK_MULTIPLIER);
        PARRY_KNOCKBACK.set(DEFAULT_PARRY_KNOCKBACK);
        PARRY_ENFORCE_KNOCKBACK.set(DEFAULT_PARRY_ENFORCE_KNOCKBACK);
        PARRY_HITSTOP.set(DEFAULT_PARRY_HITSTOP);
        PARRY_ALLOW_WHILE_USING_ITEM.set(DEFAULT_PARRY_ALLOW_WHILE_USING_ITEM);
        PARRY_MULTI_PARRY.set(DEFAULT_PARRY_MULTI_PARRY);
        PARRY_COOLDOWN_REFUND.set(DEFAULT_PARRY_COOLDOWN_REFUND);
        PARRY_FRONT_DOT.set(DEFAULT_PARRY_FRONT_DOT);
        SPEC.save();
    }

    /**
     * Checks elements of restricted_content. It accepts only strings that
     * ResourceLocation.tryParse can parse, so both non-string elements and malformed identifiers
     * fail. The pattern variable id exists only when the instanceof test succeeds.
     */
    private static boolean isResourceLocation(Object value) {
        return value instanceof String id && ResourceLocation.tryParse(id) != null;
    }
}

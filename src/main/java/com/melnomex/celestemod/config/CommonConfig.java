/*
 * Declares the "common" settings spec. A builder records each option under a named section with a
 * comment, a default and, where given, a range or an element check. The static block then builds
 * SPEC once every field is defined. Each option's default lives in a public constant that reset()
 * reuses, so the spec and reset agree. copyFromServer() overwrites most options with ServerConfig
 * values and reset() restores defaults; both, like markRulesForAllWorlds(), end with SPEC.save().
 */
package com.melnomex.celestemod.config;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class CommonConfig {
  /**
   * Initialized before the static block because static initializers run in text order; every
   * define call below needs it.
   */
  private static final NativeConfigSpec.Builder BUILDER = new NativeConfigSpec.Builder("common");

  /**
   * Defaults shared by the define calls in the static block and by reset(); changing one changes
   * both the spec default and the value reset() writes.
   */
  public static final boolean DEFAULT_AUTO_SPECIAL_PICKUP = true;
  public static final boolean DEFAULT_COIN_SYSTEM = true;
  public static final boolean DEFAULT_AUTO_COIN_CONVERSION = true;
  public static final boolean DEFAULT_DISABLED_VANILLA_CONTENT = true;
  /**
   * List.of is immutable, so neither the spec nor reset() can add to this shared default through
   * its reference.
   */
  public static final List<String> DEFAULT_RESTRICTED_CONTENT = List.of();
  public static final boolean DEFAULT_PARRY_ENABLED = true;
  public static final boolean DEFAULT_NATURAL_METEORS = true;
  public static final boolean DEFAULT_NATURAL_MOB_VARIANTS = true;
  public static final boolean DEFAULT_MOB_DEBUFF_IMMUNITIES = true;
  public static final boolean DEFAULT_PARRY_DEFLECT_PROJECTILES = true;
  public static final boolean DEFAULT_PARRY_ALLOW_WHILE_USING_ITEM = false;
  public static final boolean DEFAULT_PARRY_MULTI_PARRY = false;
  public static final boolean DEFAULT_PARRY_ENFORCE_KNOCKBACK = true;
  public static final boolean DEFAULT_PARRY_HITSTOP = true;
  public static final boolean DEFAULT_DEFENSE_SYSTEM = true;
  public static final int DEFAULT_INITIAL_MAX_HEALTH = 10;
  public static final int DEFAULT_INITIAL_MAX_MANA = 20;
  public static final int DEFAULT_PARRY_WINDOW_TICKS = 4;
  public static final int DEFAULT_PARRY_COOLDOWN_TICKS = 200;
  public static final double DEFAULT_PARRY_KNOCKBACK = 0.5D;
  public static final double DEFAULT_PARRY_FRONT_DOT = 0.5D;

  /**
   * Final handles that the language requires to be assigned exactly once, which happens in the
   * static block before SPEC is built.
   */
  public static final NativeConfigSpec.BooleanValue AUTO_SPECIAL_PICKUP;
  public static final NativeConfigSpec.BooleanValue COIN_SYSTEM;
  public static final NativeConfigSpec.BooleanValue AUTO_COIN_CONVERSION;
  public static final NativeConfigSpec.BooleanValue DISABLED_VANILLA_CONTENT;
  /**
   * The wildcard element type matches what the list define returns; each entry is checked by
   * isResourceLocation.
   */
  public static final NativeConfigSpec.ConfigValue<List<? extends String>> RESTRICTED_CONTENT;
  public static final NativeConfigSpec.BooleanValue PARRY_ENABLED;
  public static final NativeConfigSpec.BooleanValue NATURAL_METEORS;
  public static final NativeConfigSpec.BooleanValue NATURAL_MOB_VARIANTS;
  public static final NativeConfigSpec.BooleanValue MOB_DEBUFF_IMMUNITIES;
  public static final NativeConfigSpec.BooleanValue PARRY_DEFLECT_PROJECTILES;
  public static final NativeConfigSpec.BooleanValue PARRY_ALLOW_WHILE_USING_ITEM;
  public static final NativeConfigSpec.BooleanValue PARRY_MULTI_PARRY;
  public static final NativeConfigSpec.BooleanValue PARRY_ENFORCE_KNOCKBACK;
  public static final NativeConfigSpec.BooleanValue PARRY_HITSTOP;
  public static final NativeConfigSpec.BooleanValue DEFENSE_SYSTEM;
  public static final NativeConfigSpec.IntValue INITIAL_MAX_HEALTH;
  public static final NativeConfigSpec.IntValue INITIAL_MAX_MANA;
  public static final NativeConfigSpec.IntValue PARRY_WINDOW_TICKS;
  public static final NativeConfigSpec.IntValue PARRY_COOLDOWN_TICKS;
  public static final NativeConfigSpec.DoubleValue PARRY_KNOCKBACK;
  public static final NativeConfigSpec.DoubleValue PARRY_FRONT_DOT;
  /**
   * Private counter in the internal section, read through rulesProfileVersion() and advanced only
   * by markRulesForAllWorlds().
   */
  private static final NativeConfigSpec.IntValue RULES_PROFILE_VERSION;
  /**
   * Package-private, so only classes in this package can reach this counter; nothing in this class
   * touches it after it is defined.
   */
  static final NativeConfigSpec.IntValue VANILLA_GEM_CONTENT_VERSION;

  /**
   * Assigned last in the static block, after every section has been pushed and popped.
   */
  public static final NativeConfigSpec SPEC;

  private CommonConfig() {
  }

  public static int rulesProfileVersion() {
    return RULES_PROFILE_VERSION.get();
  }

  /**
   * Advances the rules profile counter by one, then calls SPEC.save().
   */
  public static void markRulesForAllWorlds() {
    // Wraps to 0 instead of overflowing: 5 becomes 6, but Integer.MAX_VALUE becomes 0, which stays
    // inside the option's 0 to Integer.MAX_VALUE range, where a plain +1 would give
    // Integer.MIN_VALUE.
    RULES_PROFILE_VERSION.set(RULES_PROFILE_VERSION.get() == Integer.MAX_VALUE ? 0 : RULES_PROFILE_VERSION.get() + 1);
    SPEC.save();
  }

  /**
   * Mirrors ServerConfig values into the matching common options and saves once at the end;
   * AUTO_SPECIAL_PICKUP and the two internal counters are not copied and keep their current
   * values.
   */
  public static void copyFromServer() {
    // Source and target names differ here and for MOB_DEBUFF_IMMUNITIES below, which reads
    // ZOMBIE_DEBUFF_IMMUNITIES.
    COIN_SYSTEM.set(ServerConfig.MOB_COIN_DROPS.get());
    AUTO_COIN_CONVERSION.set(ServerConfig.AUTO_COIN_CONVERSION.get());
    DISABLED_VANILLA_CONTENT.set(ServerConfig.DISABLED_VANILLA_CONTENT.get());
    // List.copyOf takes an immutable snapshot, so later changes to the server list do not show
    // through this option; it throws if the list holds a null element.
    RESTRICTED_CONTENT.set(List.copyOf(ServerConfig.RESTRICTED_CONTENT.get()));
    PARRY_ENABLED.set(ServerConfig.PARRY_ENABLED.get());
    NATURAL_METEORS.set(ServerConfig.NATURAL_METEORS.get());
    NATURAL_MOB_VARIANTS.set(ServerConfig.NATURAL_MOB_VARIANTS.get());
    MOB_DEBUFF_IMMUNITIES.set(ServerConfig.ZOMBIE_DEBUFF_IMMUNITIES.get());
    DEFENSE_SYSTEM.set(ServerConfig.DEFENSE_SYSTEM.get());
    INITIAL_MAX_HEALTH.set(ServerConfig.INITIAL_MAX_HEALTH.get());
    INITIAL_MAX_MANA.set(ServerConfig.INITIAL_MAX_MANA.get());
    PARRY_DEFLECT_PROJECTILES.set(ServerConfig.PARRY_DEFLECT_PROJECTILES.get());
    PARRY_ALLOW_WHILE_USING_ITEM.set(ServerConfig.PARRY_ALLOW_WHILE_USING_ITEM.get());
    PARRY_MULTI_PARRY.set(ServerConfig.PARRY_MULTI_PARRY.get());
    PARRY_ENFORCE_KNOCKBACK.set(ServerConfig.PARRY_ENFORCE_KNOCKBACK.get());
    PARRY_HITSTOP.set(ServerConfig.PARRY_HITSTOP.get());
    PARRY_WINDOW_TICKS.set(ServerConfig.PARRY_WINDOW_TICKS.get());
    PARRY_COOLDOWN_TICKS.set(ServerConfig.PARRY_COOLDOWN_TICKS.get());
    PARRY_KNOCKBACK.set(ServerConfig.PARRY_KNOCKBACK.get());
    PARRY_FRONT_DOT.set(ServerConfig.PARRY_FRONT_DOT.get());
    SPEC.save();
  }

  /**
   * Restores every option except the two internal counters to its DEFAULT_ constant, then saves
   * once.
   */
  public static void reset() {
    AUTO_SPECIAL_PICKUP.set(DEFAULT_AUTO_SPECIAL_PICKUP);
    COIN_SYSTEM.set(DEFAULT_COIN_SYSTEM);
    AUTO_COIN_CONVERSION.set(DEFAULT_AUTO_COIN_CONVERSION);
    DISABLED_VANILLA_CONTENT.set(DEFAULT_DISABLED_VANILLA_CONTENT);
    RESTRICTED_CONTENT.set(DEFAULT_RESTRICTED_CONTENT);
    PARRY_ENABLED.set(DEFAULT_PARRY_ENABLED);
    NATURAL_METEORS.set(DEFAULT_NATURAL_METEORS);
    NATURAL_MOB_VARIANTS.set(DEFAULT_NATURAL_MOB_VARIANTS);
    MOB_DEBUFF_IMMUNITIES.set(DEFAULT_MOB_DEBUFF_IMMUNITIES);
    DEFENSE_SYSTEM.set(DEFAULT_DEFENSE_SYSTEM);
    INITIAL_MAX_HEALTH.set(DEFAULT_INITIAL_MAX_HEALTH);
    INITIAL_MAX_MANA.set(DEFAULT_INITIAL_MAX_MANA);
    PARRY_DEFLECT_PROJECTILES.set(DEFAULT_PARRY_DEFLECT_PROJECTILES);
    PARRY_ALLOW_WHILE_USING_ITEM.set(DEFAULT_PARRY_ALLOW_WHILE_USING_ITEM);
    PARRY_MULTI_PARRY.set(DEFAULT_PARRY_MULTI_PARRY);
    PARRY_ENFORCE_KNOCKBACK.set(DEFAULT_PARRY_ENFORCE_KNOCKBACK);
    PARRY_HITSTOP.set(DEFAULT_PARRY_HITSTOP);
    PARRY_WINDOW_TICKS.set(DEFAULT_PARRY_WINDOW_TICKS);
    PARRY_COOLDOWN_TICKS.set(DEFAULT_PARRY_COOLDOWN_TICKS);
    PARRY_KNOCKBACK.set(DEFAULT_PARRY_KNOCKBACK);
    PARRY_FRONT_DOT.set(DEFAULT_PARRY_FRONT_DOT);
    SPEC.save();
  }

  /**
   * Element check for restricted_content: true only for a String that ResourceLocation.tryParse
   * accepts, such as "minecraft:stone"; non-strings and unparsable ids give false.
   */
  private static boolean isResourceLocation(Object value) {
    return value instanceof String id && ResourceLocation.tryParse(id) != null;
  }

  static {
    // Each push opens a named section and the matching pop closes it; a missing pop would nest
    // every later option inside this section.
    BUILDER.push("inventory");
    AUTO_SPECIAL_PICKUP = BUILDER.comment("Automatically sends picked-up coins and ammunition to their special inventory slots.")
      .define("auto_special_slot_pickup", DEFAULT_AUTO_SPECIAL_PICKUP);
    COIN_SYSTEM = BUILDER.comment("Enables Celeste coin rewards and future coin-system NPCs.")
      .define("coin_system", DEFAULT_COIN_SYSTEM);
    AUTO_COIN_CONVERSION = BUILDER.comment("Automatically converts 100 coins into the next denomination when possible.")
      .define("auto_coin_conversion", DEFAULT_AUTO_COIN_CONVERSION);
    BUILDER.pop();

    BUILDER.push("content_restrictions");
    DISABLED_VANILLA_CONTENT = BUILDER.comment("Enforces Celeste's restricted vanilla content.")
      .define("enforce_disabled_vanilla_content", DEFAULT_DISABLED_VANILLA_CONTENT);
    // An empty list is allowed; each entry that is present must pass isResourceLocation.
    RESTRICTED_CONTENT = BUILDER.comment("Item and block identifiers restricted by Celeste.")
      .defineListAllowEmpty("restricted_content", DEFAULT_RESTRICTED_CONTENT, () -> "", CommonConfig::isResourceLocation);
    BUILDER.pop();

    BUILDER.push("world_rules");
    NATURAL_METEORS = BUILDER.comment("Allows meteors to fall naturally.").define("natural_meteors", DEFAULT_NATURAL_METEORS);
    NATURAL_MOB_VARIANTS = BUILDER.comment("Allows Celeste mob variants to spawn naturally.")
      .define("natural_mob_variants", DEFAULT_NATURAL_MOB_VARIANTS);
    MOB_DEBUFF_IMMUNITIES = BUILDER.comment("Makes Celeste mobs immune to their configured debuffs.")
      .define("mob_debuff_immunities", DEFAULT_MOB_DEBUFF_IMMUNITIES);
    BUILDER.pop();

    BUILDER.push("player");
    DEFENSE_SYSTEM = BUILDER.comment("Uses Celeste defense values and damage calculation instead of vanilla armor.")
      .define("defense_system", DEFAULT_DEFENSE_SYSTEM);
    // Health is bounded 1 to 1024 and mana 0 to 1000, so mana may be 0 but health must be at least
    // 1.
    INITIAL_MAX_HEALTH = BUILDER.comment("Maximum health granted before Crystal Heart bonuses.")
      .defineInRange("initial_max_health", DEFAULT_INITIAL_MAX_HEALTH, 1, 1024);
    INITIAL_MAX_MANA = BUILDER.comment("Maximum mana granted before Mana Crystal bonuses.")
      .defineInRange("initial_max_mana", DEFAULT_INITIAL_MAX_MANA, 0, 1000);
    BUILDER.pop();

    BUILDER.push("parry");
    PARRY_ENABLED = BUILDER.comment("Enables Celeste's parry system.").define("enabled", DEFAULT_PARRY_ENABLED);
    // At the game's 20 ticks per second, the default window of 4 is 0.2 seconds and the maximum of
    // 20 is one second; the default cooldown of 200 is ten seconds, capped at 2400, which is two
    // minutes.
    PARRY_WINDOW_TICKS = BUILDER.comment("Perfect-parry window in ticks.")
      .defineInRange("window_ticks", DEFAULT_PARRY_WINDOW_TICKS, 1, 20);
    PARRY_COOLDOWN_TICKS = BUILDER.comment("Parry cooldown in ticks.")
      .defineInRange("cooldown_ticks", DEFAULT_PARRY_COOLDOWN_TICKS, 0, 2400);
    PARRY_DEFLECT_PROJECTILES = BUILDER.comment("Redirects nearby hostile projectiles.")
      .define("deflect_projectiles", DEFAULT_PARRY_DEFLECT_PROJECTILES);
    PARRY_ENFORCE_KNOCKBACK = BUILDER.comment("Forces visible knockback after a successful parry.")
      .define("enforce_knockback", DEFAULT_PARRY_ENFORCE_KNOCKBACK);
    PARRY_HITSTOP = BUILDER.comment("Freezes parry participants briefly on impact.").define("hitstop", DEFAULT_PARRY_HITSTOP);
    PARRY_ALLOW_WHILE_USING_ITEM = BUILDER.comment("Allows parrying while another item is in use.")
      .define("allow_while_using_item", DEFAULT_PARRY_ALLOW_WHILE_USING_ITEM);
    PARRY_MULTI_PARRY = BUILDER.comment("Allows more than one success during a parry window.")
      .define("allow_multiple_successes", DEFAULT_PARRY_MULTI_PARRY);
    PARRY_KNOCKBACK = BUILDER.comment("Base parry knockback.").defineInRange("knockback", DEFAULT_PARRY_KNOCKBACK, 0.0D, 10.0D);
    // With unit vectors, the default 0.5 accepts directions within 60 degrees of facing, and 0
    // accepts up to 90 degrees.
    PARRY_FRONT_DOT = BUILDER.comment("Minimum frontal facing dot product.")
      .defineInRange("front_dot", DEFAULT_PARRY_FRONT_DOT, 0.0D, 1.0D);
    BUILDER.pop();

    BUILDER.push("internal");
    // Both internal counters start at 0 and accept any non-negative int.
    RULES_PROFILE_VERSION = BUILDER.comment("Internal version used to apply the global rules profile to worlds.")
      .defineInRange("rules_profile_version", 0, 0, Integer.MAX_VALUE);
    VANILLA_GEM_CONTENT_VERSION = BUILDER.comment(
      "Internal migration version for the restored diamond and emerald content.")
      .defineInRange("vanilla_gem_content_version", 0, 0, Integer.MAX_VALUE);
    BUILDER.pop();

    // Assigned last so the spec is built from every option defined above.
    SPEC = BUILDER.build();
  }
}

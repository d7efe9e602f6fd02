/*
 * Fixed filesystem locations for the mod's config files, each resolved once at class load under a
 * celeste_configs folder inside the loader's config directory. LEGACY_PARRY alone sits directly in
 * the config directory, beside that folder. Resolving only builds paths; nothing here creates or
 * checks files.
 */
package com.melnomex.celestemod.config;

import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

public final class ConfigPaths {
  public static final Path ROOT = FMLPaths.CONFIGDIR.get().resolve("celeste_configs");
  /**
   * These three paths have no file extension, unlike the JSON and YAML entries below.
   */
  public static final Path BLOCK_LEVELS = ROOT.resolve("blockslvls");
  public static final Path ECONOMY = ROOT.resolve("economy");
  public static final Path NPC_SHOPS = ROOT.resolve("npc_shops");
  public static final Path PARRY = ROOT.resolve("parry.json");
  public static final Path ARMOR_ATTRIBUTES = ROOT.resolve("armor_attributes.yml");
  public static final Path MOB_DEFENSE = ROOT.resolve("mob_defense.yml");
  public static final Path MOB_REWARDS = ROOT.resolve("mob_rewards.yml");
  public static final Path MOB_DAMAGE = ROOT.resolve("mob_damage.yml");
  public static final Path ZOMBIE_SPAWNS = ROOT.resolve("zombie_spawns.yml");
  public static final Path MONSTER_SPAWNS = ROOT.resolve("spawn_control.yml");
  public static final Path DEFENSE = ROOT.resolve("defense.yml");
  public static final Path DAMAGE_TYPES = ROOT.resolve("damage_types.yml");
  public static final Path LEGACY_PARRY = FMLPaths.CONFIGDIR.get().resolve("parrys.json");

  private ConfigPaths() {
  }
}

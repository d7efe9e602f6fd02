/*
 * Builds, migrates, checks and serves the entity settings tree, in which every entity's data sits
 * under "entities" and then its ID. defaults() writes the built-in stats, rewards and spawn
 * blocks, and migrate() copies legacy file data into a target tree, adding notes as it goes.
 * validate() walks a whole tree to check IDs, numbers, booleans and drop entries, and apply()
 * stores the accepted tree in a shared static field. resolve() reads that field, or lazily built
 * defaults when nothing has been applied yet. It flattens the nested layers for one entity,
 * variant, stage and difficulty into a single map in which later layers overwrite earlier keys.
 */
package com.melnomex.celestemod.mechanics.entities;

import com.melnomex.celestemod.config.UnifiedConfig;
import com.melnomex.celestemod.entity.monster.MeteorHeadEntity;
import com.melnomex.celestemod.mechanics.attributes.MobDefenseConfig;
import com.melnomex.celestemod.mechanics.currency.MobRewardsConfig;
import com.melnomex.celestemod.mechanics.damage.MobDamageConfig;
import com.melnomex.celestemod.mechanics.mobs.SlimeProfile;
import com.melnomex.celestemod.mechanics.mobs.WorldProgressionData;
import com.melnomex.celestemod.mechanics.mobs.ZombieProfile;
import com.melnomex.celestemod.mechanics.mobs.ZombieSpawnConfig;
import com.melnomex.celestemod.mechanics.mobs.ZombieStatsEvents;
import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Difficulty;

/** Unified entity config domain: built-in defaults, legacy migration, validation and layered resolution. */
public final class UniversalEntityConfig implements UnifiedConfig.Domain {
    /**
     * Null until apply() runs, which is what isActive() reports; volatile so a tree stored on one
     * thread is seen by resolve() on another.
     */
    private static volatile UnmodifiableConfig active;
    /**
     * Keys that validateNode() requires to be finite numbers; all except defense must also be
     * non-negative.
     */
    private static final List<String> NUMBERS = List.of("max_health", "damage", "defense", "knockback_resistance", "movement_speed", "projectile_damage", "explosion_damage", "legacy_damage_override");

    /**
     * Returns a fresh in-memory tree on each call, so callers may edit the result without touching
     * the lazily built fallback copy.
     */
    @Override public CommentedConfig defaults() {
        CommentedConfig result = CommentedConfig.inMemory();
        result.setComment("entities", "Celeste profiles are editable under defaults. Final optional overrides go directly under an entity ID.\nOrder: defaults -> default stage/difficulty -> entity override -> override stage/difficulty -> variant.\nIDs from Minecraft and other mods are accepted and preserved even when their mod is absent.\nDamage is in Minecraft HP before target defenses. Melee damage does not rewrite projectiles/explosions.\nApply edits with /celeste reload or reopen the world. No periodic stat reset is performed.");
        // Zombie rewards are left out here; the minecraft:zombie entry gets its coins from the
        // zombie profile loop below instead.
        MobRewardsConfig.builtInDefaults().forEach((id, rewards) -> { if (!id.equals(ResourceLocation.withDefaultNamespace("zombie"))) writeRewards(result, id, rewards); });
        for (SlimeProfile profile : SlimeProfile.values()) {
            String id = "celestemod:" + profile.id();
            for (WorldProgressionData.Stage stage : WorldProgressionData.Stage.values()) {
                SlimeProfile.Stats stats = profile.stats(stage);
                // Every stage gets a base block, and the HARD block is written only when its stats
                // differ, because resolve() lays stages.<stage>.difficulties.hard over the stage
                // block anyway.
                putStats(result, path(id, "defaults", "stages", key(stage)), stats.maxHealth(), stats.damage(), stats.defense(), profile.knockbackResistance(stage), profile.coins(stage));
                SlimeProfile.Stats hard = profile.stats(stage, Difficulty.HARD);
                if (!hard.equals(stats)) putStats(result, path(id, "defaults", "stages", key(stage), "difficulties", "hard"), hard.maxHealth(), hard.damage(), hard.defense(), profile.knockbackResistance(stage), profile.coins(stage));
            }
        }
        for (ZombieProfile profile : ZombieProfile.values()) {
            // Profiles that are not custom share the minecraft:zombie entry, while custom ones get
            // their own celestemod ID.
            String id = profile.custom() ? "celestemod:" + profile.id() : "minecraft:zombie";
            // The baby profile lives under variants.baby.defaults, so resolve() with variant
            // "baby" lays it over the shared zombie defaults.
            List<String> prefix = profile == ZombieProfile.BABY_ZOMBIE ? path(id, "variants", "baby", "defaults") : path(id, "defaults");
            for (WorldProgressionData.Stage stage : WorldProgressionData.Stage.values()) for (Difficulty difficulty : Difficulty.values()) {
                ZombieStatsEvents.Stats stats = ZombieStatsEvents.profileStats(profile, stage, difficulty);
                List<String> base = append(prefix, "stages", key(stage), "difficulties", key(difficulty));
                putStats(result, base, stats.maxHealth(), stats.attackDamage(), stats.defense(), stats.knockbackResistance(), stats.coins());
                if (profile == ZombieProfile.ARMED_ZOMBIE) {
                    // The unarmed variant scales its base damage by the same stage/difficulty factor as the armed one.
                    double multiplier = stats.attackDamage() / 5.2D;
                    result.set(append(path(id, "variants", "unarmed", "defaults"), "stages", key(stage), "difficulties", key(difficulty), "damage"), profile.damage() * multiplier);
                }
            }
        }
        for (WorldProgressionData.Stage stage : WorldProgressionData.Stage.values()) {
            // Pinky slime stats are fixed per stage; HARDMODE, for example, gives 66 health, 1.6
            // damage, defense 5, knockback 0.13 and 20000 copper.
            double health = stage == WorldProgressionData.Stage.PRE_HARDMODE ? 60D : stage == WorldProgressionData.Stage.HARDMODE ? 66D : 132D;
            double damage = stage == WorldProgressionData.Stage.PRE_HARDMODE ? 2D : stage == WorldProgressionData.Stage.HARDMODE ? 1.6D : 3.6D;
            putStats(result, path("celestemod:pinky_slime", "defaults", "stages", key(stage)), health, damage, stage == WorldProgressionData.Stage.POST_BOSSES_HARDMODE ? 10D : 5D, 0.13D, stage == WorldProgressionData.Stage.PRE_HARDMODE ? 25_000L : stage == WorldProgressionData.Stage.HARDMODE ? 20_000L : 40_000L);
            for (Difficulty difficulty : Difficulty.values()) {
                // Meteor head stats vary by both stage and difficulty, but defense stays at 6 for
                // all of them.
                MeteorHeadEntity.Stats stats = MeteorHeadEntity.stats(stage, difficulty);
                putStats(result, path("celestemod:meteor_head", "defaults", "stages", key(stage), "difficulties", key(difficulty)), stats.health(), stats.damage(), 6D, stats.knockbackResistance(), stats.coins());
            }
        }
        // Spawn blocks are always keyed with the celestemod prefix, and copyScalars() skips
        // "spawn", so resolve() never returns these values.
        ZombieSpawnConfig.defaultValues().forEach((profile, spawn) -> {
            List<String> base = path("celestemod:" + profile.id(), "spawn");
            result.set(append(base, "enabled"), spawn.enabled()); result.set(append(base, "weight"), spawn.weight()); result.set(append(base, "min_group"), spawn.minGroup()); result.set(append(base, "max_group"), spawn.maxGroup());
        });
        return result;
    }

    /**
     * Reads four legacy files found under legacyRoot and writes into target; any failure while
     * reading propagates as the declared Exception.
     */
    @Override public void migrate(CommentedConfig target, Path legacyRoot, List<String> notes) throws Exception {
        MobDamageConfig.readLegacy(legacyRoot.resolve("mob_damage.yml")).forEach((id, value) -> {
            // For built-in profile IDs, the legacy damage is parked under migration.ignored_damage
            // so the profile defaults still apply; any other ID gets an entity-level
            // legacy_damage_override.
            if (profileId(id)) {
                target.set(List.of("migration", "ignored_damage", id.toString()), value);
                notes.add("Preserved previously ignored damage for " + id + " under migration.ignored_damage; Celeste profile stays effective.");
            } else { target.set(path(id.toString(), "legacy_damage_override"), value); notes.add("Legacy attack override for " + id + " retained as legacy_damage_override; new damage config affects melee attributes only."); }
        });
        MobDefenseConfig.readLegacy(legacyRoot.resolve("mob_defense.yml")).forEach((id, stats) -> {
            if (profileId(id)) { target.set(List.of("migration", "ignored_defense", id.toString()), stats.defense()); notes.add("Previously ignored defense for " + id + " preserved under migration.ignored_defense."); }
            else target.set(path(id.toString(), "defense"), stats.defense());
            // Both absolute-defense flags are written for every ID, whether or not its defense
            // value was diverted to the migration section.
            target.set(path(id.toString(), "absolute_magic_defense"), stats.absoluteMagicDefense());
            target.set(path(id.toString(), "absolute_physical_defense"), stats.absolutePhysicalDefense());
        });
        Map<ResourceLocation, MobRewardsConfig.MobRewards> builtInRewards = MobRewardsConfig.builtInDefaults();
        MobRewardsConfig.readLegacy(legacyRoot.resolve("mob_rewards.yml")).forEach((id, rewards) -> {
            // Legacy rewards for a profile ID that match the built-in rewards exactly are skipped,
            // so defaults are not copied in as overrides.
            if (profileId(id) && rewards.equals(builtInRewards.get(id))) return;
            writeRewards(target, id, rewards);
            // Slime profiles and pinky_slime keep their old additive behaviour through an explicit
            // add_profile_reward flag.
            if (id.getNamespace().equals("celestemod") && (SlimeProfile.byId(id.toString()).isPresent() || id.getPath().equals("pinky_slime"))) {
                target.set(path(id.toString(), "coins", "add_profile_reward"), true);
                notes.add("Preserved the old additive coin reward for " + id + " explicitly; new configurations replace profile coins by default.");
            }
        });
        ZombieSpawnConfig.readLegacy(legacyRoot.resolve("zombie_spawns.yml")).forEach((profile, spawn) -> {
            List<String> base = path("celestemod:" + profile.id(), "spawn");
            target.set(append(base, "enabled"), spawn.enabled()); target.set(append(base, "weight"), spawn.weight()); target.set(append(base, "min_group"), spawn.minGroup()); target.set(append(base, "max_group"), spawn.maxGroup());
        });
    }

    /**
     * The root's own keys are checked at level "entities", so children of its "entities" table are
     * checked at "entities.entities", the only level where key names must parse as resource
     * locations.
     */
    @Override public void validate(UnmodifiableConfig config) { validateNode(config, "entities"); }

    /**
     * Recurses through nested tables and builds a dotted location string for error messages; the
     * first problem found throws IllegalArgumentException.
     */
    private static void validateNode(UnmodifiableConfig node, String where) {
        for (UnmodifiableConfig.Entry entry : node.entrySet()) {
            String name = entry.getKey(); Object value = entry.getValue();
            if (value instanceof UnmodifiableConfig child) {
                if (where.equals("entities.entities") && ResourceLocation.tryParse(name) == null) throw new IllegalArgumentException("Invalid entity ID: " + name);
                validateNode(child, where + "." + name);
                // These paired checks run after recursing into child, so both bounds have already
                // been confirmed as finite numbers before number() casts them.
                if (child.contains("min_copper") && child.contains("max_copper") && number(child, "min_copper") > number(child, "max_copper")) throw new IllegalArgumentException(where + ": min_copper exceeds max_copper");
                if (child.contains("min_group") && child.contains("max_group") && number(child, "min_group") > number(child, "max_group")) throw new IllegalArgumentException(where + ": min_group exceeds max_group");
            } else if (NUMBERS.contains(name) || List.of("chance", "min_copper", "max_copper", "weight", "min_group", "max_group").contains(name)) {
                if (!(value instanceof Number) || !Double.isFinite(((Number) value).doubleValue())) throw new IllegalArgumentException(where + "." + name + " must be a finite number");
                double d = ((Number) value).doubleValue();
                // defense may be negative, max_health must be above zero, and chance and
                // knockback_resistance are capped at 1; for example, knockback_resistance 1.2 or
                // max_health 0 is rejected.
                if ((name.equals("max_health") && d <= 0D) || (!name.equals("defense") && d < 0D) || ((name.equals("chance") || name.equals("knockback_resistance")) && d > 1D)) throw new IllegalArgumentException("Out of range: " + where + "." + name);
            } else if (List.of("absolute_magic_defense", "absolute_physical_defense", "enabled", "add_profile_reward").contains(name)) { if (!(value instanceof Boolean)) throw new IllegalArgumentException(where + "." + name + " must be true/false"); }
            else if (name.equals("extra_drops") && value instanceof List<?> drops) for (Object drop : drops) {
                // Each extra drop must be a table whose item parses as a resource location.
                if (!(drop instanceof UnmodifiableConfig c) || ResourceLocation.tryParse(c.getOrElse("item", "")) == null) throw new IllegalArgumentException(where + ": invalid extra drop");
                // This recursion checks the drop's chance; min and max are not in the checked key
                // lists, so they are handled just below.
                validateNode(c, where + ".extra_drops");
                // Both counts default to 1; min must be at least 1 and max no lower than min, so
                // min 2 with max 1 is rejected.
                double min = ((Number) c.getOrElse("min", 1)).doubleValue(); double max = ((Number) c.getOrElse("max", 1)).doubleValue();
                if (min < 1D || max < min) throw new IllegalArgumentException(where + ": invalid drop count range");
            }
        }
    }
    /**
     * Replaces the reference as a whole, so the next resolve() sees either the old tree or the new
     * one, never a mix.
     */
    @Override public void apply(UnmodifiableConfig config) { active = config; }
    public static boolean isActive() { return active != null; }
    public static UnmodifiableConfig active() { return active; }

    /**
     * Layer order is entity defaults, then variant defaults, then entity overrides, then variant
     * overrides, with later keys winning. For example, defaults damage 3 and entity damage 5 with
     * no variant value resolve to 5. A null id or an unknown entity gives an empty map.
     */
    public static Map<String, Object> resolve(ResourceLocation id, String variant, WorldProgressionData.Stage stage, Difficulty difficulty) {
        Map<String, Object> values = new LinkedHashMap<>();
        if (id == null) return values;
        // Before any apply(), the built-in defaults are used; they are built only on first access,
        // through the holder class.
        UnmodifiableConfig source = active == null ? Fallback.DEFAULTS : active;
        UnmodifiableConfig entity = source.get(path(id.toString()));
        if (entity == null) return values;
        // With no variant, or a variant the entity lacks, both variant layers are skipped.
        UnmodifiableConfig variantNode = variant == null ? null : entity.get(List.of("variants", variant));
        applyLayers(values, entity.get("defaults"), stage, difficulty);
        if (variantNode != null) applyLayers(values, variantNode.get("defaults"), stage, difficulty);
        // Passing the entity node itself reads its top-level override scalars; the nested defaults
        // and variants tables are skipped by copyScalars().
        applyLayers(values, entity, stage, difficulty);
        applyLayers(values, variantNode, stage, difficulty);
        return values;
    }

    /**
     * Within a node, the order is plain scalars, then difficulty, then stage, then stage plus
     * difficulty. For example, difficulties.hard damage 4 and stages.hardmode damage 6 give 6 on
     * HARD in hardmode.
     */
    static void applyLayers(Map<String, Object> result, UnmodifiableConfig node, WorldProgressionData.Stage stage, Difficulty difficulty) {
        if (node == null) return;
        copyScalars(result, node);
        UnmodifiableConfig difficultyNode = node.get(List.of("difficulties", key(difficulty)));
        copyScalars(result, difficultyNode);
        UnmodifiableConfig stageNode = node.get(List.of("stages", key(stage)));
        copyScalars(result, stageNode);
        if (stageNode != null) copyScalars(result, stageNode.get(List.of("difficulties", key(difficulty))));
    }

    /**
     * Structural tables are skipped so that only leaf settings reach the result; coins is merged
     * key by key rather than replaced.
     */
    private static void copyScalars(Map<String, Object> result, UnmodifiableConfig node) {
        if (node == null) return;
        for (var entry : node.entrySet()) if (!List.of("defaults", "variants", "stages", "difficulties", "spawn").contains(entry.getKey())) {
            // For example, earlier coins {min_copper 5, chance 1} followed by {min_copper 8} gives
            // {min_copper 8, chance 1}; every other key, lists included, is simply overwritten.
            if (entry.getKey().equals("coins") && entry.getValue() instanceof UnmodifiableConfig config) { Map<String, Object> merged = new LinkedHashMap<>(); if (result.get("coins") instanceof Map<?, ?> previous) previous.forEach((key, value) -> merged.put(key.toString(), value)); config.valueMap().forEach(merged::put); result.put("coins", merged); }
            else result.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Overwrites the three coin keys and replaces the whole extra_drops list with one table per
     * drop.
     */
    public static void writeRewards(CommentedConfig target, ResourceLocation id, MobRewardsConfig.MobRewards rewards) {
        target.set(path(id.toString(), "coins", "min_copper"), rewards.coins().minCopper());
        target.set(path(id.toString(), "coins", "max_copper"), rewards.coins().maxCopper());
        target.set(path(id.toString(), "coins", "chance"), rewards.coins().chance());
        List<CommentedConfig> drops = new ArrayList<>();
        rewards.drops().forEach(drop -> { CommentedConfig c = CommentedConfig.inMemory(); c.set("item", drop.itemId().toString()); c.set("chance", drop.chance()); c.set("min", drop.min()); c.set("max", drop.max()); drops.add(c); });
        target.set(path(id.toString(), "extra_drops"), drops);
    }

    /**
     * Writes a fixed coin reward, with min equal to max and chance 1, next to the stats at base.
     */
    static void putStats(CommentedConfig config, List<String> base, double health, double damage, double defense, double kb, long coins) {
        config.set(append(base, "max_health"), health); config.set(append(base, "damage"), damage); config.set(append(base, "defense"), defense); config.set(append(base, "knockback_resistance"), kb); config.set(append(base, "coins", "min_copper"), coins); config.set(append(base, "coins", "max_copper"), coins); config.set(append(base, "coins", "chance"), 1D);
    }
    /**
     * Every entity path starts with "entities" and then the ID as a single segment.
     */
    public static List<String> path(String id, String... parts) { return append(List.of("entities", id), parts); }
    /**
     * Copies base first, so a prefix shared across loop passes, like the zombie prefix, is never
     * changed.
     */
    private static List<String> append(List<String> base, String... parts) { List<String> path = new ArrayList<>(base); path.addAll(List.of(parts)); return path; }
    /**
     * Gives enum keys in lower case, so HARD becomes "hard" and the stage names match the keys
     * written in defaults().
     */
    static String key(Enum<?> value) { return value.name().toLowerCase(Locale.ROOT); }
    /**
     * Assumes the field exists and is numeric, which the callers make sure of through contains()
     * and the earlier validation.
     */
    private static double number(UnmodifiableConfig c, String field) { return ((Number) c.get(field)).doubleValue(); }
    /**
     * Built-in profile IDs are minecraft:zombie plus the celestemod zombie, slime, pinky_slime and
     * meteor_head IDs; migration and reward handling treat these differently.
     */
    private static boolean profileId(ResourceLocation id) { return id.toString().equals("minecraft:zombie") || (id.getNamespace().equals("celestemod") && (ZombieProfile.byId(id.toString()).isPresent() || SlimeProfile.byId(id.toString()).isPresent() || id.getPath().equals("pinky_slime") || id.getPath().equals("meteor_head"))); }
    /** Built-in defaults, created on first use when no config has been applied. */
    private static final class Fallback { static final UnmodifiableConfig DEFAULTS = new UniversalEntityConfig().defaults(); }
}

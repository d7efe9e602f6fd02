/*
 * Keeps per-mob coin and item-drop rewards in a static map keyed by entity id, read from an
 * indented text file at ConfigPaths.MOB_REWARDS. load() parses the file with readLegacy, adds any
 * missing built-in entries, moves the result into SERVER_VALUES, and writes the file back when
 * defaults were added, fields were missing or the file was absent. Each map accessor and mutator
 * calls ensureLoaded first, so the first use triggers the read, and each mutator rewrites the
 * whole file after its change. While UniversalEntityConfig is active, load does nothing and
 * getRewards(LivingEntity) builds rewards from the entity's own stat values instead.
 */
package com.melnomex.celestemod.mechanics.currency;

import com.melnomex.celestemod.CelesteMod;
import com.melnomex.celestemod.config.ConfigPaths;
import com.melnomex.celestemod.mechanics.entities.EntityStatController;
import com.melnomex.celestemod.mechanics.entities.UniversalEntityConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public final class MobRewardsConfig {
	private static final Path CONFIG_PATH = ConfigPaths.MOB_REWARDS;
	/**
	 * Zero max and zero chance, so canDrop() is false for this reward.
	 */
	private static final CoinReward NO_COINS = new CoinReward(0L, 0L, 0.0D);
	/**
	 * Returned for ids with no entry, and stored as-is by addMob.
	 */
	private static final MobRewards DEFAULT_REWARDS = new MobRewards(NO_COINS, List.of());
	/**
	 * Keeps file order; mobIds and writeConfig sort separately, so this order only matters within
	 * one load.
	 */
	private static final Map<ResourceLocation, MobRewards> SERVER_VALUES = new LinkedHashMap<>();

	/**
	 * Set even after a failed load, so ensureLoaded does not retry on every call.
	 */
	private static boolean loaded;
	/**
	 * Set by the parser when a coin field is missing or a drop has no item, so load rewrites the
	 * file with the filled-in values.
	 */
	private static boolean configNeedsRewrite;
	/**
	 * Blocks the rewrite in load, so a file that could not be read is not replaced with defaults
	 * alone.
	 */
	private static boolean readFailed;

	private MobRewardsConfig() {
	}

	public static synchronized void load() {
		// Returns without setting loaded, so a later ensureLoaded calls load again.
		if (UniversalEntityConfig.isActive()) return;
		try {
			Files.createDirectories(CONFIG_PATH.getParent());
			Map<ResourceLocation, MobRewards> values = readConfig();
			boolean changed = addDefaultEntries(values);
			// Clears and refills the same map instance instead of replacing the field.
			SERVER_VALUES.clear();
			SERVER_VALUES.putAll(values);

			// A missing file means readLegacy returned an empty map, so the defaults are written
			// out as a fresh file.
			if (!readFailed && (changed || configNeedsRewrite || Files.notExists(CONFIG_PATH))) {
				writeConfig(values);
			}

			loaded = true;
			CelesteMod.LOGGER.info("Loaded {} mob reward entries", SERVER_VALUES.size());
		} catch (Exception exception) {
			// If the directory cannot be created, SERVER_VALUES keeps whatever it held before.
			loaded = true;
			CelesteMod.LOGGER.warn("Could not load mob reward config at {}", CONFIG_PATH, exception);
		}
	}

	public static MobRewards getRewards(EntityType<?> type) {
		ensureLoaded();
		ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
		// An id that cannot be resolved, or one with no entry, falls back to DEFAULT_REWARDS.
		MobRewards rewards = id == null ? null : SERVER_VALUES.get(id);
		return rewards == null ? DEFAULT_REWARDS : rewards;
	}

	public static Map<ResourceLocation, MobRewards> builtInDefaults() {
		Map<ResourceLocation, MobRewards> values = new LinkedHashMap<>();
		addDefaultEntries(values);
		// Returns an immutable copy built from an empty map, so it reflects only the built-in
		// table and never the file.
		return Map.copyOf(values);
	}

	/**
	 * With the universal config active, reads the "coins" map and the "extra_drops" list from the
	 * entity's stat values. For example, min_copper 10, max_copper 5 and chance 1.5 give
	 * CoinReward(10, 10, 1.0). A missing max_copper falls back to min.
	 */
	public static MobRewards getRewards(LivingEntity entity) {
		if (!UniversalEntityConfig.isActive()) return getRewards(entity.getType());
		Map<String, Object> values = EntityStatController.values(entity);
		long min = 0L, max = 0L; double chance = 0.0D;
		Object coinNode = values.get("coins");
		if (coinNode instanceof Map<?,?> coins) {
			min = number(coins.get("min_copper"), 0L).longValue();
			max = number(coins.get("max_copper"), min).longValue();
			chance = number(coins.get("chance"), 0D).doubleValue();
		}
		List<ItemReward> drops = new ArrayList<>();
		Object dropNode = values.get("extra_drops");
		if (dropNode instanceof List<?> list) for (Object value : list) {
			// Skips list entries that are not config sections and entries whose item id does not
			// parse.
			if (!(value instanceof UnmodifiableConfig drop)) continue;
			ResourceLocation item = ResourceLocation.tryParse(drop.getOrElse("item", ""));
			if (item == null) continue;
			// Chance defaults to 1.0 and the counts to 1. These values are used as given, without
			// the clamping storeDrop applies to file entries.
			drops.add(new ItemReward(item, number(drop.get("chance"), 1.0D).doubleValue(), drop.getOrElse("min", 1), drop.getOrElse("max", 1)));
		}
		return new MobRewards(new CoinReward(Math.max(0L, min), Math.max(min, max), clampChance(chance)), List.copyOf(drops));
	}
	/**
	 * Uses the fallback when the value is absent or is not a Number.
	 */
	private static Number number(Object value, Number fallback) { return value instanceof Number number ? number : fallback; }

	public static synchronized List<ResourceLocation> mobIds() {
		ensureLoaded();
		// Sorted by ResourceLocation order into a new list.
		return SERVER_VALUES.keySet().stream().sorted().toList();
	}

	public static synchronized MobRewards getRewards(ResourceLocation id) {
		ensureLoaded();
		return SERVER_VALUES.getOrDefault(id, DEFAULT_REWARDS);
	}

	public static synchronized boolean hasMob(EntityType<?> type) {
		ensureLoaded();
		ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
		return id != null && SERVER_VALUES.containsKey(id);
	}

	/**
	 * Returns false if the id already has an entry. Otherwise it stores DEFAULT_REWARDS and
	 * rewrites the file.
	 */
	public static synchronized boolean addMob(ResourceLocation id) {
		ensureLoaded();
		if (SERVER_VALUES.containsKey(id)) {
			return false;
		}

		SERVER_VALUES.put(id, DEFAULT_REWARDS);
		writeConfig(SERVER_VALUES);
		return true;
	}

	/**
	 * Returns false if there was no entry to remove. Otherwise it rewrites the file.
	 */
	public static synchronized boolean removeMob(ResourceLocation id) {
		ensureLoaded();
		if (SERVER_VALUES.remove(id) == null) {
			return false;
		}

		writeConfig(SERVER_VALUES);
		return true;
	}

	/**
	 * Creates the entry if it is absent and keeps any existing drops. For example, (-5, 3, 2.0) is
	 * stored as min 0, max 3, chance 1.0.
	 */
	public static synchronized void setCoinReward(ResourceLocation id, long minCopper, long maxCopper, double chance) {
		ensureLoaded();
		MobRewards previous = SERVER_VALUES.getOrDefault(id, DEFAULT_REWARDS);
		long min = Math.max(0L, minCopper);
		long max = Math.max(min, maxCopper);
		SERVER_VALUES.put(id, new MobRewards(new CoinReward(min, max, clampChance(chance)), previous.drops()));
		writeConfig(SERVER_VALUES);
	}

	private static void ensureLoaded() {
		if (!loaded) {
			load();
		}
	}

	private static Map<ResourceLocation, MobRewards> readConfig() {
		return readLegacy(CONFIG_PATH);
	}

	/**
	 * A line-based reader for the indented format writeConfig produces. Column 0 holds the
	 * top-level key, 2 the mob id, 4 "coins:"/"drops:", and 6 or more the fields. A missing file
	 * gives an empty map. On an I/O or parse exception, it returns the entries collected so far
	 * and sets readFailed.
	 */
	public static Map<ResourceLocation, MobRewards> readLegacy(Path source) {
		Map<ResourceLocation, MobRewards> values = new LinkedHashMap<>();
		readFailed = false;
		if (Files.notExists(source)) {
			return values;
		}

		ResourceLocation currentId = null;
		// Parser state for the mob and drop being read; each is flushed when a line at the same or
		// a shallower level starts.
		MutableRewards currentRewards = new MutableRewards();
		MutableDrop currentDrop = null;
		Section section = Section.NONE;
		boolean inMobs = false;
		configNeedsRewrite = false;

		try {
			for (String rawLine : Files.readAllLines(source, StandardCharsets.UTF_8)) {
				// Cuts at the first '#', even one inside quotes.
				String line = stripComment(rawLine);
				if (line.isBlank()) {
					continue;
				}

				// Counts spaces only, so a tab-indented line has indent 0 and is treated as a new
				// top-level key.
				int indent = leadingSpaces(line);
				String trimmed = line.trim();
				// A top-level line closes the open drop and mob. Only an exact "mobs:" line
				// enables reading the lines below it.
				if (indent == 0) {
					currentDrop = storeDrop(currentRewards, currentDrop);
					storeRewards(values, currentId, currentRewards);
					currentId = null;
					currentRewards = new MutableRewards();
					section = Section.NONE;
					inMobs = trimmed.equals("mobs:");
					continue;
				}

				if (!inMobs) {
					continue;
				}

				// A mob header such as `  "minecraft:zombie":` yields minecraft:zombie. If the id
				// does not parse, currentId becomes null and the lines below are skipped until the
				// next header.
				if (indent == 2 && trimmed.endsWith(":")) {
					currentDrop = storeDrop(currentRewards, currentDrop);
					storeRewards(values, currentId, currentRewards);
					currentId = ResourceLocation.tryParse(unquote(trimmed.substring(0, trimmed.length() - 1).trim()));
					currentRewards = new MutableRewards();
					section = Section.NONE;
					continue;
				}

				if (currentId == null) {
					continue;
				}

				if (indent == 4 && trimmed.equals("coins:")) {
					currentDrop = storeDrop(currentRewards, currentDrop);
					section = Section.COINS;
					continue;
				}

				if (indent == 4 && trimmed.equals("drops:")) {
					currentDrop = storeDrop(currentRewards, currentDrop);
					section = Section.DROPS;
					continue;
				}

				// A value that does not parse keeps the MIN_VALUE/NaN sentinel, so storeRewards
				// treats it as missing.
				if (section == Section.COINS && indent >= 6) {
					KeyValue keyValue = splitKeyValue(trimmed);
					if (keyValue == null) {
						continue;
					}

					if (keyValue.key().equals("min_copper")) {
						currentRewards.minCopper = parseLong(keyValue.value(), Long.MIN_VALUE);
					} else if (keyValue.key().equals("max_copper")) {
						currentRewards.maxCopper = parseLong(keyValue.value(), Long.MIN_VALUE);
					} else if (keyValue.key().equals("chance")) {
						currentRewards.coinChance = parseDouble(keyValue.value(), Double.NaN);
					}
					continue;
				}

				if (section == Section.DROPS && indent >= 6) {
					// "- " starts a new drop and stores the previous one. Text after the dash,
					// such as "- item: minecraft:arrow", is read as that drop's first field.
					if (trimmed.startsWith("- ")) {
						currentDrop = storeDrop(currentRewards, currentDrop);
						currentDrop = new MutableDrop();
						String inline = trimmed.substring(2).trim();
						if (!inline.isBlank()) {
							readDropField(currentDrop, inline);
						}
						continue;
					}

					// Continuation fields are read only while a drop is open.
					if (currentDrop != null) {
						readDropField(currentDrop, trimmed);
					}
				}
			}

			// Flushes the last drop and mob, which no following header closes.
			currentDrop = storeDrop(currentRewards, currentDrop);
			storeRewards(values, currentId, currentRewards);
		} catch (Exception exception) {
			readFailed = true;
			CelesteMod.LOGGER.warn("Could not read mob reward config at {}", source, exception);
		}

		return values;
	}

	/**
	 * Adds only ids that are absent, so file entries override these values. Returns true if at
	 * least one entry was added. Every id goes in the default "minecraft" namespace.
	 */
	private static boolean addDefaultEntries(Map<ResourceLocation, MobRewards> values) {
		boolean changed = false;

		changed |= addDefault(values, "slime", coins(2L, 8L, 0.55D));
		changed |= addDefault(values, "zombie", coins(60L, 60L, 1.0D), drop("celestemod:zombie_arm", 0.004D, 1, 1));
		changed |= addDefault(values, "skeleton", coins(12L, 34L, 0.80D), drop("minecraft:arrow", 0.12D, 1, 3));
		changed |= addDefault(values, "spider", coins(10L, 28L, 0.75D), drop("minecraft:string", 0.08D, 1, 2));
		changed |= addDefault(values, "creeper", coins(24L, 62L, 0.90D), drop("minecraft:gunpowder", 0.08D, 1, 1));
		changed |= addDefault(values, "drowned", coins(14L, 38L, 0.80D));
		changed |= addDefault(values, "husk", coins(16L, 42L, 0.82D));
		changed |= addDefault(values, "stray", coins(16L, 44L, 0.84D), drop("minecraft:arrow", 0.12D, 1, 3));
		changed |= addDefault(values, "witch", coins(48L, 130L, 0.95D), drop("minecraft:glowstone_dust", 0.08D, 1, 2));
		changed |= addDefault(values, "enderman", coins(60L, 160L, 0.95D));
		changed |= addDefault(values, "blaze", coins(52L, 150L, 0.92D), drop("minecraft:blaze_powder", 0.08D, 1, 2));
		changed |= addDefault(values, "wither_skeleton", coins(70L, 210L, 0.95D), drop("minecraft:coal", 0.10D, 1, 2));
		changed |= addDefault(values, "guardian", coins(62L, 170L, 0.92D));
		changed |= addDefault(values, "elder_guardian", coins(550L, 1200L, 1.0D), drop("minecraft:prismarine_crystals", 0.35D, 1, 3));
		changed |= addDefault(values, "pillager", coins(36L, 100L, 0.90D), drop("minecraft:arrow", 0.12D, 1, 4));
		changed |= addDefault(values, "vindicator", coins(54L, 150L, 0.94D));
		changed |= addDefault(values, "evoker", coins(120L, 320L, 1.0D), drop("minecraft:emerald", 0.08D, 1, 1));
		changed |= addDefault(values, "ravager", coins(320L, 780L, 1.0D), drop("minecraft:saddle", 0.05D, 1, 1));
		changed |= addDefault(values, "breeze", coins(48L, 140L, 0.92D));
		changed |= addDefault(values, "wither", coins(3500L, 7000L, 1.0D));
		changed |= addDefault(values, "ender_dragon", coins(8000L, 14000L, 1.0D));
		changed |= addDefault(values, "warden", coins(5200L, 10000L, 1.0D), drop("minecraft:echo_shard", 0.12D, 1, 2));

		return changed;
	}

	private static boolean addDefault(Map<ResourceLocation, MobRewards> values, String id, CoinReward coins, ItemReward... drops) {
		// putIfAbsent returns null only when the id was new.
		return values.putIfAbsent(ResourceLocation.withDefaultNamespace(id), new MobRewards(coins, List.of(drops))) == null;
	}

	private static CoinReward coins(long minCopper, long maxCopper, double chance) {
		return new CoinReward(minCopper, maxCopper, chance);
	}

	private static ItemReward drop(String itemId, double chance, int min, int max) {
		// parse throws on a malformed id; the ids in the table above are fixed literals.
		return new ItemReward(ResourceLocation.parse(itemId), chance, min, max);
	}

	/**
	 * Rewrites the whole file in the layout readLegacy expects: ids at indent 2, section names at
	 * 4, fields and drop dashes at 6, and drop fields at 8. Ids are quoted, so their own colon is
	 * not taken as the key separator. A write failure is only logged.
	 */
	private static void writeConfig(Map<ResourceLocation, MobRewards> values) {
		try {
			Files.createDirectories(CONFIG_PATH.getParent());
			StringBuilder builder = new StringBuilder();
			builder.append("# CelesteMod mob rewards.\n");
			builder.append("# This does not replace vanilla drops. It only adds extra rewards after the normal loot is generated.\n");
			builder.append("# Coin values are in copper. 100 copper = 1 silver, 100 silver = 1 gold, 100 gold = 1 platinum.\n");
			builder.append("# chance accepts 0.0 to 1.0.\n");
			builder.append("# Future condition fields can be added later: biome, moon_phase, event, difficulty.\n");
			builder.append("mobs:\n");

			// Sorting by the id string keeps file order stable across writes.
			Map<String, MobRewards> sorted = new TreeMap<>();
			values.forEach((id, rewards) -> sorted.put(id.toString(), rewards));

			for (Map.Entry<String, MobRewards> entry : sorted.entrySet()) {
				MobRewards rewards = entry.getValue();
				builder.append("  \"").append(entry.getKey()).append("\":\n");
				builder.append("    coins:\n");
				builder.append("      min_copper: ").append(rewards.coins().minCopper()).append("\n");
				builder.append("      max_copper: ").append(rewards.coins().maxCopper()).append("\n");
				builder.append("      chance: ").append(formatChance(rewards.coins().chance())).append("\n");
				// Written even when empty, so each mob shows both sections.
				builder.append("    drops:\n");
				for (ItemReward drop : rewards.drops()) {
					builder.append("      - item: \"").append(drop.itemId()).append("\"\n");
					builder.append("        chance: ").append(formatChance(drop.chance())).append("\n");
					builder.append("        min: ").append(drop.min()).append("\n");
					builder.append("        max: ").append(drop.max()).append("\n");
				}
			}

			Files.writeString(CONFIG_PATH, builder.toString(), StandardCharsets.UTF_8);
		} catch (Exception exception) {
			CelesteMod.LOGGER.warn("Could not write mob reward config at {}", CONFIG_PATH, exception);
		}
	}

	/**
	 * Entries without an id are dropped. Unknown entity ids are kept with a warning. Missing coin
	 * fields flag a rewrite and are filled as min 0, max = min, chance 0. For example, min_copper
	 * 30, no max_copper and chance 2 give (30, 30, 1.0). A repeated id overwrites the earlier one.
	 */
	private static void storeRewards(Map<ResourceLocation, MobRewards> values, ResourceLocation id, MutableRewards rewards) {
		if (id == null) {
			return;
		}

		if (!BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
			CelesteMod.LOGGER.warn("Keeping mob reward entry for unknown entity id {}", id);
		}

		boolean missingCoinField = rewards.minCopper == Long.MIN_VALUE || rewards.maxCopper == Long.MIN_VALUE || Double.isNaN(rewards.coinChance);
		if (missingCoinField) {
			configNeedsRewrite = true;
		}

		long min = Math.max(0L, rewards.minCopper == Long.MIN_VALUE ? 0L : rewards.minCopper);
		long max = Math.max(min, rewards.maxCopper == Long.MIN_VALUE ? min : rewards.maxCopper);
		double chance = clampChance(Double.isNaN(rewards.coinChance) ? 0.0D : rewards.coinChance);
		values.put(id, new MobRewards(new CoinReward(min, max, chance), List.copyOf(rewards.drops)));
	}

	/**
	 * Always returns null, so callers reset currentDrop by assigning the result. A drop without an
	 * item is discarded and flags a rewrite. min is floored at 1 and max raised to min, so min 0
	 * with no max becomes (1, 1).
	 */
	private static MutableDrop storeDrop(MutableRewards rewards, MutableDrop drop) {
		if (drop == null) {
			return null;
		}

		if (drop.itemId == null) {
			configNeedsRewrite = true;
			return null;
		}

		if (drop.min == Integer.MIN_VALUE || drop.max == Integer.MIN_VALUE || Double.isNaN(drop.chance)) {
			configNeedsRewrite = true;
		}

		int min = Math.max(1, drop.min == Integer.MIN_VALUE ? 1 : drop.min);
		int max = Math.max(min, drop.max == Integer.MIN_VALUE ? min : drop.max);
		rewards.drops.add(new ItemReward(drop.itemId, clampChance(Double.isNaN(drop.chance) ? 0.0D : drop.chance), min, max));
		return null;
	}

	/**
	 * Keys other than item, chance, min and max are ignored.
	 */
	private static void readDropField(MutableDrop drop, String trimmed) {
		KeyValue keyValue = splitKeyValue(trimmed);
		if (keyValue == null) {
			return;
		}

		if (keyValue.key().equals("item")) {
			drop.itemId = ResourceLocation.tryParse(unquote(keyValue.value()));
		} else if (keyValue.key().equals("chance")) {
			drop.chance = parseDouble(keyValue.value(), Double.NaN);
		} else if (keyValue.key().equals("min")) {
			drop.min = parseInt(keyValue.value(), Integer.MIN_VALUE);
		} else if (keyValue.key().equals("max")) {
			drop.max = parseInt(keyValue.value(), Integer.MIN_VALUE);
		}
	}

	/**
	 * Splits at the first colon only, so "item: minecraft:arrow" gives the key "item" and the
	 * value "minecraft:arrow".
	 */
	private static KeyValue splitKeyValue(String line) {
		int separator = line.indexOf(':');
		if (separator < 0) {
			return null;
		}

		return new KeyValue(unquote(line.substring(0, separator).trim()), line.substring(separator + 1).trim());
	}

	private static long parseLong(String rawValue, long fallback) {
		try {
			return Long.parseLong(unquote(rawValue).trim());
		} catch (NumberFormatException ignored) {
			return fallback;
		}
	}

	private static int parseInt(String rawValue, int fallback) {
		try {
			return Integer.parseInt(unquote(rawValue).trim());
		} catch (NumberFormatException ignored) {
			return fallback;
		}
	}

	private static double parseDouble(String rawValue, double fallback) {
		try {
			return Double.parseDouble(unquote(rawValue).trim());
		} catch (NumberFormatException ignored) {
			return fallback;
		}
	}

	/**
	 * Callers replace NaN before calling, since Math.min and Math.max would pass NaN through.
	 */
	private static double clampChance(double value) {
		return Math.max(0.0D, Math.min(1.0D, value));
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

	/**
	 * Strips one matching pair of double or single quotes around the trimmed value.
	 */
	private static String unquote(String value) {
		String trimmed = value.trim();
		if (trimmed.startsWith("\"") && trimmed.endsWith("\"") || trimmed.startsWith("'") && trimmed.endsWith("'")) {
			return trimmed.substring(1, trimmed.length() - 1);
		}
		return trimmed;
	}

	/**
	 * Whole values are written without a decimal point, so 1.0 becomes "1" and 0.55 stays "0.55";
	 * parseDouble reads both back.
	 */
	private static String formatChance(double value) {
		if (value == Math.rint(value)) {
			return Long.toString(Math.round(value));
		}
		return Double.toString(value);
	}

	public record MobRewards(CoinReward coins, List<ItemReward> drops) {
	}

	public record CoinReward(long minCopper, long maxCopper, double chance) {
		public boolean canDrop() {
			// Needs a positive max and a positive chance. A zero min still allows a drop.
			return maxCopper > 0L && chance > 0.0D;
		}
	}

	public record ItemReward(ResourceLocation itemId, double chance, int min, int max) {
		public boolean canDrop() {
			return max > 0 && chance > 0.0D;
		}
	}

	private enum Section {
		NONE,
		COINS,
		DROPS
	}

	/**
	 * The MIN_VALUE and NaN starting values mark fields not yet seen, so missing fields can be
	 * told apart from explicit zeros.
	 */
	private static final class MutableRewards {
		private long minCopper = Long.MIN_VALUE;
		private long maxCopper = Long.MIN_VALUE;
		private double coinChance = Double.NaN;
		private final List<ItemReward> drops = new ArrayList<>();
	}

	/**
	 * A null itemId means no item line was read, and storeDrop discards the drop.
	 */
	private static final class MutableDrop {
		private ResourceLocation itemId;
		private double chance = Double.NaN;
		private int min = Integer.MIN_VALUE;
		private int max = Integer.MIN_VALUE;
	}

	private record KeyValue(String key, String value) {
	}
}

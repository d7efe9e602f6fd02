/*
 * Decides whether a loot table may be rolled directly by encoding it back to JSON with the table
 * codec and scanning that JSON. Every `function`, `condition` and `type` id must be allowlisted.
 * Pool rolls, bonus rolls and binomial `n` are bounded, total nodes and nesting depth are limited,
 * and string `loot_table` references are followed inline with cycle detection. `validate` caches
 * results per registry provider and table instance, while `validateJson` does the scan. `rollRaw`
 * performs one roll with the caller's random source.
 */
package com.melnomex.celestemod.commands;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;

/** Checks loot tables against allowlists and complexity limits before they are rolled raw. */
final class LootTableSimulationSafety {
    /**
     * The node count covers every JSON element, including the elements of referenced tables.
     */
    private static final int MAX_JSON_NODES = 4_096;
    private static final int MAX_DEPTH = 32;
    /**
     * Largest allowed upper bound for `rolls` and binomial `n`. `bonus_rolls` is scaled by 1024
     * against the same limit.
     */
    private static final double MAX_POOL_ROLLS = 128.0D;

    private static final Set<String> FUNCTIONS = Set.of(
            "minecraft:set_count", "minecraft:limit_count", "minecraft:set_damage",
            "minecraft:enchant_randomly", "minecraft:enchant_with_levels",
            "minecraft:set_enchantments", "minecraft:set_potion", "minecraft:set_instrument",
            "minecraft:set_ominous_bottle_amplifier", "minecraft:furnace_smelt",
            "minecraft:sequence"
    );
    private static final Set<String> CONDITIONS = Set.of(
            "minecraft:random_chance", "minecraft:inverted", "minecraft:all_of",
            "minecraft:any_of", "celestemod:christmas_event");
    private static final Set<String> TYPES = Set.of(
            "minecraft:chest", "minecraft:generic", "minecraft:empty", "minecraft:item",
            "minecraft:loot_table", "minecraft:alternatives", "minecraft:group",
            "minecraft:sequence", "minecraft:constant", "minecraft:uniform",
            "minecraft:binomial");
    /**
     * Weakly keyed by registry provider, so results for a replaced provider can be collected. The
     * inner map keys on table instance identity. Both safe and unsafe results are cached.
     */
    private static final Map<HolderLookup.Provider, Map<LootTable, Result>> CACHE = new WeakHashMap<>();

    private LootTableSimulationSafety() {}

    static Result validate(ResourceLocation id, LootTable table, HolderLookup.Provider registries,
                           Function<ResourceLocation, LootTable> resolver) {
        Map<LootTable, Result> results = CACHE.computeIfAbsent(registries, ignored -> new IdentityHashMap<>());
        return results.computeIfAbsent(table, ignored -> {
            RegistryOps<JsonElement> operations = RegistryOps.create(JsonOps.INSTANCE, registries);
            Map<ResourceLocation, JsonElement> encoded = new HashMap<>();
            // Encodes each referenced table at most once per validation. The table under check is
            // used directly instead of being looked up. A missing reference, or one that resolves
            // to `LootTable.EMPTY`, is rejected.
            Function<ResourceLocation, JsonElement> documents = reference -> encoded.computeIfAbsent(reference, key -> {
                LootTable referenced = key.equals(id) ? table : resolver.apply(key);
                if (referenced == null || referenced == LootTable.EMPTY) {
                    throw new Rejected("missing_reference", key.toString());
                }
                DataResult<JsonElement> result = LootTable.DIRECT_CODEC.encodeStart(operations, referenced);
                if (result.error().isPresent()) {
                    throw new Rejected("codec", key.toString());
                }
                return result.result().orElseThrow(() -> new Rejected("codec", key.toString()));
            });
            // A rejection while encoding the root table is thrown by `documents.apply` before
            // `validateJson` runs, so it is caught here; rejections from nested lookups are caught
            // inside `validateJson`.
            try {
                return validateJson(id, documents.apply(id), documents);
            } catch (Rejected rejected) {
                return new Result(false, rejected.reason, rejected.detail);
            } catch (RuntimeException e) {
                return new Result(false, "codec", id.toString());
            }
        });
    }

    /**
     * The root id is put on the reference path first, so a table that references itself is
     * reported as a cycle.
     */
    static Result validateJson(ResourceLocation id, JsonElement document, Function<ResourceLocation, JsonElement> resolver) {
        try {
            Scanner scanner = new Scanner(resolver);
            scanner.tables.add(id);
            scanner.walk(document, 0);
            return new Result(true, "safe", "");
        } catch (Rejected rejected) {
            return new Result(false, rejected.reason, rejected.detail);
        } catch (RuntimeException e) {
            return new Result(false, "codec", id.toString());
        }
    }

    static List<ItemStack> rollRaw(LootTable table, LootParams params, RandomSource random) {
        // The caller's random source is used for this roll, so results follow the simulation's
        // seeded sequence. Every generated stack is collected into a new list.
        LootContext context = new LootContext.Builder(params).withOptionalRandomSource(random).create(Optional.empty());
        ArrayList<ItemStack> generated = new ArrayList<>();
        table.getRandomItemsRaw(context, generated::add);
        return generated;
    }

    record Result(boolean safe, String reason, String detail) {
        Result {
            // Detail is capped at 160 characters because it is placed into a chat message.
            if (detail.length() > 160) detail = detail.substring(0, 160);
        }
    }

    /**
     * `tables` holds the references on the current path only; each is added before descending and
     * removed afterwards. Two sibling references to the same table are therefore allowed, while A
     * to B to A is a cycle.
     */
    private static final class Scanner {
        private final Function<ResourceLocation, JsonElement> resolver;
        private final Set<ResourceLocation> tables = new HashSet<>();
        private int nodes;

        Scanner(Function<ResourceLocation, JsonElement> resolver) {
            this.resolver = resolver;
        }

        /**
         * Counts every element, primitives included, before anything else, so the 4097th element
         * is rejected whatever it is. Depth grows by one per array, object member and followed
         * reference.
         */
        void walk(JsonElement element, int depth) {
            if (element == null || element.isJsonNull()) throw new Rejected("codec", "null");
            if (++nodes > MAX_JSON_NODES || depth > MAX_DEPTH) {
                throw new Rejected("complexity", Integer.toString(nodes));
            }
            if (element.isJsonArray()) {
                for (JsonElement child : element.getAsJsonArray()) walk(child, depth + 1);
                return;
            }
            // Primitives only count toward the node limit.
            if (!element.isJsonObject()) return;

            JsonObject object = element.getAsJsonObject();
            // These keys are checked on every object, including number providers, so a provider
            // whose `type` is outside `TYPES` is rejected here.
            known(object, "function", FUNCTIONS);
            known(object, "condition", CONDITIONS);
            known(object, "type", TYPES);
            if (object.has("rolls") && upperBound(object.get("rolls")) > MAX_POOL_ROLLS) {
                throw new Rejected("complexity", "rolls");
            }
            // The 1024 factor makes the effective limit 0.125. A `bonus_rolls` of 0.1 gives 102.4
            // and passes, while 0.2 gives 204.8 and is rejected.
            if (object.has("bonus_rolls") && upperBound(object.get("bonus_rolls")) * 1024.0D > MAX_POOL_ROLLS) {
                throw new Rejected("complexity", "bonus_rolls");
            }
            // A binomial provider without `n` reaches `upperBound(null)` and is rejected as
            // complexity.
            if ("minecraft:binomial".equals(string(object.get("type"))) && upperBound(object.get("n")) > MAX_POOL_ROLLS) {
                throw new Rejected("complexity", "binomial");
            }
            // A string `value` is resolved and scanned in place. An object `value` is scanned by
            // the loop below, and any other form is rejected.
            if ("minecraft:loot_table".equals(string(object.get("type")))) {
                JsonElement value = object.get("value");
                if (value == null) throw new Rejected("missing_reference", "value");
                if (value.isJsonPrimitive()) {
                    ResourceLocation reference = ResourceLocation.tryParse(value.getAsString());
                    if (reference == null) throw new Rejected("missing_reference", value.toString());
                    if (!tables.add(reference)) throw new Rejected("cycle", reference.toString());
                    JsonElement nested = resolver.apply(reference);
                    if (nested == null) throw new Rejected("missing_reference", reference.toString());
                    // The nested table shares this scanner's node budget and continues one level
                    // deeper, so deep reference chains also hit the depth limit.
                    walk(nested, depth + 1);
                    tables.remove(reference);
                } else if (!value.isJsonObject()) {
                    throw new Rejected("missing_reference", value.toString());
                }
            }
            // Runs even after the special cases above, so values such as `rolls` providers and the
            // reference string are also counted and checked.
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) walk(entry.getValue(), depth + 1);
        }

        private static void known(JsonObject object, String key, Set<String> allowed) {
            if (!object.has(key)) return;
            // A non-string value under one of these keys is rejected as a codec error by `string`.
            String id = string(object.get(key));
            if (!allowed.contains(id)) throw new Rejected("unknown_" + key, id);
        }

        /**
         * An absent key yields an empty string, which matches no type comparison and falls to the
         * rejecting default in `upperBound`.
         */
        private static String string(JsonElement value) {
            if (value == null) return "";
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) return value.getAsString();
            throw new Rejected("codec", value.toString());
        }

        /**
         * Finds the largest value a number provider can produce. A plain number is returned as is;
         * constant uses `value`, uniform uses `max`, and binomial uses `n`, recursively. Negative
         * or non-finite numbers, other provider types and other shapes are rejected. For example,
         * a uniform provider with `max` 200 gives 200.
         */
        private static double upperBound(JsonElement element) {
            if (element == null) throw new Rejected("complexity", "number provider");
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
                double value = element.getAsDouble();
                if (!Double.isFinite(value) || value < 0.0D) throw new Rejected("complexity", "number provider");
                return value;
            }
            if (element.isJsonObject()) {
                JsonObject provider = element.getAsJsonObject();
                return switch (string(provider.get("type"))) {
                    case "minecraft:constant" -> upperBound(provider.get("value"));
                    case "minecraft:uniform" -> upperBound(provider.get("max"));
                    case "minecraft:binomial" -> upperBound(provider.get("n"));
                    default -> throw new Rejected("complexity", "number provider");
                };
            }
            throw new Rejected("complexity", "number provider");
        }
    }

    /**
     * `reason` becomes part of the translation key `command.celestemod.loot.safety.<reason>`, and
     * `detail` names the offending id or field.
     */
    private static final class Rejected extends RuntimeException {
        final String reason;
        final String detail;

        Rejected(String reason, String detail) {
            super(reason + ": " + detail);
            this.reason = reason;
            this.detail = detail;
        }
    }
}

// Stand-in for Minecraft's loot table codec (not served by a registry): reads and writes the loot table JSON shape.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;

final class LootTableCodec implements Codec<LootTable> {
    private LootTableCodec() {
    }

    static Codec<LootTable> create() {
        return new LootTableCodec();
    }

    @Override
    public <T> DataResult<T> encode(LootTable table, DynamicOps<T> ops, T prefix) {
        // Encoding returns the JSON the table was read from, or an empty object, so pools added
        // through addPool are never written; Minecraft's codec serializes the table's fields.
        JsonElement json = table.source() != null ? table.source() : new JsonObject();
        return DataResult.success(JsonOps.INSTANCE.convertTo(ops, json));
    }

    @Override
    public <T> DataResult<Pair<LootTable, T>> decode(DynamicOps<T> ops, T input) {
        try {
            JsonElement json = ops.convertTo(JsonOps.INSTANCE, input);
            return DataResult.success(Pair.of(parse(json.getAsJsonObject()), input));
        } catch (RuntimeException e) {
            return DataResult.error(() -> "Bad loot table: " + e.getMessage());
        }
    }

    private static LootTable parse(JsonObject json) {
        String type = json.has("type") ? json.get("type").getAsString() : "minecraft:generic";
        // An unknown type falls back to an empty parameter set instead of failing as Minecraft's
        // codec does.
        LootContextParamSet paramSet = switch (type) {
            case "minecraft:chest" -> LootContextParamSets.CHEST;
            case "minecraft:block" -> LootContextParamSets.BLOCK;
            case "minecraft:empty" -> LootContextParamSets.EMPTY;
            default -> new LootContextParamSet(java.util.Set.of(), java.util.Set.of());
        };
        List<LootPool> pools = new ArrayList<>();
        if (json.has("pools")) {
            for (JsonElement element : json.getAsJsonArray("pools")) {
                pools.add(parsePool(element.getAsJsonObject()));
            }
        }
        LootTable table = new LootTable(paramSet, pools);
        table.setSource(json.deepCopy());
        return table;
    }

    private static LootPool parsePool(JsonObject json) {
        LootPool.Builder builder = LootPool.lootPool();
        builder.setRolls(json.has("rolls") ? number(json.get("rolls")) : ConstantValue.exactly(1.0F));
        if (json.has("conditions")) {
            for (JsonElement condition : json.getAsJsonArray("conditions")) {
                LootItemCondition parsed = condition(condition.getAsJsonObject());
                if (parsed != null) {
                    builder.when(() -> parsed);
                }
            }
        }
        if (json.has("entries")) {
            for (JsonElement entry : json.getAsJsonArray("entries")) {
                LootPoolEntryContainer.Builder<?> parsed = entry(entry.getAsJsonObject());
                if (parsed != null) {
                    builder.add(parsed);
                }
            }
        }
        return builder.build();
    }

    private static LootItemCondition condition(JsonObject json) {
        ResourceLocation id = ResourceLocation.parse(json.get("condition").getAsString());
        LootItemConditionType type = BuiltInRegistries.LOOT_CONDITION_TYPE.get(id);
        // Conditions whose type is not registered or whose JSON does not parse are dropped
        // silently; Minecraft reports an error.
        if (type == null || type.codec() == null) {
            return null;
        }
        return type.codec().codec().parse(JsonOps.INSTANCE, json).result().orElse(null);
    }

    private static LootPoolEntryContainer.Builder<?> entry(JsonObject json) {
        String type = json.has("type") ? json.get("type").getAsString() : "";
        // Only item entries are read; other entry types, and functions other than set_count, are
        // skipped, where Minecraft decodes them all.
        if (!"minecraft:item".equals(type) && !"item".equals(type)) {
            return null;
        }
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(json.get("name").getAsString()));
        LootItem.Builder builder = LootItem.lootTableItem(item);
        if (json.has("weight")) {
            builder.setWeight(json.get("weight").getAsInt());
        }
        if (json.has("functions")) {
            JsonArray functions = json.getAsJsonArray("functions");
            for (JsonElement function : functions) {
                JsonObject object = function.getAsJsonObject();
                String name = object.get("function").getAsString();
                if ("minecraft:set_count".equals(name) || "set_count".equals(name)) {
                    builder.apply(SetItemCountFunction.setCount(number(object.get("count"))));
                }
            }
        }
        return builder;
    }

    private static NumberProvider number(JsonElement json) {
        if (json.isJsonPrimitive()) {
            return ConstantValue.exactly(json.getAsFloat());
        }
        JsonObject object = json.getAsJsonObject();
        if (object.has("value")) {
            return ConstantValue.exactly(object.get("value").getAsFloat());
        }
        if (object.has("min") && object.has("max")) {
            return new UniformGenerator(number(object.get("min")), number(object.get("max")));
        }
        return ConstantValue.exactly(1.0F);
    }
}

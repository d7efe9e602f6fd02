// Stand-in for Minecraft's LootTable (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.storage.loot;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(LootContextParamSets.EMPTY, List.of());
    public static final Codec<LootTable> DIRECT_CODEC = LootTableCodec.create();

    private final LootContextParamSet paramSet;
    private final List<LootPool> pools;
    private com.google.gson.JsonElement source;

    public LootTable(LootContextParamSet paramSet, List<LootPool> pools) {
        this.paramSet = paramSet;
        this.pools = new ArrayList<>(pools);
    }

    public LootContextParamSet getParamSet() {
        return paramSet;
    }

    public List<LootPool> getPools() {
        return java.util.Collections.unmodifiableList(pools);
    }

    public LootPool getPool(String name) {
        for (LootPool pool : pools) {
            if (name.equals(pool.getName())) {
                return pool;
            }
        }
        return null;
    }

    public void addPool(LootPool pool) {
        pools.add(pool);
    }

    com.google.gson.JsonElement source() {
        return source;
    }

    void setSource(com.google.gson.JsonElement source) {
        this.source = source;
    }

    public List<ItemStack> getRandomItems(LootParams params) {
        List<ItemStack> items = new ArrayList<>();
        // Stacks reach the list as produced; Minecraft splits stacks above the max stack size and
        // passes the table's random sequence, neither of which happens here.
        getRandomItemsRaw(new LootContext.Builder(params).create(java.util.Optional.empty()), items::add);
        return items;
    }

    public void getRandomItemsRaw(LootContext context, Consumer<ItemStack> output) {
        for (LootPool pool : pools) {
            pool.addRandomItems(output, context);
        }
    }
}

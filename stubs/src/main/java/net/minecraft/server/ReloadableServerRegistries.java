// Stand-in for Minecraft's ReloadableServerRegistries (not served by a registry): only what celestemod uses.
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    public static class Holder {
        private final RegistryAccess.Frozen registries;
        private final Map<ResourceKey<LootTable>, LootTable> lootTables = new LinkedHashMap<>();

        public Holder(RegistryAccess.Frozen registries) {
            this.registries = registries;
            // The game's reload: every data/<ns>/loot_table/<path>.json, each passed through LootTableLoadEvent.
            for (String name : net.minecraft.resources.ClasspathResources.list("data/", ".json")) {
                String[] parts = name.split("/", 4);
                if (parts.length < 4 || !parts[2].equals("loot_table")) {
                    continue;
                }
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(parts[1], parts[3].substring(0, parts[3].length() - ".json".length()));
                List<com.google.gson.JsonElement> files = net.minecraft.resources.ClasspathResources.readAllJson(name);
                LootTable table = LootTable.DIRECT_CODEC.parse(com.mojang.serialization.JsonOps.INSTANCE, files.get(files.size() - 1)).getOrThrow();
                net.neoforged.neoforge.event.LootTableLoadEvent event = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                        new net.neoforged.neoforge.event.LootTableLoadEvent(id, table));
                if (!event.isCanceled()) {
                    lootTables.put(ResourceKey.create(Registries.LOOT_TABLE, id), event.getTable());
                }
            }
        }

        public RegistryAccess.Frozen get() {
            return registries;
        }

        public void registerLootTable(ResourceKey<LootTable> key, LootTable table) {
            lootTables.put(key, table);
        }

        public Collection<ResourceLocation> getKeys(ResourceKey<? extends Registry<?>> registryKey) {
            // Only loot tables are kept, so any other key gives an empty list, whereas Minecraft
            // also answers for the predicate and item modifier registries of the reloadable layer.
            if (!registryKey.equals(Registries.LOOT_TABLE)) {
                return List.of();
            }
            return lootTables.keySet().stream().map(ResourceKey::location).toList();
        }

        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.getOrDefault(key, LootTable.EMPTY);
        }
    }
}

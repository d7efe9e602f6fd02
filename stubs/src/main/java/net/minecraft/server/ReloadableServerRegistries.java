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
        }

        public RegistryAccess.Frozen get() {
            return registries;
        }

        public void registerLootTable(ResourceKey<LootTable> key, LootTable table) {
            lootTables.put(key, table);
        }

        public Collection<ResourceLocation> getKeys(ResourceKey<? extends Registry<?>> registryKey) {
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

/*
 * Adds a single-roll pool that gives one herb bag 20% of the time to the listed vanilla surface
 * chest tables and to every vanilla village chest table.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.items.ModItems;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.LootTableLoadEvent;

@EventBusSubscriber(modid = "celestemod")
public final class HerbBagChestLootEvents {
    private static final float HERB_BAG_CHANCE = 0.20F;
    /**
     * Exact table paths without the namespace; village chests are matched by prefix in
     * isSurfaceChest instead.
     */
    private static final Set<String> SURFACE_CHESTS = Set.of(
            "chests/spawn_bonus_chest",
            "chests/shipwreck_map",
            "chests/shipwreck_supply",
            "chests/shipwreck_treasure",
            "chests/buried_treasure",
            "chests/ruined_portal",
            "chests/pillager_outpost",
            "chests/woodland_mansion",
            "chests/igloo_chest",
            "chests/desert_pyramid",
            "chests/jungle_temple",
            "chests/underwater_ruin_big",
            "chests/underwater_ruin_small"
    );

    private HerbBagChestLootEvents() {
    }

    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        ResourceLocation name = event.getName();
        // The namespace is checked first, so only vanilla tables can match.
        if (!name.getNamespace().equals("minecraft") || !isSurfaceChest(name.getPath())) return;

        LootPool pool = LootPool.lootPool()
                .setRolls(ConstantValue.exactly(1.0F))
                .when(LootItemRandomChanceCondition.randomChance(HERB_BAG_CHANCE))
                .add(LootItem.lootTableItem(ModItems.HERB_BAG.get()))
                .build();

        // The pool is added next to the table's existing pools, so the vanilla loot stays the same
        // and the bag is an extra drop.
        event.getTable().addPool(pool);
    }

    private static boolean isSurfaceChest(String path) {
        // Any path under chests/village/ matches, for example chests/village/village_weaponsmith,
        // so village tables need no separate entries.
        return path.startsWith("chests/village/") || SURFACE_CHESTS.contains(path);
    }
}

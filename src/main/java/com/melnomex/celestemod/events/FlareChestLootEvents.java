/*
 * Adds extra loot pools to selected vanilla chest loot tables as they load. Each listed table gets
 * a weapon pool that rolls once and gives one flare gun at that table's chance. The ammo set is
 * copied from the same keys, so each of these tables also gets an independent ammo pool that gives
 * 25 to 50 flares of one of two kinds 30% of the time.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.items.ModItems;

import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.LootTableLoadEvent;

@EventBusSubscriber(modid = "celestemod")
public final class FlareChestLootEvents {
    /**
     * Chances are fractions of one: 0.0475 is 4.75% per chest fill, 0.1333 about 13.3% and 0.1267
     * about 12.7%.
     */
    private static final float UNDERGROUND_GUN_CHANCE = 0.0475F;
    private static final float CAVERN_GUN_CHANCE = 0.1333F;
    private static final float NETHER_GUN_CHANCE = 0.1267F;
    private static final float FLARE_AMMO_CHANCE = 0.30F;

    /**
     * Keyed by loot table path without the namespace; Map.ofEntries builds an unmodifiable map and
     * throws on duplicate keys when the class loads.
     */
    private static final Map<String, Float> WEAPON_CHEST_CHANCES = Map.ofEntries(
            Map.entry("chests/abandoned_mineshaft", UNDERGROUND_GUN_CHANCE),
            Map.entry("chests/simple_dungeon", CAVERN_GUN_CHANCE),
            Map.entry("chests/stronghold_corridor", CAVERN_GUN_CHANCE),
            Map.entry("chests/stronghold_crossing", CAVERN_GUN_CHANCE),
            Map.entry("chests/ancient_city", CAVERN_GUN_CHANCE),
            Map.entry("chests/trial_chambers/corridor", CAVERN_GUN_CHANCE),
            Map.entry("chests/trial_chambers/intersection", CAVERN_GUN_CHANCE),
            Map.entry("chests/trial_chambers/reward", CAVERN_GUN_CHANCE),
            Map.entry("chests/trial_chambers/reward_ominous", CAVERN_GUN_CHANCE),
            Map.entry("chests/trial_chambers/supply", CAVERN_GUN_CHANCE),
            Map.entry("chests/trial_chambers/entrance", CAVERN_GUN_CHANCE),
            Map.entry("chests/nether_bridge", NETHER_GUN_CHANCE),
            Map.entry("chests/bastion_treasure", NETHER_GUN_CHANCE),
            Map.entry("chests/bastion_other", NETHER_GUN_CHANCE),
            Map.entry("chests/bastion_bridge", NETHER_GUN_CHANCE),
            Map.entry("chests/bastion_hoglin_stable", NETHER_GUN_CHANCE)
    );

    /**
     * Holds the same paths as the weapon map, so weapons and ammo appear in the same tables;
     * editing this set separately would let them diverge.
     */
    private static final Set<String> AMMO_CHEST_TABLES = Set.copyOf(WEAPON_CHEST_CHANCES.keySet());

    private FlareChestLootEvents() {
    }

    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        ResourceLocation name = event.getName();
        // Only vanilla tables match, so a table from another namespace with the same path is left
        // unchanged.
        if (!name.getNamespace().equals("minecraft")) return;

        Float weaponChance = WEAPON_CHEST_CHANCES.get(name.getPath());
        // A null chance means the path is not listed, and no weapon pool is added.
        if (weaponChance != null) {
            // The chance condition gates the single roll, so a dungeon chest holds one flare gun
            // in about 13.33% of fills, in addition to its normal loot.
            event.getTable().addPool(LootPool.lootPool()
                    .setRolls(ConstantValue.exactly(1.0F))
                    .when(LootItemRandomChanceCondition.randomChance(weaponChance))
                    .add(LootItem.lootTableItem(ModItems.FLARE_GUN.get()))
                    .build());
        }

        if (AMMO_CHEST_TABLES.contains(name.getPath())) {
            // Both entries have the default equal weight, so when the 30% condition passes, the
            // roll picks each kind about half the time, with a count drawn uniformly from 25 to
            // 50.
            event.getTable().addPool(LootPool.lootPool()
                    .setRolls(ConstantValue.exactly(1.0F))
                    .when(LootItemRandomChanceCondition.randomChance(FLARE_AMMO_CHANCE))
                    .add(LootItem.lootTableItem(ModItems.FLARE.get())
                            .apply(SetItemCountFunction.setCount(UniformGenerator.between(25.0F, 50.0F))))
                    .add(LootItem.lootTableItem(ModItems.BLUE_FLARE.get())
                            .apply(SetItemCountFunction.setCount(UniformGenerator.between(25.0F, 50.0F))))
                    .build());
        }
    }
}

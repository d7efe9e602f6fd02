/*
 * Adds a Christmas present pool to every exploration chest loot table when it loads. The pool is
 * skipped if a pool with the same name is already present.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.loot.ChristmasEventLootCondition;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.LootTableLoadEvent;

@EventBusSubscriber(modid = "celestemod")
public final class ChristmasPresentChestLootEvents {

    public static final String POOL_NAME = "celestemod_christmas_presents";
    public static final float PRESENT_CHANCE = 0.50F;

    private ChristmasPresentChestLootEvents() {
    }

    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        ResourceLocation id = event.getName();
        // The pool-name check stops the pool from being added twice when a table already has it.
        if (!isExplorationChest(id) || event.getTable().getPool(POOL_NAME) != null) {
            return;
        }

        event.getTable().addPool(createPresentPool());
    }

    public static boolean isExplorationChest(ResourceLocation id) {
        // Only tables whose path starts with "chests/" match, and the spawn bonus chest is
        // excluded.
        return id.getPath().startsWith("chests/")
                && !id.getPath().equals("chests/spawn_bonus_chest");
    }

    /**
     * The pool rolls once, only while the Christmas condition holds and then with 50% chance. The
     * three presents have equal default weight, so each drops about 1 time in 6 (0.5 ÷ 3) during
     * the event.
     */
    public static LootPool createPresentPool() {
        return LootPool.lootPool()
                .name(POOL_NAME)
                .setRolls(ConstantValue.exactly(1.0F))
                .when(ChristmasEventLootCondition.christmasEvent())
                .when(LootItemRandomChanceCondition.randomChance(PRESENT_CHANCE))
                .add(LootItem.lootTableItem(ModItems.CHRISTMAS_PRESENT.get()))
                .add(LootItem.lootTableItem(ModItems.GREEN_CHRISTMAS_PRESENT.get()))
                .add(LootItem.lootTableItem(ModItems.YELLOW_CHRISTMAS_PRESENT.get()))
                .build();
    }
}

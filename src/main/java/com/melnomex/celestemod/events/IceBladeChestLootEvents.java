/*
 * Adds the ice blade to the igloo chest loot table whenever that table loads.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.items.ModItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.LootTableLoadEvent;

/** Adds a chance of the ice blade to the vanilla igloo chest loot. */
@EventBusSubscriber(modid = "celestemod")
public final class IceBladeChestLootEvents {

    /**
     * Probability for the extra pool: 0.1429, or 14.29% per chest roll.
     */
    private static final float ICE_BLADE_CHANCE = 0.1429F;
    private static final ResourceLocation FROZEN_CHEST =
            ResourceLocation.withDefaultNamespace("chests/igloo_chest");

    private IceBladeChestLootEvents() {
    }

    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        // This handler sees every loot table load, so all other tables are left unchanged.
        if (!FROZEN_CHEST.equals(event.getName())) {
            return;
        }

        // A separate pool with one roll, gated by the chance condition, so the blade comes on top
        // of the normal igloo loot and never replaces it.
        event.getTable().addPool(LootPool.lootPool()
                .setRolls(ConstantValue.exactly(1.0F))
                .when(LootItemRandomChanceCondition.randomChance(ICE_BLADE_CHANCE))
                .add(LootItem.lootTableItem(ModItems.ICE_BLADE.get()))
                .build());
    }
}

/*
 * Registers the mod's custom loot-condition types under the "celestemod" namespace. The Christmas
 * condition's getType reads its holder from here.
 */
package com.melnomex.celestemod.mechanics.loot;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModLootConditions {
    public static final DeferredRegister<LootItemConditionType> LOOT_CONDITION_TYPES =
            DeferredRegister.create(Registries.LOOT_CONDITION_TYPE, "celestemod");

    /**
     * The type wraps the condition's unit codec, so a "christmas_event" entry in a loot table
     * decodes to ChristmasEventLootCondition.INSTANCE.
     */
    public static final DeferredHolder<LootItemConditionType, LootItemConditionType> CHRISTMAS_EVENT =
            LOOT_CONDITION_TYPES.register("christmas_event", () -> new LootItemConditionType(ChristmasEventLootCondition.CODEC));

    private ModLootConditions() {
    }
}

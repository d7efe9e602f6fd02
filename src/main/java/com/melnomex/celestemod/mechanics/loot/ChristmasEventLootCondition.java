/*
 * A loot-table condition that passes only while the world's active event is Christmas, as reported
 * by WorldProgression for the loot context's level. The enum's single constant is the only
 * instance, and the unit codec stores no fields.
 */
package com.melnomex.celestemod.mechanics.loot;

import com.melnomex.celestemod.mechanics.progression.WorldEvent;
import com.melnomex.celestemod.mechanics.progression.WorldProgression;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;

public enum ChristmasEventLootCondition implements LootItemCondition {
    INSTANCE;

    /**
     * A unit codec encodes nothing and decodes to INSTANCE, so every serialized use of this
     * condition gives back the same object.
     */
    public static final MapCodec<ChristmasEventLootCondition> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public LootItemConditionType getType() {
        return ModLootConditions.CHRISTMAS_EVENT.get();
    }

    @Override
    public boolean test(LootContext context) {
        // Reference equality is enough here because both values are enum constants.
        return WorldProgression.activeEvent(context.getLevel()) == WorldEvent.CHRISTMAS;
    }

    public static LootItemCondition.Builder christmasEvent() {
        // The builder's build method returns INSTANCE, so loot-table builders can add this
        // condition without building a new object.
        return () -> INSTANCE;
    }
}

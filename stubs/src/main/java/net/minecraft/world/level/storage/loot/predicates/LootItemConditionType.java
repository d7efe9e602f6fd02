// Stand-in for Minecraft's LootItemConditionType (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.MapCodec;

public record LootItemConditionType(MapCodec<? extends LootItemCondition> codec) {
}

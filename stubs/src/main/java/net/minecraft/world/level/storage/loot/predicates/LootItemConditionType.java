// Stand-in for Minecraft's LootItemConditionType (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.storage.loot.predicates;

public class LootItemConditionType {
}

// Stand-in for Minecraft's LootItemRandomChanceCondition (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.storage.loot.predicates;

public class LootItemRandomChanceCondition {
}

// Stand-in for Minecraft's LootContextParamSets (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSets {
}

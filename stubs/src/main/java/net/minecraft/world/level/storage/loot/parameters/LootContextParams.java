// Stand-in for Minecraft's LootContextParams (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParams {
}

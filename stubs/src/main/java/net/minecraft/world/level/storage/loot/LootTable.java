// Stand-in for Minecraft's LootTable (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.storage.loot;

public class LootTable {
}

// Stand-in for Minecraft's LootPool (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.storage.loot;

public class LootPool {
}

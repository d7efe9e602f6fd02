// Stand-in for Minecraft's LootItem (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.storage.loot.entries;

public class LootItem {
}

// Stand-in for Minecraft's LootContext (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.storage.loot;

public class LootContext {
}

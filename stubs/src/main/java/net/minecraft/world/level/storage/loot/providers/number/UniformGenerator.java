// Stand-in for Minecraft's UniformGenerator (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.storage.loot.providers.number;

public class UniformGenerator {
}

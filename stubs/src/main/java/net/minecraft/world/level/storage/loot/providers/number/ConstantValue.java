// Stand-in for Minecraft's ConstantValue (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.storage.loot.providers.number;

public class ConstantValue {
}

// Stand-in for Minecraft's SetItemCountFunction (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.storage.loot.functions;

public class SetItemCountFunction {
}

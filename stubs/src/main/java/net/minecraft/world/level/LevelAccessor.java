// Stand-in for Minecraft's LevelAccessor (not served by a registry): only what celestemod uses.
package net.minecraft.world.level;

public class LevelAccessor {
}

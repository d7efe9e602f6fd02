// Stand-in for Minecraft's LevelChunk (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.chunk;

public class LevelChunk {
}

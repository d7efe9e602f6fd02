// Stand-in for Minecraft's ChunkPos (not served by a registry): only what celestemod uses.
package net.minecraft.world.level;

public class ChunkPos {
}

// Stand-in for Minecraft's SoundType (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.block;

public class SoundType {
}

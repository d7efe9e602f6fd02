// Stand-in for Minecraft's SpawnGroupData (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}

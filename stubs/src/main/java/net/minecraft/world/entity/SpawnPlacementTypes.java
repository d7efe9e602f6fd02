// Stand-in for Minecraft's SpawnPlacementTypes (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity;

public class SpawnPlacementTypes {
}

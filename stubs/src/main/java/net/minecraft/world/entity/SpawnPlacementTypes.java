// Stand-in for Minecraft's SpawnPlacementTypes (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity;

public interface SpawnPlacementTypes {
    SpawnPlacementType NO_RESTRICTIONS = (level, pos, entityType) -> true;
    SpawnPlacementType ON_GROUND = (level, pos, entityType) -> true;
}

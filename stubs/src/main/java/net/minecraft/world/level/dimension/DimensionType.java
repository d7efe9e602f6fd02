// Stand-in for Minecraft's DimensionType (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasSkyLight, boolean hasCeiling, boolean natural, int minY, int height,
                            int monsterSpawnBlockLightLimit) {
}

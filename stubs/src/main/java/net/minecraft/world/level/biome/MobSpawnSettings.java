// Stand-in for Minecraft's MobSpawnSettings (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.biome;

public class MobSpawnSettings {
    public static class SpawnerData {
    }
}

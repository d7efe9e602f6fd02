// Stand-in for Minecraft's MobSpawnType (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity;

public class MobSpawnType {
}

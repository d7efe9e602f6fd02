// Stand-in for Minecraft's LevelResource (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.storage;

public class LevelResource {
}

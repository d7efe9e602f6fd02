// Stand-in for Minecraft's DifficultyInstance (not served by a registry): only what celestemod uses.
package net.minecraft.world;

public class DifficultyInstance {
}

// Stand-in for Minecraft's Slime (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.monster;

public class Slime {
}

// Stand-in for Minecraft's Zombie (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.monster;

public class Zombie {
}

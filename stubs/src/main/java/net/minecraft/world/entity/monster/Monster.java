// Stand-in for Minecraft's Monster (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.monster;

public class Monster {
}

// Stand-in for Minecraft's Mob (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity;

public class Mob {
}

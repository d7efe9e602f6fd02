// Stand-in for Minecraft's Skeleton (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.monster;

public class Skeleton {
}

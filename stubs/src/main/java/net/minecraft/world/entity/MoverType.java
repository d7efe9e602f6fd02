// Stand-in for Minecraft's MoverType (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity;

public class MoverType {
}

// Stand-in for Minecraft's Painting (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.decoration;

public class Painting {
}

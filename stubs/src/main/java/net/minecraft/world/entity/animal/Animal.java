// Stand-in for Minecraft's Animal (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.animal;

public class Animal {
}

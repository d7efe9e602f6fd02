// Stand-in for Minecraft's EnderMan (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.monster;

public class EnderMan {
}

// Stand-in for Minecraft's MobCategory (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity;

public class MobCategory {
}

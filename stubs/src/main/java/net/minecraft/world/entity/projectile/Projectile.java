// Stand-in for Minecraft's Projectile (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.projectile;

public class Projectile {
}

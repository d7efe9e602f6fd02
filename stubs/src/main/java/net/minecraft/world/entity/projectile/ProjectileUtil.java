// Stand-in for Minecraft's ProjectileUtil (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.projectile;

public class ProjectileUtil {
}

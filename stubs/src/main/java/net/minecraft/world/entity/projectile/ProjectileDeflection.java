// Stand-in for Minecraft's ProjectileDeflection (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.projectile;

public class ProjectileDeflection {
}

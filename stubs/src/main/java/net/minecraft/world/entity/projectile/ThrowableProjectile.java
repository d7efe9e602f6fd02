// Stand-in for Minecraft's ThrowableProjectile (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.projectile;

public class ThrowableProjectile {
}

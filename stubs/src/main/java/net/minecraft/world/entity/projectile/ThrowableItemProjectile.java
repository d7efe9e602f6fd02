// Stand-in for Minecraft's ThrowableItemProjectile (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.projectile;

public class ThrowableItemProjectile {
}

// Stand-in for Minecraft's AbstractArrow (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.projectile;

public class AbstractArrow {
    public static class Pickup {
    }
}

// Stand-in for Minecraft's FlyingMob (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity;

public class FlyingMob {
}

// Stand-in for Minecraft's NeutralMob (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity;

public class NeutralMob {
}

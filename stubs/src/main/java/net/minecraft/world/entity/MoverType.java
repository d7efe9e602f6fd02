// Stand-in for Minecraft's MoverType (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity;

public enum MoverType {
    SELF,
    PLAYER,
    PISTON,
    SHULKER_BOX,
    SHULKER
}

// Stand-in for Minecraft's DispenserBlock (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.block;

public class DispenserBlock {
}

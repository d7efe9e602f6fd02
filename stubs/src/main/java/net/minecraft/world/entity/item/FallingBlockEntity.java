// Stand-in for Minecraft's FallingBlockEntity (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.item;

public class FallingBlockEntity {
}

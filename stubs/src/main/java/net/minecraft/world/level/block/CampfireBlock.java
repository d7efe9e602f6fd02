// Stand-in for Minecraft's CampfireBlock (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.block;

public class CampfireBlock {
}

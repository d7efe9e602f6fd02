// Stand-in for Minecraft's Player (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.player;

public class Player {
}

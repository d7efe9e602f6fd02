// Stand-in for Minecraft's Spider (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.monster;

public class Spider {
}

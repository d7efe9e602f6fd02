// Stand-in for Minecraft's Enemy (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.monster;

public interface Enemy {
}

// Stand-in for Minecraft's MoveControl (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.ai.control;

public class MoveControl {
}

// Stand-in for Minecraft's HumanoidArm (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity;

public class HumanoidArm {
}

// Stand-in for Minecraft's FloatGoal (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.ai.goal;

public class FloatGoal {
}

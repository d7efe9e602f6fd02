// Stand-in for Minecraft's RandomStrollGoal (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.ai.goal;

public class RandomStrollGoal {
}

// Stand-in for Minecraft's FollowOwnerGoal (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.ai.goal;

public class FollowOwnerGoal {
}

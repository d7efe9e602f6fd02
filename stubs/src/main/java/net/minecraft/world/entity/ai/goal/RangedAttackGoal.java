// Stand-in for Minecraft's RangedAttackGoal (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.ai.goal;

public class RangedAttackGoal {
}

// Stand-in for Minecraft's Goal (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.ai.goal;

public class Goal {
    public static class Flag {
    }
}

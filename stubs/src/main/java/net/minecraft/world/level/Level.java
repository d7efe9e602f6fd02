// Stand-in for Minecraft's Level (not served by a registry): only what celestemod uses.
package net.minecraft.world.level;

public class Level {
    public static class ExplosionInteraction {
    }
}

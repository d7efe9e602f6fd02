// Stand-in for Minecraft's Team (not served by a registry): only what celestemod uses.
package net.minecraft.world.scores;

public class Team {
    public static class Visibility {
    }
}

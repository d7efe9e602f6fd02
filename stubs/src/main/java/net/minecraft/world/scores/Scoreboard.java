// Stand-in for Minecraft's Scoreboard (not served by a registry): only what celestemod uses.
package net.minecraft.world.scores;

public class Scoreboard {
}

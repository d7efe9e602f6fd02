// Stand-in for Minecraft's PlayerTeam (not served by a registry): only what celestemod uses.
package net.minecraft.world.scores;

public class PlayerTeam {
}

// Stand-in for Minecraft's GameRules (not served by a registry): only what celestemod uses.
package net.minecraft.world.level;

public class GameRules {
}

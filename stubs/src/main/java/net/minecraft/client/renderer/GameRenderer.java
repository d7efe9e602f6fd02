// Stand-in for Minecraft's GameRenderer (not served by a registry): only what celestemod uses.
package net.minecraft.client.renderer;

public class GameRenderer {
}

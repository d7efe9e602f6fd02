// Stand-in for Minecraft's AbstractClientPlayer (not served by a registry): only what celestemod uses.
package net.minecraft.client.player;

public class AbstractClientPlayer {
}

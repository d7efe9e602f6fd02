// Stand-in for Minecraft's LocalPlayer (not served by a registry): only what celestemod uses.
package net.minecraft.client.player;

public class LocalPlayer {
}

// Stand-in for Minecraft's Minecraft (not served by a registry): only what celestemod uses.
package net.minecraft.client;

public class Minecraft {
}

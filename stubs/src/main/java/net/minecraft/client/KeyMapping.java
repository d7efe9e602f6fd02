// Stand-in for Minecraft's KeyMapping (not served by a registry): only what celestemod uses.
package net.minecraft.client;

public class KeyMapping {
}

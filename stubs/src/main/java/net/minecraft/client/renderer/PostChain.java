// Stand-in for Minecraft's PostChain (not served by a registry): only what celestemod uses.
package net.minecraft.client.renderer;

public class PostChain {
}

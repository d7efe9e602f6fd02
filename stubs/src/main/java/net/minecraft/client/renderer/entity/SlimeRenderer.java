// Stand-in for Minecraft's SlimeRenderer (not served by a registry): only what celestemod uses.
package net.minecraft.client.renderer.entity;

public class SlimeRenderer {
}

// Stand-in for Minecraft's NoopRenderer (not served by a registry): only what celestemod uses.
package net.minecraft.client.renderer.entity;

public class NoopRenderer {
}

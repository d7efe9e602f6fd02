// Stand-in for Minecraft's Frustum (not served by a registry): only what celestemod uses.
package net.minecraft.client.renderer.culling;

public class Frustum {
}

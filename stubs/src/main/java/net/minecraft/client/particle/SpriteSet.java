// Stand-in for Minecraft's SpriteSet (not served by a registry): only what celestemod uses.
package net.minecraft.client.particle;

public class SpriteSet {
}

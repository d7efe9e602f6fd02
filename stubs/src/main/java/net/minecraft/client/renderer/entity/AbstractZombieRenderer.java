// Stand-in for Minecraft's AbstractZombieRenderer (not served by a registry): only what celestemod uses.
package net.minecraft.client.renderer.entity;

public class AbstractZombieRenderer<T, U> {
}

// Stand-in for Minecraft's EntityRenderer (not served by a registry): only what celestemod uses.
package net.minecraft.client.renderer.entity;

public class EntityRenderer<T> {
}

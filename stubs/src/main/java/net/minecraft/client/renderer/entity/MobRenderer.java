// Stand-in for Minecraft's MobRenderer (not served by a registry): only what celestemod uses.
package net.minecraft.client.renderer.entity;

public class MobRenderer<T, U> {
}

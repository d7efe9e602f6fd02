// Stand-in for Minecraft's SlimeModel (not served by a registry): only what celestemod uses.
package net.minecraft.client.model;

public class SlimeModel<T> {
}

// Stand-in for Minecraft's BakedModel (not served by a registry): only what celestemod uses.
package net.minecraft.client.resources.model;

public class BakedModel {
}

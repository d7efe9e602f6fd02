// Stand-in for Minecraft's BakedModel (not served by a registry): only what celestemod uses (a type passed around).
package net.minecraft.client.resources.model;

public interface BakedModel {
}

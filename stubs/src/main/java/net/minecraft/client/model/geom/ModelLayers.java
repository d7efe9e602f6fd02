// Stand-in for Minecraft's ModelLayers (not served by a registry): only what celestemod uses.
package net.minecraft.client.model.geom;

public class ModelLayers {
}

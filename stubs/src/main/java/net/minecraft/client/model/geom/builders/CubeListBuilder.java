// Stand-in for Minecraft's CubeListBuilder (not served by a registry): only what celestemod uses.
package net.minecraft.client.model.geom.builders;

public class CubeListBuilder {
}

// Stand-in for Minecraft's ModelPart (not served by a registry): only what celestemod uses.
package net.minecraft.client.model.geom;

public class ModelPart {
}

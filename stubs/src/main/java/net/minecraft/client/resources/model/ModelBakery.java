// Stand-in for Minecraft's ModelBakery (not served by a registry): only what celestemod uses.
package net.minecraft.client.resources.model;

public class ModelBakery {
}

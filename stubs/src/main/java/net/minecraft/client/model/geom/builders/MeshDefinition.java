// Stand-in for Minecraft's MeshDefinition (not served by a registry): only what celestemod uses.
package net.minecraft.client.model.geom.builders;

public class MeshDefinition {
}

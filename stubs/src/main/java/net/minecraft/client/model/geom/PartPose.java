// Stand-in for Minecraft's PartPose (not served by a registry): only what celestemod uses.
package net.minecraft.client.model.geom;

public class PartPose {
}

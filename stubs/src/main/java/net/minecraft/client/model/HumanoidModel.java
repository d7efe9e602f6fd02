// Stand-in for Minecraft's HumanoidModel (not served by a registry): only what celestemod uses.
package net.minecraft.client.model;

public class HumanoidModel<T> {
}

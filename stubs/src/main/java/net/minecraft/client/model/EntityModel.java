// Stand-in for Minecraft's EntityModel (not served by a registry): only what celestemod uses.
package net.minecraft.client.model;

public class EntityModel<T> {
}

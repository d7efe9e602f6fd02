// Stand-in for Minecraft's PlayerModel (not served by a registry): only what celestemod uses.
package net.minecraft.client.model;

public class PlayerModel<T> {
}

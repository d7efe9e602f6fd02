// Stand-in for Minecraft's ZombieModel (not served by a registry): only what celestemod uses.
package net.minecraft.client.model;

public class ZombieModel<T> {
}

// Stand-in for Minecraft's Camera (not served by a registry): only what celestemod uses.
package net.minecraft.client;

public class Camera {
}

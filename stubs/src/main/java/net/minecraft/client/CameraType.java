// Stand-in for Minecraft's CameraType (not served by a registry): only what celestemod uses.
package net.minecraft.client;

public class CameraType {
}

// Stand-in for Minecraft's DeltaTracker (not served by a registry): only what celestemod uses.
package net.minecraft.client;

public class DeltaTracker {
}

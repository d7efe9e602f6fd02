// Stand-in for Minecraft's DataComponents (not served by a registry): only what celestemod uses.
package net.minecraft.core.component;

public class DataComponents {
}

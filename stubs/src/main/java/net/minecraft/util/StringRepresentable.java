// Stand-in for Minecraft's StringRepresentable (not served by a registry): only what celestemod uses.
package net.minecraft.util;

public interface StringRepresentable {
}

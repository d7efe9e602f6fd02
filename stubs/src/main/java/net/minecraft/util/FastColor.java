// Stand-in for Minecraft's FastColor (not served by a registry): only what celestemod uses.
package net.minecraft.util;

public class FastColor {
}

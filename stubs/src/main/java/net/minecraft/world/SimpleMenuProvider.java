// Stand-in for Minecraft's SimpleMenuProvider (not served by a registry): only what celestemod uses.
package net.minecraft.world;

public class SimpleMenuProvider {
}

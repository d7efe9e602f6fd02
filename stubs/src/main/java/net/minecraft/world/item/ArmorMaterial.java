// Stand-in for Minecraft's ArmorMaterial (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class ArmorMaterial {
    public static class Layer {
    }
}

// Stand-in for Minecraft's ArmorMaterials (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class ArmorMaterials {
}

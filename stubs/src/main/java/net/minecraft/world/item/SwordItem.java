// Stand-in for Minecraft's SwordItem (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class SwordItem {
}

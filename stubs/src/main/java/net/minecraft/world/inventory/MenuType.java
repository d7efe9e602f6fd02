// Stand-in for Minecraft's MenuType (not served by a registry): only what celestemod uses.
package net.minecraft.world.inventory;

public class MenuType<T> {
}

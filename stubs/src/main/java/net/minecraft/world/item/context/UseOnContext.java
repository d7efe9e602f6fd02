// Stand-in for Minecraft's UseOnContext (not served by a registry): only what celestemod uses.
package net.minecraft.world.item.context;

public class UseOnContext {
}
